/*
 * Stand-in for the jrmf360 SDK's screen stack (com.jrmf360.tools.manager.CusActivityManager): the
 * SDK's own screens; the stand-in opens none, so there is nothing to finish.
 */
package com.jrmf360.tools.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class CusActivityManager {
    private static final CusActivityManager INSTANCE = new CusActivityManager();
    private final List<Activity> activities = new ArrayList<>();

    public static CusActivityManager getInstance() {
        return INSTANCE;
    }

    public void finishAllActivity() {
        for (Activity a : activities) a.finish();
        activities.clear();
    }
}
