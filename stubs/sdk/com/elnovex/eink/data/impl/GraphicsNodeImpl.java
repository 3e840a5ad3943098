/*
 * Stand-in for part of the e-ink pen SDK (com.elnovex), which the app ships only in part: the base
 * of all nodes. Each node gets its own id, which its clones keep; nodes are equal when their ids
 * are. Events go to the node's own change listeners and then up to its parent.
 */
package com.elnovex.eink.data.impl;

import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.NodeSequence;
import com.elnovex.eink.data.RootGraphicsNode;
import com.elnovex.eink.data.impl.event.AttributeEventImpl;
import com.elnovex.eink.data.impl.event.BeforeChangedEventImpl;
import com.elnovex.eink.data.impl.event.MutationEventImpl;

import java.util.concurrent.atomic.AtomicLong;

public class GraphicsNodeImpl extends GraphicsNodeChangeSourceImpl implements GraphicsNode, Cloneable {

    private static final AtomicLong sNextId = new AtomicLong(1);

    private final long mId;
    private Object[] mAttrs;
    private CompositeGraphicsNodeImpl mParent;
    private RootGraphicsNode mRoot;
    private boolean mOnline;

    public GraphicsNodeImpl() {
        mId = sNextId.getAndIncrement();
    }

    public long getId() {
        return mId;
    }

    public void setAttr(Object[] args) {
        mAttrs = args;
    }

    void setParent(CompositeGraphicsNodeImpl parent) {
        mParent = parent;
    }

    protected void onRootChanged(RootGraphicsNode rootNode) {
        mRoot = rootNode;
    }

    protected void setOnline(boolean online) {
        mOnline = online;
    }

    public boolean isOnline() {
        return mOnline;
    }

    @Override
    public GraphicsNodeImpl clone() {
        try {
            return (GraphicsNodeImpl) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GraphicsNode && ((GraphicsNode) o).getId() == mId;
    }

    @Override
    public int hashCode() {
        return (int) (mId ^ (mId >>> 32));
    }

    protected void dispatchEvent(BeforeChangedEventImpl event) {
        if (event.change == 4) {
            fireBeforeGraphicsNodeChanged(event.items, (Object[]) null);
        } else {
            fireBeforeGraphicsNodeChanged(event.items, (NodeSequence) null);
        }
        if (mParent != null) {
            mParent.dispatchEvent(event);
        }
    }

    protected void dispatchEvent(MutationEventImpl event) {
        fireGraphicsNodeChanged(event.oldNodes, event.newNodes);
        fireAfterGraphicsNodeChanged(event.oldNodes);
        if (mParent != null) {
            mParent.dispatchEvent(event);
        }
    }

    protected void dispatchEvent(AttributeEventImpl event) {
        fireGraphicsNodeChanged(event.items, event.values);
        fireAfterGraphicsNodeChanged(event.items);
        if (mParent != null) {
            mParent.dispatchEvent(event);
        }
    }
}
