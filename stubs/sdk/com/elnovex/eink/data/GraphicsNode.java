/*
 * Stand-in for part of the e-ink pen SDK (com.elnovex), which the app ships only in part: the
 * node of an ink document.
 */
package com.elnovex.eink.data;

public interface GraphicsNode {
    /** Stays the same for a node and its clones. */
    long getId();

    void setAttr(Object[] args);
}
