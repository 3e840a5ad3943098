/*
 * Stand-in for part of the e-ink pen SDK (com.elnovex), which the app ships only in part: shared
 * empty arrays.
 */
package com.elnovex.eink.util;

import com.elnovex.eink.data.GraphicsNode;

public final class EmptyArray {
    public static final GraphicsNode[] GRAPHICS_NODES = new GraphicsNode[0];
}
