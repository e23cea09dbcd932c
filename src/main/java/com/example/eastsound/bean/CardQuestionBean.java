/*
 * Read-only view of one question on a card: its own id, the owning card's id and image, and the
 * question text, all strings filled from JSON.
 */
package com.example.eastsound.bean;

/** One question on a scene / story card (getCardQuestion). */
public class CardQuestionBean {
    private String id;
    private String card_id;
    private String card_img;
    private String question_name;

    public String getId() {
        return id;
    }

    public String getCard_id() {
        return card_id;
    }

    public String getCard_img() {
        return card_img;
    }

    public String getQuestion_name() {
        return question_name;
    }
}
