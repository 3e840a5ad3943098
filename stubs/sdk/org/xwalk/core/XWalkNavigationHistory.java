/*
 * Stand-in for the Crosswalk runtime (org.xwalk.core), a whole browser engine that is not rebuilt
 * here: a plain stand-in that lets the app's Crosswalk engine glue (org.crosswalk.engine) run.
 * It renders nothing, runs no script and makes no requests.
 */
package org.xwalk.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages loaded in a view, the last one being the current one.
 */
public class XWalkNavigationHistory {
    public enum Direction {
        BACKWARD,
        FORWARD
    }

    private final List<String> urls = new ArrayList<>();

    void add(String url) {
        urls.add(url);
    }

    public int getCurrentIndex() {
        return urls.size() - 1;
    }

    public boolean hasItemAt(int index) {
        return index >= 0 && index < urls.size();
    }

    public XWalkNavigationItem getItemAt(int index) {
        return new XWalkNavigationItem(urls.get(index));
    }

    public boolean canGoBack() {
        return urls.size() > 1;
    }

    /**
     * Going back drops the later pages; there is nothing to go forward to.
     */
    public void navigate(Direction direction, int steps) {
        if (direction == Direction.BACKWARD) {
            for (int i = 0; i < steps && canGoBack(); i++) {
                urls.remove(urls.size() - 1);
            }
        }
    }

    public void clear() {
        if (urls.size() > 1) {
            urls.subList(0, urls.size() - 1).clear();
        }
    }
}
