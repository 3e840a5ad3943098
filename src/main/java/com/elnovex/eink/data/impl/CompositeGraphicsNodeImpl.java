/*
 * Holds an ordered list of child nodes and carries out every structural change to it. Each
 * mutation method follows one sequence: it dispatches a BeforeChangedEventImpl, changes mChildren,
 * calls the reset-dirty listener, and then dispatches a MutationEventImpl whose short code names
 * the change (1 append, 2 insert, 3 delete, 4 modify, 5 restore). Root and online state are pushed
 * down to every child. The collect methods walk the tree depth-first in child order, descending
 * into any child that GraphicNodeUtil reports as recursive.
 */
package com.elnovex.eink.data.impl;

import com.elnovex.eink.data.ChangeOnlineException;
import com.elnovex.eink.data.CompositeGraphicsNode;
import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.NodeSequence;
import com.elnovex.eink.data.RootGraphicsNode;
import com.elnovex.eink.data.impl.event.AttributeEventImpl;
import com.elnovex.eink.data.impl.event.BeforeChangedEventImpl;
import com.elnovex.eink.data.impl.event.MutationEventImpl;
import com.elnovex.eink.util.ArraysUtil;
import com.elnovex.eink.util.CopyOnWriteArrayList;
import com.elnovex.eink.util.GraphicNodeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

public class CompositeGraphicsNodeImpl extends GraphicsNodeImpl implements CompositeGraphicsNode {

    protected CopyOnWriteArrayList<GraphicsNode> mChildren;
    
    public CompositeGraphicsNodeImpl() {
        super();
        
        mChildren = new CopyOnWriteArrayList<GraphicsNode>();
    }
    
    /**
     * Sets each node's parent and adds the nodes with no events and no dirty reset. Every element
     * must be a GraphicsNodeImpl, because the cast is checked in the loop.
     */
    public boolean addAll(Collection<? extends GraphicsNode> c) {
        for (GraphicsNodeImpl node : (Collection<GraphicsNodeImpl>)c) {
            node.setParent(this);
        }
        return mChildren.addAll(c);
    }

    public boolean isAtomicNode() {
        return false;
    }

    public ListIterator<GraphicsNode> listIterator() {
        return mChildren.listIterator();
    }

    List<GraphicsNode> getChildren() {
        return mChildren;
    }

    /**
     * Replaces the child-list reference copied by super.clone with mChildren.clone(); the child
     * nodes themselves are not cloned here.
     */
    @Override
    public CompositeGraphicsNodeImpl clone() {
        CompositeGraphicsNodeImpl cloned = (CompositeGraphicsNodeImpl)super.clone();
        
        cloned.mChildren = mChildren.clone();
        
        return cloned;
    }

    @Override
    protected void onRootChanged(RootGraphicsNode rootNode) {
        super.onRootChanged(rootNode);
        
        ListIterator<GraphicsNode> iter = listIterator();
        while (iter.hasNext()) {
            GraphicsNodeImpl node = (GraphicsNodeImpl)iter.next();
            node.onRootChanged(rootNode);
        }
    }
    
    @Override
    protected void setOnline(boolean online) {
        super.setOnline(online);
        
        ListIterator<GraphicsNode> iter = listIterator();
        while (iter.hasNext()) {
            GraphicsNodeImpl node = (GraphicsNodeImpl)iter.next();
            node.setOnline(online);
        }
    }
    
    /**
     * Flattens the subtree: recursive children are descended into and are not added themselves,
     * and every other child is appended in depth-first order.
     */
    protected void collectRealNodes(List<GraphicsNode> nodeList) {
        ListIterator<GraphicsNode> iter = mChildren.listIterator();
        while (iter.hasNext()) {
            GraphicsNodeImpl node = (GraphicsNodeImpl)iter.next();
            if (GraphicNodeUtil.isRecursiveNode(node)) {
                ((CompositeGraphicsNodeImpl)node).collectRealNodes(nodeList);
            } else {
                nodeList.add(node);
            }
        }
    }

    protected void collectTypeNodes(List<GraphicsNode> nodeList, Class<?> typeClass) {
        collectTypeNodes(nodeList, typeClass, Integer.MAX_VALUE);
    }

