/*
 * Stand-in for part of the e-ink pen SDK (com.elnovex), which the app ships only in part: thrown
 * when a node is changed while it is online.
 */
package com.elnovex.eink.data;

public class ChangeOnlineException extends RuntimeException {
}
