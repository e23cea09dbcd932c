/*
 * Holds one answered question to send back: the card's image and id, the question's id and text,
 * and whether the answer was right. It implements Serializable, so Java serialization can write
 * it, and it has only the getters and setters shown.
 */
package com.example.eastsound.bean;

import java.io.Serializable;

/** One answered question, sent in the cardVO list of a submit; is_correct 0 right, 1 wrong. */
public class CardVOBean implements Serializable {
    private String card_img;
    private String cardId;
    private String question_name;
    private String question_id;
    /**
     * An int, so an answer that was never set reads 0, which counts as right.
     */
    private int is_correct;

    public void setCard_img(String card_img) {
        this.card_img = card_img;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setQuestion_name(String question_name) {
        this.question_name = question_name;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public int getIs_correct() {
        return is_correct;
    }

    public void setIs_correct(int is_correct) {
        this.is_correct = is_correct;
    }
}
