/*
 * Stand-in for the Crosswalk runtime (org.xwalk.core), a whole browser engine that is not rebuilt
 * here: a plain stand-in that lets the app's Crosswalk engine glue (org.crosswalk.engine) run.
 * It renders nothing, runs no script and makes no requests.
 */
package org.xwalk.core;

/**
 * Told about a view's dialogs and windows; the stand-in view has none.
 */
public class XWalkUIClient {

    public XWalkUIClient(XWalkView view) {
    }
}
