package com.rentedex.push.entity;

import java.util.Map;

/**
 * A pushed message as the notifier shows it: title, text and the options its launch carries.
 */
public class PushMessageEntity {
    private String title;
    private String description;
    private Map<String, Object> options;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Map<String, Object> getOptions() {
        return options;
    }

    public void setOptions(Map<String, Object> options) {
        this.options = options;
    }
}
