/*
 * Stand-in for part of the e-ink pen SDK (com.elnovex), which the app ships only in part: sent
 * after attributes of nodes were set, value i for node i.
 */
package com.elnovex.eink.data.impl.event;

import com.elnovex.eink.data.NodeSequence;

public class AttributeEventImpl {
    public final short type;
    public final NodeSequence items;
    public final Object[] values;

    public AttributeEventImpl(short type, NodeSequence items, Object[] values) {
        this.type = type;
        this.items = items;
        this.values = values;
    }
}
