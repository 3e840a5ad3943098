/*
 * Stand-in for ShareSDK's WeChat error (cn.sharesdk.wechat.utils): the WeChat client is not
 * installed on the device.
 */
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Exception {
}
