package com.example.eastsound.bean;

import java.util.List;

/** One page of vocabulary-road nodes (getClassifyData). */
public class ClassifyBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    /** A road node; is_header / is_null rows are made on the client. */
    public static class ResultBean {
        private String id;
        private int level_id;
        private String level_name;
        private String syllable_name;
        private int is_fee;
        private String is_vip;
        private String member_type;
        private String is_light;
        private String is_null;
        private String is_header;

        public String getId() {
            return id;
        }

        public int getLevel_id() {
            return level_id;
        }

        public String getLevel_name() {
            return level_name;
        }

        public void setLevel_name(String level_name) {
            this.level_name = level_name;
        }

        public String getSyllable_name() {
            return syllable_name;
        }

        public int getIs_fee() {
            return is_fee;
        }

        public String getIs_vip() {
            return is_vip;
        }

        public void setIs_vip(String is_vip) {
            this.is_vip = is_vip;
        }

        public String getMember_type() {
            return member_type;
        }

        public String getIs_light() {
            return is_light;
        }

        public String getIs_null() {
            return is_null;
        }

        public void setIs_null(String is_null) {
            this.is_null = is_null;
        }

        public String getIs_header() {
            return is_header;
        }

        public void setIs_header(String is_header) {
            this.is_header = is_header;
        }
    }
}
