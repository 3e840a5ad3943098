/*
 * Stand-in for part of the e-ink pen SDK (com.elnovex), which the app ships only in part: told
 * before and after nodes change.
 */
package com.elnovex.eink.data;

public interface GraphicsNodeChangeListener {
    void beforeGraphicsNodeChanged(NodeSequence oldNodes, NodeSequence newNodes);

    void beforeGraphicsNodeChanged(NodeSequence items, Object[] values);

    void onGraphicsNodeChanged(NodeSequence oldNodes, NodeSequence newNodes);

    void onGraphicsNodeChanged(NodeSequence items, Object[] values);

    void afterGraphicsNodeChanged(NodeSequence oldNodes);
}
