/*
 * Holds one training record as read from the answer: its time, total and score, then for each word
 * its recording and score, for each character its spell, tone and score, and for each phone its
 * score. Most getters keep nulls from callers. A missing list comes back as a fresh empty list and
 * a missing string as "" (the score as "0"). getCreate_time, getTrain_total, getRecord_url and
 * getList_phone return the field as is.
 */
package com.example.eastsound.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One training record with its words and their scores, answer of getTrainHistoryDetail.
 */
public class TrainRecordDetailBean {
    private String create_time;
    private String train_total;
    private int total_score;
    private List<TrainDetailItem> list;

    public String getCreate_time() {
        return create_time;
    }

    public String getTrain_total() {
        return train_total;
    }

    public int getTotal_score() {
        return total_score;
    }

    public List<TrainDetailItem> getList() {
        // The empty list is new on each call and is never stored, so adding to it leaves the bean
        // unchanged.
        return list == null ? new ArrayList<TrainDetailItem>() : list;
    }

    /** One word said in the training. */
    public static class TrainDetailItem {
        private String train_name;
        private int total_score;
        private String record_url;
        private List<SingleItem> list_single;

        public String getTrain_name() {
            return train_name == null ? "" : train_name;
        }

        public int getTotal_score() {
            return total_score;
        }

        public String getRecord_url() {
            return record_url;
        }

        public List<SingleItem> getList_single() {
            return list_single == null ? new ArrayList<SingleItem>() : list_single;
        }
    }

    /** One character of a word: its pinyin, tone, score and phones. */
    public static class SingleItem {
        private String characters;
        private String spell;
        private String tone;
        /**
         * The character score is text, and a missing one reads "0" rather than null.
         */
        private String score;
        private List<ListSpell> list_phone;

        public String getCharacters() {
            return characters == null ? "" : characters;
        }

        public String getSpell() {
            return spell == null ? "" : spell;
        }

        public String getTone() {
            return tone == null ? "" : tone;
        }

        public String getScore() {
            return score == null ? "0" : score;
        }

        public List<ListSpell> getList_phone() {
            // Unlike the other list getters this can return null, so callers must check it before
            // iterating.
            return list_phone;
        }
    }

    /** One phone (initial or final) of a character, with its score. */
    public static class ListSpell {
        private String vowel;
        private int score;

        public String getVowel() {
            return vowel == null ? "" : vowel;
        }

        public int getScore() {
            return score;
        }
    }
}