    /**
     * The limit is checked with '>', so the list can end up holding maxCount + 1 nodes; for
     * example, with maxCount 2 the walk stops only after the third match. A matching recursive
     * node is added first and then searched.
     */
    protected void collectTypeNodes(List<GraphicsNode> nodeList, Class<?> typeClass, int maxCount) {
        if (nodeList.size() > maxCount) {
            return;
        }
        ListIterator<GraphicsNode> iter = mChildren.listIterator();
        while (iter.hasNext()) {
            GraphicsNodeImpl node = (GraphicsNodeImpl)iter.next();
            if (typeClass.isInstance(node)) {
                nodeList.add(node);
            }
            
            if (nodeList.size() > maxCount) {
                break;
            }

            if (GraphicNodeUtil.isRecursiveNode(node)) {
                ((CompositeGraphicsNodeImpl)node).collectTypeNodes(nodeList, typeClass, maxCount);
                if (nodeList.size() > maxCount) {
                    break;
                }
            }
        }
    }

    /**
     * Splits the change into three groups using each sequence's indexOf. New nodes found in the
     * old sequence are replaced in place, new nodes not found are appended, and old nodes absent
     * from the new sequence are deleted. For example, old [A,B] and new [B,C] append C, replace B
     * and delete A, each group running in its own event round in that order.
     */
    void replace(NodeSequence oldNodes, NodeSequence newNodes) {
        List<GraphicsNode> addedNodes= new ArrayList<GraphicsNode>();
        List<GraphicsNode> removedNodes= new ArrayList<GraphicsNode>();
        List<GraphicsNode> replacedNodes= new ArrayList<GraphicsNode>();
        
        // Null sequences are treated as empty, so a null oldNodes simply appends all of newNodes.
        if (oldNodes == null)
            oldNodes = new ArrayNodeSequence(new GraphicsNode[0]);
        if (newNodes == null)
            newNodes = new ArrayNodeSequence(new GraphicsNode[0]);
        
        int newNodesLen= newNodes.length();
        for (int i = 0; i < newNodesLen; i++) {
            GraphicsNode node = newNodes.nodeAt(i);
            if (oldNodes.indexOf(node) == -1) {
                addedNodes.add(node);
            } else {
                replacedNodes.add(node);
            }
        }
        int removeNodesLen= oldNodes.length();
        for (int i = 0; i < removeNodesLen; i++) {
            GraphicsNode node = oldNodes.nodeAt(i);
            if (newNodes.indexOf(node) == -1) {
                removedNodes.add(node);
            }
        }
        
        if (addedNodes.size() > 0) {
            append(new ArrayNodeSequence(addedNodes));
        }
        
        if (replacedNodes.size() > 0) {
            replace(new ArrayNodeSequence(replacedNodes));
        }
        
        if (removedNodes.size() > 0) {
            delete(new ArrayNodeSequence(removedNodes));
        }
    }
    void append(NodeSequence items) {
        if (items == null)
            return;

        dispatchEvent(new BeforeChangedEventImpl(this, items));

        // Parents are set before the nodes enter the list, so listeners that receive the mutation
        // event already see the correct parent.
        for (int i = 0; i < items.length(); i++) {
            GraphicsNodeImpl node = (GraphicsNodeImpl)items.nodeAt(i);
            node.setParent(this);
        }
        mChildren.addAll(ArraysUtil.toList(items));

        if (mResetDirtyListener != null) {
            mResetDirtyListener.onResetDirty();
        }

        // 1: append
        dispatchEvent(new MutationEventImpl((short) 1, null, items));
    }

    void insert(int insertBefore, NodeSequence items) {
        if (items == null)
            return;

        // A position outside 0..size is ignored silently, with no events.
        if (insertBefore < 0 || insertBefore > mChildren.size())
            return;

        // Inserting at the end is passed to append, so listeners receive code 1 rather than 2.
        if (insertBefore == mChildren.size()) {
            append(items);
            return;
        }
        
        dispatchEvent(new BeforeChangedEventImpl(this, items));

        // before insert position.
        GraphicsNode previous = insertBefore > 0 && insertBefore < mChildren.size()
                ? mChildren.get(insertBefore - 1)
                : null;

        for (int i = 0; i < items.length(); i++) {
            GraphicsNodeImpl node = (GraphicsNodeImpl)items.nodeAt(i);
            node.setParent(this);
        }
        mChildren.addAll(insertBefore, ArraysUtil.toList(items));

        if (mResetDirtyListener != null) {
            mResetDirtyListener.onResetDirty();
        }

        // 2: insert
        dispatchEvent(new MutationEventImpl((short) 2, null, items, previous));
    }

