/*
 * Presents a contiguous window [mFrom, mTo) of a GraphicsNode array as a NodeSequence. The
 * array-based constructors keep a reference to the caller's array and do not copy it, while the
 * single-node and collection constructors build their own array. Reads, copies and searches are
 * all offset by mFrom, so positions given by callers are relative to the window. Index -1 and -2
 * are special in nodeAt: they reach one slot outside the window on either side.
 */
package com.elnovex.eink.data.impl;

import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.NodeSequence;
import com.elnovex.eink.util.EmptyArray;

import java.util.Collection;
import java.util.NoSuchElementException;

public class ArrayNodeSequence implements NodeSequence {

    /**
     * Backing array, which may be shared with the caller or with other sequences created by
     * subSequence.
     */
    private final GraphicsNode[] mSnapshot;

    /**
     * Window bounds into mSnapshot, with mFrom inclusive and mTo exclusive; the constructors keep
     * 0 <= mFrom <= mTo <= mSnapshot.length.
     */
    private final int mFrom, mTo;
    
    public ArrayNodeSequence(GraphicsNode node) {
        // A null node gives an empty sequence rather than one holding a null.
        int length = node != null ? 1 : 0;

        mSnapshot = new GraphicsNode[length];
        if (node != null) {
            mSnapshot[0] = node;
        }
        mFrom = 0;
        mTo = length;
    }

    public ArrayNodeSequence(Collection<GraphicsNode> collection) {
        mFrom = 0;
        mTo = collection.size();
        // Copies the collection into a fresh array of the exact size, so later changes to the
        // collection do not affect this sequence.
        mSnapshot = collection.toArray(new GraphicsNode[collection.size()]);
    }
    
    public ArrayNodeSequence(GraphicsNode[] array) {
        this(array, 0, array == null ? 0 : array.length);
        
    }

    /**
     * A null array becomes an empty window whatever start and end were passed; otherwise the
     * bounds are checked against the whole array and the array is kept without copying.
     */
    public ArrayNodeSequence(GraphicsNode[] array, int start, int end) {
        if (array == null) {
            mSnapshot = EmptyArray.GRAPHICS_NODES;
            start = end = 0;
        } else {
            if (start > end || start < 0 || end > array.length) {
                throw new IllegalArgumentException("start = " + start
                        + ", end = " + end + ", length = " + array.length);
            }
            mSnapshot = array;
        }
        
        mFrom = start;
        mTo = end;
    }

    /**
     * Index -1 returns the node just before the window and -2 the node just after it, or null when
     * the window touches that end of the array; any other index is shifted by mFrom and must land
     * inside the window, otherwise NoSuchElementException is thrown.
     */
    public GraphicsNode nodeAt(int index) {
        if (mFrom == 0 && index == -1) {
            return null;
        }
        if (mTo == mSnapshot.length && index == -2) {
            return null;
        }
        if (index == -1) {
            return mSnapshot[mFrom - 1];
        }
        if (index == -2) {
            return mSnapshot[mTo];
        }
        
        index += mFrom;
        if (index < mFrom || index >= mTo) {
            throw new NoSuchElementException("index = " + index);
        }
        
        return mSnapshot[index];
    }

    public int length() {
        return mTo - mFrom;
    }

    /**
     * The start and end given here are relative to this window and are shifted by mFrom into
     * backing-array positions; the new sequence shares the same array.
     */
    public NodeSequence subSequence(int start, int end) {
        return new ArrayNodeSequence(mSnapshot, start + mFrom, end + mFrom);
    }
    
    public void getNodes(int start, int end, GraphicsNode[] array, int destoffset) {
        int length = mTo - mFrom;
        
        // The bounds are checked against the window length, for example 0..3 on a window of length
        // 3, and not against the destination array.
        if (start > end || start < 0 || end > length) {
            throw new NoSuchElementException("start = " + start
                        + ", end = " + end + ", destoff = " + destoffset);
        }
        
        System.arraycopy(mSnapshot, mFrom + start, array, destoffset, end - start);
    }

    public GraphicsNode[] toArray() {
        int length = mTo - mFrom;
        
        if (length <= 0) {
            return EmptyArray.GRAPHICS_NODES;
        }
        // When the window covers the whole array, the backing array itself is returned, so writing
        // to the result changes this sequence.
        if (mFrom == 0 && mTo == mSnapshot.length) {
            return mSnapshot;
        }
        GraphicsNode[] array = new GraphicsNode[length];
        System.arraycopy(mSnapshot, mFrom, array, 0, length);
        
        return array;
    }
    
    public boolean contains(GraphicsNode node) {
        return indexOf(node) != -1;
    }

    /**
     * Nodes are matched by equal getId() values rather than by reference; the node passed in must
     * not be null, because its id is read.
     */
    public int indexOf(GraphicsNode node) {
        int end = mTo;
        int start = mFrom;
        for (; start < end ; start++) {
            if (mSnapshot[start].getId() == node.getId()) {
                return start;
            }
        }
        return -1;
    }
}
