/*
 * Holds one report in the old format: the total and three further scores, three lengths and three
 * counts split into class, work and learn, the good and bad syllable and tone, the voice volume
 * and length, and a range for each of those two bars. Scores, lengths and counts are ints and read
 * 0 when absent. The syllable and tone values are strings and read null. Only is_comment gets a
 * default.
 */
package com.example.eastsound.bean;

/**
 * One training report (old format), answer of getTrainReportDetail.
 */
public class TrainReportDetailBean {
    private String report_train_day_id;
    private int total_score;
    private String is_comment;
    private int content_score;
    private int teacher_score;
    private int learn_score;
    private int class_train_long;
    private int work_train_long;
    private int learn_train_long;
    private int class_train_vo_count;
    private int work_train_vo_count;
    private int learn_train_vo_count;
    private String good_syllable;
    private String bad_syllable;
    private String good_tone;
    private String bad_tone;
    private int voice_big;
    private int voice_long;
    /**
     * One MapBean type serves both bars, so the length range in mapLong also uses the volume_start
     * and volume_end names.
     */
    private MapBean mapVolume;
    private MapBean mapLong;

    public String getReport_train_day_id() {
        return report_train_day_id;
    }

    public int getTotal_score() {
        return total_score;
    }

    /**
     * A missing flag reads "0", so callers can compare it without a null check.
     */
    public String getIs_comment() {
        return is_comment == null ? "0" : is_comment;
    }

    public int getContent_score() {
        return content_score;
    }

    public int getTeacher_score() {
        return teacher_score;
    }

    public int getLearn_score() {
        return learn_score;
    }

    public int getClass_train_long() {
        return class_train_long;
    }

    public int getWork_train_long() {
        return work_train_long;
    }

    public int getLearn_train_long() {
        return learn_train_long;
    }

    public int getClass_train_vo_count() {
        return class_train_vo_count;
    }

    public int getWork_train_vo_count() {
        return work_train_vo_count;
    }

    public int getLearn_train_vo_count() {
        return learn_train_vo_count;
    }

    public String getGood_syllable() {
        return good_syllable;
    }

    public String getBad_syllable() {
        return bad_syllable;
    }

    public String getGood_tone() {
        return good_tone;
    }

    public String getBad_tone() {
        return bad_tone;
    }

    public int getVoice_big() {
        return voice_big;
    }

    public int getVoice_long() {
        return voice_long;
    }

    public MapBean getMapVolume() {
        return mapVolume;
    }

    public MapBean getMapLong() {
        return mapLong;
    }

    /** Age-standard range of a bar, as numeric strings. */
    public static class MapBean {
        private String volume_start;
        private String volume_end;

        public String getVolume_start() {
            return volume_start;
        }

        public String getVolume_end() {
            return volume_end;
        }
    }
}
