/*
 * Stand-in for the RongCloud push SDK's channel settings (io.rong.push.pushconfig.PushConfig).
 */
package io.rong.push.pushconfig;

/**
 * Builder covers only Mi, HW and Oppo push, fewer channels than the SDK builder; build returns the
 * builder's single config.
 */
public class PushConfig {
    private String miAppId;
    private String miAppKey;
    private boolean hwPush;
    private String oppoAppKey;
    private String oppoAppSecret;

    public String getMiAppId() { return miAppId; }
    public String getMiAppKey() { return miAppKey; }
    public boolean isHwPushEnabled() { return hwPush; }
    public String getOppoAppKey() { return oppoAppKey; }
    public String getOppoAppSecret() { return oppoAppSecret; }

    public static class Builder {
        private final PushConfig config = new PushConfig();

        public Builder enableMiPush(String appId, String appKey) {
            config.miAppId = appId;
            config.miAppKey = appKey;
            return this;
        }

        public Builder enableHWPush(boolean enable) {
            config.hwPush = enable;
            return this;
        }

        public Builder enableOppoPush(String appKey, String appSecret) {
            config.oppoAppKey = appKey;
            config.oppoAppSecret = appSecret;
            return this;
        }

        public PushConfig build() {
            return config;
        }
    }
}
