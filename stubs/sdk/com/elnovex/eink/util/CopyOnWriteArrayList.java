/*
 * Stand-in for part of the e-ink pen SDK (com.elnovex), which the app ships only in part: the child
 * list of a node, copied on write, whose clone is typed.
 */
package com.elnovex.eink.util;

public class CopyOnWriteArrayList<E> extends java.util.concurrent.CopyOnWriteArrayList<E> {

    @SuppressWarnings("unchecked")
    @Override
    public CopyOnWriteArrayList<E> clone() {
        return (CopyOnWriteArrayList<E>) super.clone();
    }
}
