/*
 * Stand-in for the Xiaomi push SDK's message (com.xiaomi.mipush.sdk.MiPushMessage).
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/**
 * Keeps only the title, description and content, unlike Xiaomi's class, which also carries the
 * message id, pass-through flag and extras.
 */
public class MiPushMessage implements Serializable {
    private String title;
    private String description;
    private String content;

    public MiPushMessage(String title, String description, String content) {
        this.title = title;
        this.description = description;
        this.content = content;
    }

    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getContent() { return content; }

    @Override
    public String toString() {
        return "MiPushMessage{title=" + title + ", description=" + description + ", content=" + content + "}";
    }
}
