/*
 * Stand-in for the RongCloud push SDK's channel names (io.rong.push.PushType).
 */
package io.rong.push;

public enum PushType { RONG, HUAWEI, XIAOMI, MEIZU, OPPO, VIVO, FCM, UNKNOWN }