    void delete(NodeSequence items) {
        if (items == null)
            return;

        dispatchEvent(new BeforeChangedEventImpl(this, items));

        // The mutation event reports only the items that were found, so requested items that are
        // not children are left out of it.
        List<GraphicsNode> actuallyRemovedItems = new ArrayList<GraphicsNode>();
        // Remove the requested items.
        int length = items.length();
        for (int i = 0; i < length; i++) {
            GraphicsNode item = items.nodeAt(i);
            int index = mChildren.indexOf(item);
            if (index != -1) {
                actuallyRemovedItems.add(item);
                // Removes by index, so only the first occurrence of each item is removed.
                mChildren.remove(index);
            }
        }

        if (mResetDirtyListener != null) {
            mResetDirtyListener.onResetDirty();
        }

        // 3: delete
        dispatchEvent(new MutationEventImpl((short) 3, new ArrayNodeSequence(
                actuallyRemovedItems), null));
    }

    /**
     * Moves the given nodes to the end of the child list while keeping their current order among
     * the children, not the order in which they were passed. Children [A,B,C,D] with nodes [C,A]
     * give [B,D,A,C]. Listeners see a delete (code 3) followed by an append (code 1), with a dirty
     * reset after each.
     */
    void bringForeground(NodeSequence nodes) {
        if (nodes == null)
            return;
        
        dispatchEvent(new BeforeChangedEventImpl(this, nodes));
        
        GraphicsNode[] sortedNodes = new GraphicsNode[mChildren.size()];
        
        int length = nodes.length();
        for (int i = 0; i < length; i++) {
            GraphicsNode node = nodes.nodeAt(i);
            
            int pos = mChildren.indexOf(node);

            if (pos != -1) {
                // Filling the array by current position is what puts the moved nodes in child
                // order; nodes that are not children leave their slot null.
                sortedNodes[pos] = mChildren.get(pos);
            }
        }
        
        List<GraphicsNode> toBeForegroundNodes = new ArrayList<GraphicsNode>();
        
        for (int i = 0; i < sortedNodes.length; i++) {
            if (sortedNodes[i] != null) {
                toBeForegroundNodes.add(sortedNodes[i]);
            }
        }
        
        mChildren.removeAll(toBeForegroundNodes);

        if (mResetDirtyListener != null) {
            mResetDirtyListener.onResetDirty();
        }
        
        dispatchEvent(new MutationEventImpl((short) 3, new ArrayNodeSequence(
                toBeForegroundNodes), null));
        
        mChildren.addAll(toBeForegroundNodes);
        
        if (mResetDirtyListener != null) {
            mResetDirtyListener.onResetDirty();
        }
        
        dispatchEvent(new MutationEventImpl((short) 1, null, new ArrayNodeSequence(toBeForegroundNodes)));
    }

    /**
     * Each map key is the index at which its node must be put back. All the nodes are removed
     * first, and then they are reinserted in ascending key order, so an earlier insertion never
     * shifts the target of a later one. For example, [A,B] with {1:Y, 3:X} gives [A,Y,B] and then
     * [A,Y,B,X].
     */
    void restoreOriginLocate(HashMap<Integer, GraphicsNode> restoreNodes) {
        if (restoreNodes == null)
            return;
        
        dispatchEvent(new BeforeChangedEventImpl(this, new ArrayNodeSequence(restoreNodes.values())));
        
        mChildren.removeAll(restoreNodes.values());
        
        if (mResetDirtyListener != null) {
            mResetDirtyListener.onResetDirty();
        }
        
        dispatchEvent(new MutationEventImpl((short) 3, new ArrayNodeSequence(
                restoreNodes.values()), null));
        
        Object[] keys = restoreNodes.keySet().toArray();
        
        // Sorting the keys is required; inserting at a higher index first would put nodes in the
        // wrong slots.
        Arrays.sort(keys);
        
        for (Object key : keys) {
            mChildren.add((Integer) key, restoreNodes.get(key));
        }
        
        if (mResetDirtyListener != null) {
            mResetDirtyListener.onResetDirty();
        }
        
        // 5: restore
        dispatchEvent(new MutationEventImpl((short) 5, null, new ArrayNodeSequence(restoreNodes.values()), null, restoreNodes));
    }
    
