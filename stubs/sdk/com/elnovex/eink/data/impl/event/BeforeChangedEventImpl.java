/*
 * Stand-in for part of the e-ink pen SDK (com.elnovex), which the app ships only in part: sent
 * before a node's children or their attributes change (change code 4: attributes).
 */
package com.elnovex.eink.data.impl.event;

import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.NodeSequence;

public class BeforeChangedEventImpl {
    public final GraphicsNode target;
    public final NodeSequence items;
    public final short change;

    public BeforeChangedEventImpl(GraphicsNode target, NodeSequence items) {
        this(target, items, (short) 0);
    }

    public BeforeChangedEventImpl(GraphicsNode target, NodeSequence items, short change) {
        this.target = target;
        this.items = items;
        this.change = change;
    }
}
