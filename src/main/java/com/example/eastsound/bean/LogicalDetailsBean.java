/*
 * Read-only view of one finished logic record: when and at what level it was done, the score, and
 * for each card the questions with their results. Nothing here defaults, so getCardVO and getList
 * return null when the server leaves them out, and callers must check before looping.
 */
package com.example.eastsound.bean;

import java.util.List;

/**
 * A question record (cards and their answered questions), answer of getLogicalDetails.
 */
public class LogicalDetailsBean {
    private String create_time;
    private String level;
    private String train_name;
    private String total_score;
    private List<CardVoBean> cardVO;

    public String getCreate_time() {
        return create_time;
    }

    public String getLevel() {
        return level;
    }

    public String getTrain_name() {
        return train_name;
    }

    public String getTotal_score() {
        return total_score;
    }

    public List<CardVoBean> getCardVO() {
        return cardVO;
    }

    /** One card with its questions. */
    public static class CardVoBean {
        private String card_img;
        private List<CardBean> list;

        public String getCard_img() {
            return card_img;
        }

        public List<CardBean> getList() {
            return list;
        }
    }

    /** One answered question (is_correct 0: right). */
    public static class CardBean {
        private String question_name;
        /**
         * An int, so a missing value reads 0 and shows as right.
         */
        private int is_correct;

        public String getQuestion_name() {
            return question_name;
        }

        public int getIs_correct() {
            return is_correct;
        }
    }
}
