/*
 * Stand-in for ShareSDK's share platform (cn.sharesdk.framework): a share target such as WeChat.
 * Only its name is kept; nothing is sent anywhere.
 */
package cn.sharesdk.framework;

public class Platform {
    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
