/*
 * Keeps a list of node-change listeners and forwards change notifications to them in the order
 * they registered. Notifications come in three stages (before, during and after) and in two
 * shapes: a pair of old and new node sequences, or a sequence of items with matching values. Each
 * fire method takes a copy of the list before looping, so listeners can register or unregister
 * during a callback.
 */
package com.elnovex.eink.data.impl;

import com.elnovex.eink.data.GraphicsNodeChangeListener;
import com.elnovex.eink.data.GraphicsNodeChangeSource;
import com.elnovex.eink.data.NodeSequence;

import java.util.ArrayList;

class GraphicsNodeChangeSourceImpl implements GraphicsNodeChangeSource {

    /**
     * Registration order is also the order in which listeners are notified.
     */
    private final ArrayList<GraphicsNodeChangeListener> mNodeChangeListeners = new ArrayList<GraphicsNodeChangeListener>();
    
    /**
     * A listener already present, matched by equals, is not added a second time, so it is never
     * notified twice for one event.
     */
    public void addGraphicsNodeChangeListener(GraphicsNodeChangeListener nodeChangeListener) {
        if (!mNodeChangeListeners.contains(nodeChangeListener)) {
            mNodeChangeListeners.add(nodeChangeListener);
        }
    }

    /**
     * Removing a listener that was never added has no effect.
     */
    public void removeGraphicsNodeChangeListener(GraphicsNodeChangeListener nodeChangeListener) {
        mNodeChangeListeners.remove(nodeChangeListener);
    }
    
    void fireBeforeGraphicsNodeChanged(NodeSequence oldNodes, NodeSequence newNodes) {
        if (mNodeChangeListeners != null) {
            // The loop walks a copy of the list, so a listener may add or remove listeners during
            // a callback without disturbing this notification pass.
            for (GraphicsNodeChangeListener listener : new ArrayList<GraphicsNodeChangeListener>(mNodeChangeListeners)) {
                listener.beforeGraphicsNodeChanged(oldNodes, newNodes);
            }
        }
    }
    
    /**
     * Attribute-change form, where values holds the new value for each item in items.
     */
    void fireBeforeGraphicsNodeChanged(NodeSequence items, Object[] values) {
        if (mNodeChangeListeners != null) {
            for (GraphicsNodeChangeListener listener : new ArrayList<GraphicsNodeChangeListener>(mNodeChangeListeners)) {
                listener.beforeGraphicsNodeChanged(items, values);
            }
        }
    }
    
    
    /**
     * Main notification stage, which falls between the before stage and the after stage.
     */
    void fireGraphicsNodeChanged(NodeSequence oldNodes, NodeSequence newNodes) {
        if (mNodeChangeListeners != null) {
            for (GraphicsNodeChangeListener listener : new ArrayList<GraphicsNodeChangeListener>(mNodeChangeListeners)) {
                listener.onGraphicsNodeChanged(oldNodes, newNodes);
            }
        }
    }
    
    void fireGraphicsNodeChanged(NodeSequence items, Object[] values) {
        if (mNodeChangeListeners != null) {
            for (GraphicsNodeChangeListener listener : new ArrayList<GraphicsNodeChangeListener>(mNodeChangeListeners)) {
                listener.onGraphicsNodeChanged(items, values);
            }
        }
    }
    
    /**
     * The after stage passes only the old nodes and no new ones.
     */
    void fireAfterGraphicsNodeChanged(NodeSequence oldNodes) {
        if (mNodeChangeListeners != null) {
            for (GraphicsNodeChangeListener listener : new ArrayList<GraphicsNodeChangeListener>(mNodeChangeListeners)) {
                listener.afterGraphicsNodeChanged(oldNodes);
            }
        }
    }
}
