package com.rentedex.uc.bean;

import java.util.Comparator;

/**
 * Orders recent contacts newest first by their timestamp (ISO text, so text order is time order);
 * entries without one go last.
 */
public class Recentcomparator implements Comparator<RecentContacts> {
    @Override
    public int compare(RecentContacts a, RecentContacts b) {
        String ta = a.getTimestamp() == null ? "" : a.getTimestamp();
        String tb = b.getTimestamp() == null ? "" : b.getTimestamp();
        return tb.compareTo(ta);
    }
}