    /**
     * Each node is placed at the position found by mChildren.indexOf, and the child it displaces
     * is recorded as an old node. Nodes that are not found are skipped and do not appear in the
     * modify event.
     */
    private void replace(NodeSequence graphicsNodeSequence) {

        if (graphicsNodeSequence == null)
            return;

        dispatchEvent(new BeforeChangedEventImpl(this, graphicsNodeSequence));

        List<GraphicsNode> oldNodes = new ArrayList<GraphicsNode>(); 
        List<GraphicsNode> newNodes = new ArrayList<GraphicsNode>();
        
        int length = graphicsNodeSequence.length();

        for (int i = 0; i < length; i++) {
            GraphicsNode newNode = graphicsNodeSequence.nodeAt(i);

            int index = mChildren.indexOf(newNode);

            if (index != -1) {
                oldNodes.add(mChildren.get(index));
                newNodes.add(newNode);

                mChildren.set(index, newNode);
            }
        }

        if (mResetDirtyListener != null) {
            mResetDirtyListener.onResetDirty();
        }

        // 4: modify
        dispatchEvent(new MutationEventImpl((short) 4, new ArrayNodeSequence(oldNodes),
                new ArrayNodeSequence(newNodes)));
    }
    
    void setOnResetDirtyListener(OnResetDirtyListener l) {
        this.mResetDirtyListener = l;
    }
    
    /**
     * A single listener; setting a new one replaces the previous one. It is called after every
     * list change made by the mutation methods, before their mutation event.
     */
    private OnResetDirtyListener mResetDirtyListener;
    
    /**
     * Refused with ChangeOnlineException while the node is online. args runs in parallel with the
     * sequence, so args[i] goes to node i, and it must be at least as long as the sequence. A null
     * entry skips setAttr for that node, but the final AttributeEventImpl still carries the full
     * args array, nulls included.
     */
    public void setAttributes(NodeSequence graphicsNodeSequence, Object[] args) {
        if (graphicsNodeSequence == null)
            return;

        if (isOnline()) {
            throw new ChangeOnlineException();
        }

        dispatchEvent(new BeforeChangedEventImpl(this, graphicsNodeSequence,
                (short) 4));

        int length = graphicsNodeSequence.length();

        for (int i = 0; i < length; i++) {
            GraphicsNode node = graphicsNodeSequence.nodeAt(i);

            Object[] modifyArgs = filterNull(new Object[] {
                args[i]
            });

            if (modifyArgs != null && modifyArgs.length > 0) {
                node.setAttr(modifyArgs);
            }
        }

        dispatchEvent(new AttributeEventImpl((short) 1,
                graphicsNodeSequence,
                args));
    }
    
    /**
     * Always returns an array, which is empty when args is null or holds only nulls.
     */
    private Object[] filterNull(Object[] args) {
        List<Object> mList = new ArrayList<Object>();

        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                if (args[i] != null) {
                    mList.add(args[i]);
                }
            }
        }

        return mList.toArray(new Object[0]);
    }

    /**
     * Searches positions index up to limit - 1, with limit exclusive. A null o is matched by
     * reference to null, and any other value by equals. Returns -1 when nothing matches.
     */
    static int indexOf(Object o, Object[] elementData, int index, int limit) {
        if (o == null) {
            for (int i = index; i < limit; i++)
                if (elementData[i] == null)
                    return i;
        } else {
            for (int i = index; i < limit; i++)
                if (o.equals(elementData[i]))
                    return i;
        }
        return -1;
    }
    
    /**
     * Same search as the array version, reading each element through nodeAt.
     */
    static int indexOf(Object o, NodeSequence elementData, int index, int limit) {
        if (o == null) {
            for (int i = index; i < limit; i++)
                if (elementData.nodeAt(i) == null)
                    return i;
        } else {
            for (int i = index; i < limit; i++)
                if (o.equals(elementData.nodeAt(i)))
                    return i;
        }
        return -1;
    }
    
    interface OnResetDirtyListener {
        void onResetDirty();
    }
}
