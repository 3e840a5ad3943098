/*
 * Stand-in for part of the e-ink pen SDK (com.elnovex), which the app ships only in part: what
 * change listeners register with.
 */
package com.elnovex.eink.data;

public interface GraphicsNodeChangeSource {
    void addGraphicsNodeChangeListener(GraphicsNodeChangeListener nodeChangeListener);

    void removeGraphicsNodeChangeListener(GraphicsNodeChangeListener nodeChangeListener);
}
