/*
 * Stand-in for the Crosswalk runtime (org.xwalk.core), a whole browser engine that is not rebuilt
 * here: a plain stand-in that lets the app's Crosswalk engine glue (org.crosswalk.engine) run.
 * It renders nothing, runs no script and makes no requests.
 */
package org.xwalk.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the methods of an object added with addJavascriptInterface that a page may call.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JavascriptInterface {
}
