/*
 * Read-only view of the scene that follows the current one, with the level it belongs to.
 * card_direction is an int, so a missing value reads 0.
 */
package com.example.eastsound.bean;

/** The scene after the current one (getNextStory). */
public class NextStoryBean {
    private String id;
    private String scene_name;
    private String level_id;
    private String level_name;
    private int card_direction;

    public String getId() {
        return id;
    }

    public String getScene_name() {
        return scene_name;
    }

    public String getLevel_id() {
        return level_id;
    }

    public String getLevel_name() {
        return level_name;
    }

    public int getCard_direction() {
        return card_direction;
    }
}
