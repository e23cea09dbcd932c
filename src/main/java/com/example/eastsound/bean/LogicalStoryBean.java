/*
 * Read-only view of the stories or scenes of one level, each with an id, a name, a lock flag, a
 * card picture and the card direction. getMapList returns null when the list is missing.
 */
package com.example.eastsound.bean;

import java.util.List;

/** Stories / scenes of one level (getStoryList). */
public class LogicalStoryBean {
    private List<SceneBean> mapList;

    public List<SceneBean> getMapList() {
        return mapList;
    }

    public static class SceneBean {
        private String id;
        private String scene_name;
        /** "0" locked (VIP only), "1" open. */
        private String isLock;
        private String card_img;
        /** 1 portrait cards, otherwise landscape. */
        private int card_direction;

        public String getId() {
            return id;
        }

        public String getScene_name() {
            return scene_name;
        }

        public String getIsLock() {
            return isLock;
        }

        public String getCard_img() {
            return card_img;
        }

        public int getCard_direction() {
            return card_direction;
        }
    }
}
