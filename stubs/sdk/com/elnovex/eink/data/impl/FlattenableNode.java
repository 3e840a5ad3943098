/*
 * Stand-in for part of the e-ink pen SDK (com.elnovex), which the app ships only in part: a node
 * with children that may be flattened into its parent's content.
 */
package com.elnovex.eink.data.impl;

public class FlattenableNode extends CompositeGraphicsNodeImpl {
    private final boolean mFlattenable;

    public FlattenableNode(boolean flattenable) {
        super();
        mFlattenable = flattenable;
    }

    public boolean isFlattenable() {
        return mFlattenable;
    }
}
