/*
 * Stand-in for part of the e-ink pen SDK (com.elnovex), which the app ships only in part: the top
 * node of an ink document.
 */
package com.elnovex.eink.data;

public interface RootGraphicsNode extends CompositeGraphicsNode {
}
