/*
 * Stand-in for the Crosswalk runtime (org.xwalk.core), a whole browser engine that is not rebuilt
 * here: a plain stand-in that lets the app's Crosswalk engine glue (org.crosswalk.engine) run.
 * It renders nothing, runs no script and makes no requests.
 */
package org.xwalk.core;

/**
 * Answers a server's request for a user name and password.
 */
public interface XWalkHttpAuthHandler {
    void cancel();
}
