/*
 * Stand-in for the OPPO push SDK's message kind (com.coloros.mcssdk.mode.CommandMessage).
 */
package com.coloros.mcssdk.mode;

public class CommandMessage {
    private String content;

    public CommandMessage(String content) {
        this.content = content;
    }

    public String getContent() { return content; }

    @Override
    public String toString() {
        return "CommandMessage{content=" + content + "}";
    }
}
