/*
 * Stand-in for part of the e-ink pen SDK (com.elnovex), which the app ships only in part: a read-only
 * sequence of nodes.
 */
package com.elnovex.eink.data;

public interface NodeSequence {
    GraphicsNode nodeAt(int index);

    int length();

    GraphicsNode[] toArray();

    int indexOf(GraphicsNode node);
}
