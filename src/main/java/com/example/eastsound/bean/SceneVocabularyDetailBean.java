/*
 * Holds the detail of one scene training as read from the answer: the training's name, level and
 * time, the card with its picture, story audio and the questions asked on it, and the words the
 * child said with their scores. Every getter returns its field as is, so any value or list missing
 * from the answer reads as null.
 */
package com.example.eastsound.bean;

import java.util.List;

/** Record detail of a scene training (getSceneVocabularyDetail). */
public class SceneVocabularyDetailBean {
    private String create_time;
    private String level;
    private String train_name;
    /**
     * May be null when the answer has no card, since the getter puts no empty list in its place.
     */
    private List<CardVOBean> cardVO;
    private List<MapSceneVocabularyBean> mapSceneVocabulary;

    public String getCreate_time() {
        return create_time;
    }

    public String getLevel() {
        return level;
    }

    public String getTrain_name() {
        return train_name;
    }

    public List<CardVOBean> getCardVO() {
        return cardVO;
    }

    public List<MapSceneVocabularyBean> getMapSceneVocabulary() {
        return mapSceneVocabulary;
    }

    /** The scene card: picture, story recording and answered questions. */
    public static class CardVOBean {
        private String card_img;
        private String audio;
        private List<ListBean> list;

        public String getCard_img() {
            return card_img;
        }

        public String getAudio() {
            return audio;
        }

        public List<ListBean> getList() {
            return list;
        }
    }

    public static class ListBean {
        private String question_name;
        /** "0" right. */
        private String is_correct;

        public String getQuestion_name() {
            return question_name;
        }

        /**
         * The only setter in this file, so the question text is the one value a caller can replace
         * after parsing.
         */
        public void setQuestion_name(String question_name) {
            this.question_name = question_name;
        }

        public String getIs_correct() {
            return is_correct;
        }
    }

    /** A scored word; detail_score is a JSON array text [{overall, phone:[{score, vowel}]}]. */
    public static class MapSceneVocabularyBean {
        /**
         * An int, so a word with no score reads 0 rather than null.
         */
        private int total_score;
        private List<ListVoBean> list_vo;
        private String detail_score;
        private String vocabulary_name;
        private String record_url;

        public int getTotal_score() {
            return total_score;
        }

        public List<ListVoBean> getList_vo() {
            return list_vo;
        }

        public String getDetail_score() {
            return detail_score;
        }

        public String getVocabulary_name() {
            return vocabulary_name;
        }

        public String getRecord_url() {
            return record_url;
        }
    }

    /** One syllable: spell without tone, tone digit. */
    public static class ListVoBean {
        private String spell;
        private String tone;

        public String getSpell() {
            return spell;
        }

        public String getTone() {
            return tone;
        }
    }
}
