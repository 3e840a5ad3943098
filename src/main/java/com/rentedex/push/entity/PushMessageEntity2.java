package com.rentedex.push.entity;

/**
 * A Baidu pass-through message: title, text and its options as a JSON string.
 */
public class PushMessageEntity2 {
    private String title;
    private String description;
    private String options;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getOptions() {
        return options;
    }
}
