package com.rentedex.uc.bean;

import java.util.Comparator;

/**
 * Orders chat messages oldest first by their timestamp.
 */
public class Mycomparator implements Comparator<ChatMessage> {
    @Override
    public int compare(ChatMessage a, ChatMessage b) {
        return Long.compare(a.getLongTime(), b.getLongTime());
    }
}
