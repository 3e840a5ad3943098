/*
 * Stand-in for part of the e-ink pen SDK (com.elnovex), which the app ships only in part: a node
 * that holds child nodes.
 */
package com.elnovex.eink.data;

public interface CompositeGraphicsNode extends GraphicsNode {
}
