/*
 * Stand-in for part of the e-ink pen SDK (com.elnovex), which the app ships only in part: sent
 * after a node's children changed (type 1 append, 2 insert, 3 delete, 4 modify, 5 restore).
 */
package com.elnovex.eink.data.impl.event;

import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.NodeSequence;

import java.util.HashMap;

public class MutationEventImpl {
    public final short type;
    public final NodeSequence oldNodes;
    public final NodeSequence newNodes;
    /** The child before an insert position, or null. */
    public final GraphicsNode previous;
    /** For a restore: the target index of each node. */
    public final HashMap<Integer, GraphicsNode> restored;

    public MutationEventImpl(short type, NodeSequence oldNodes, NodeSequence newNodes) {
        this(type, oldNodes, newNodes, null, null);
    }

    public MutationEventImpl(short type, NodeSequence oldNodes, NodeSequence newNodes, GraphicsNode previous) {
        this(type, oldNodes, newNodes, previous, null);
    }

    public MutationEventImpl(short type, NodeSequence oldNodes, NodeSequence newNodes, GraphicsNode previous,
            HashMap<Integer, GraphicsNode> restored) {
        this.type = type;
        this.oldNodes = oldNodes;
        this.newNodes = newNodes;
        this.previous = previous;
        this.restored = restored;
    }
}
