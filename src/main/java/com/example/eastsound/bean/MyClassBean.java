/*
 * Read-only view of one page of the user's classes: hasNext for paging and, for each class, a
 * teacher id, sex, avatar, user_name and end date. The list and strings have no defaults, so a
 * missing one is null, and a missing hasNext reads false.
 */
package com.example.eastsound.bean;

import java.util.List;

/** One page of the user's classes (getMyClassPage). */
public class MyClassBean {
    private boolean hasNext;
    private List<ClassResult> result;

    public boolean isHasNext() {
        return hasNext;
    }

    public List<ClassResult> getResult() {
        return result;
    }

    public static class ClassResult {
        private String teacher_id;
        private String sex;
        private String avatar;
        private String user_name;
        private String end_date;

        public String getTeacher_id() {
            return teacher_id;
        }

        public String getSex() {
            return sex;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getEnd_date() {
            return end_date;
        }
    }
}
