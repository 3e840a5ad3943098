/*
 * Stand-in for ShareSDK's one-key share helper (cn.sharesdk.onekeyshare): sharing to WeChat and
 * other social apps, which are neither installed here nor rebuilt. Each share therefore ends in
 * the listener's onError, as it does on a device without the target app.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

public class ShareUtils {

    /** Action code of a share, as the listener receives it. */
    public static final int ACTION_SHARE = 9;

    /** What a page hands over for a WeChat mini program share (read from its JSON by Gson). */
    public static class WxmpParams {
        public String webpageUrl;
        public String thumbImage;
        public String hdThumbImage;
        /** A capture of the page, set by code when no thumbnail is given. */
        public transient Bitmap image;
    }

    public static void shareToWxMicroProgram(WxmpParams params, PlatformActionListener listener) {
        listener.onError(new Platform("Wechat"), ACTION_SHARE, new WechatClientNotExistException());
    }

    public static void startShare(Context context, String title, String content, String url,
            String imageUrl, PlatformActionListener listener) {
        listener.onError(null, ACTION_SHARE, new IllegalStateException("No share platform is installed"));
    }
}
