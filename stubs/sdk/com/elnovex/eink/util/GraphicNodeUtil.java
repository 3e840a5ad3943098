/*
 * Stand-in for part of the e-ink pen SDK (com.elnovex), which the app ships only in part: tells
 * which nodes are flattened into their parent's content.
 */
package com.elnovex.eink.util;

import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.impl.FlattenableNode;

public final class GraphicNodeUtil {
    public static boolean isRecursiveNode(GraphicsNode node) {
        return node instanceof FlattenableNode && ((FlattenableNode) node).isFlattenable();
    }
}
