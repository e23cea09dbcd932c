/*
 * Holds the data the home page shows: banner items with a target URL and image, training counts,
 * the last training date and recent score, open homework, the linked teacher, the unread message
 * count and the test flag. voice_long and unread_message_count are ints and read 0 when absent.
 * train_date_count, trained_vocabulary, recent_score and uncomplete_work are strings and read
 * null. No getter puts a default in place of a missing value.
 */
package com.example.eastsound.bean;

import java.util.List;

/** Home page data (getUserHome). */
public class UserHomeBean {
    private List<BannerBean> list_banner;
    private String train_date_count;
    private int voice_long;
    private String trained_vocabulary;
    private String last_train_date;
    private String recent_score;
    private String uncomplete_work;
    /**
     * Null when the answer has no teacher, so callers must check it before reading the name or
     * avatar.
     */
    private TeacherInfo teacher_info;
    private int unread_message_count;
    /**
     * A string, null when absent.
     */
    private String is_test;

    public List<BannerBean> getList_banner() {
        return list_banner;
    }

    public String getTrain_date_count() {
        return train_date_count;
    }

    public int getVoice_long() {
        return voice_long;
    }

    public String getTrained_vocabulary() {
        return trained_vocabulary;
    }

    public String getLast_train_date() {
        return last_train_date;
    }

    public String getRecent_score() {
        return recent_score;
    }

    public String getUncomplete_work() {
        return uncomplete_work;
    }

    public TeacherInfo getTeacher_info() {
        return teacher_info;
    }

    public int getUnread_message_count() {
        return unread_message_count;
    }

    public String getIs_test() {
        return is_test;
    }

    public static class BannerBean {
        private String url;
        private String img_url;

        public String getUrl() {
            return url;
        }

        public String getImg_url() {
            return img_url;
        }
    }

    /**
     * A separate type from TeacherInfoBean: it has an avatar but no job number or school.
     */
    public static class TeacherInfo {
        private String id;
        private String user_name;
        private String sex;
        private String avatar;

        public String getId() {
            return id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getSex() {
            return sex;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
