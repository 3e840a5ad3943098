/*
 * Stand-in for the Crosswalk runtime (org.xwalk.core), a whole browser engine that is not rebuilt
 * here: a plain stand-in that lets the app's Crosswalk engine glue (org.crosswalk.engine) run.
 * It renders nothing, runs no script and makes no requests.
 */
package org.xwalk.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Gets the runtime ready for an activity. The stand-in runtime is always there, so each onResume
 * posts the completion callback to the UI thread; the cancel callback never runs.
 */
public class XWalkActivityDelegate {
    private final Runnable completeCommand;

    public XWalkActivityDelegate(Activity activity, Runnable cancelCommand, Runnable completeCommand) {
        this.completeCommand = completeCommand;
    }

    public void onResume() {
        new Handler(Looper.getMainLooper()).post(completeCommand);
    }
}
