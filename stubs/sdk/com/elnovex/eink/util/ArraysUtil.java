/*
 * Stand-in for part of the e-ink pen SDK (com.elnovex), which the app ships only in part: turns a
 * node sequence into a list.
 */
package com.elnovex.eink.util;

import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.NodeSequence;

import java.util.Arrays;
import java.util.List;

public final class ArraysUtil {
    public static List<GraphicsNode> toList(NodeSequence sequence) {
        return Arrays.asList(sequence.toArray());
    }
}
