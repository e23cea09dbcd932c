/*
 * Holds one homework task: whether it is done, the report that finished it, the level name, the
 * task id and the story scene with its id, name, card image and card direction. mapStoryDetails is
 * null when the answer leaves it out.
 */
package com.example.eastsound.bean;

/** One story / scene task of a homework (getWorkLogiCalList). */
public class WorkLogicalBean {
    /** "1" done. */
    private String is_complete;
    private String report_train_id;
    private String levelname;
    private String work_task_id;
    private MapStoryDetailsBean mapStoryDetails;

    public String getIs_complete() {
        return is_complete;
    }

    public String getReport_train_id() {
        return report_train_id;
    }

    public String getLevelname() {
        return levelname;
    }

    public String getWork_task_id() {
        return work_task_id;
    }

    public MapStoryDetailsBean getMapStoryDetails() {
        return mapStoryDetails;
    }

    public static class MapStoryDetailsBean {
        private String id;
        private String scene_name;
        private String card_img;
        /**
         * An Integer, so it can be null. Unboxing a null into an int throws NullPointerException.
         */
        private Integer card_direction;

        public String getId() {
            return id;
        }

        public String getScene_name() {
            return scene_name;
        }

        public String getCard_img() {
            return card_img;
        }

        public Integer getCard_direction() {
            return card_direction;
        }
    }
}
