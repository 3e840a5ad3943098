/*
 * Loads images into ImageViews through the generated GlideApp API. Avatar loaders build a GlideUrl
 * from M3UrlUtile with headers from HeaderUtile and crop the image to a circle. The
 * loadWithSession overloads fill in defaults and funnel into one eight-argument method that
 * assembles RequestOptions for placeholder, caching, shape and timeout. Resource loaders key the
 * cache on the device language plus an app version constant, so cached results change when either
 * changes.
 */
package com.rentedex.cmp.lib_http.utile;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.rentedex.cmp.lib_http.R;
import com.rentedex.cmp.lib_http.glide.GlideApp;
import com.rentedex.cmp.lib_http.glide.GlideCircleBorderTransform;
import com.rentedex.cmp.lib_http.glide.GlideCircleTransform;
import com.rentedex.cmp.lib_http.glide.GlideRequest;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.m3_base.utils.M3StaticValue;

import java.util.Locale;
import java.util.Map;

/**
 * Glide 加载工具类
 */
public class GlideUtils {

    /**
     * 加载通讯录头像
     */
    public static void loadHandler(Context context, String memberId, ImageView headView, boolean isCache) {
        // Headers come from HeaderUtile.getHander through the Headers callback, so the avatar
        // request carries the session cookie and token.
        String url = M3UrlUtile.getUserAvatarUrl(memberId, isCache);
        GlideUrl glideUrl=new GlideUrl(url, new com.bumptech.glide.load.model.Headers() {
            @Override
            public Map<String, String> getHeaders() {
                return HeaderUtile.getHander(null);
            }
        });
        // Clearing first cancels any earlier load into this view, so a reused view does not show
        // the previous member's avatar.
        GlideApp.with(context).clear(headView);
        GlideApp.with(context)
                .load(glideUrl)
                .placeholder(R.drawable.ic_def_member)  // 加载成功之前占位图
                .error(R.drawable.ic_def_member)        //加载错误之后的错误图
                .transform(new GlideCircleTransform())
                .into(headView);
    }


    /**
     * 加载通讯录头像带边框
     */
    public static void loadHandler(Context context, String memberId, ImageView headView, boolean isCache,int border,int color) {
        // Same as the avatar loader above, except that GlideCircleBorderTransform is given the
        // border and color values.
        String url = M3UrlUtile.getUserAvatarUrl(memberId, isCache);
        GlideUrl glideUrl=new GlideUrl(url, new com.bumptech.glide.load.model.Headers() {
            @Override
            public Map<String, String> getHeaders() {
                return HeaderUtile.getHander(null);
            }
        });
        GlideApp.with(context).clear(headView);
        GlideApp.with(context)
                .load(glideUrl)
                .placeholder(R.drawable.ic_def_member)  // 加载成功之前占位图
                .error(R.drawable.ic_def_member)        //加载错误之后的错误图
                .transform(new GlideCircleBorderTransform(border,color))
                .into(headView);
    }



    /**
     * 加载ImageViw
     *
     * @param url     图片URL
     */
    public static void loadWithSession(Context context, String url, final ImageView view) {
        // Defaults are no placeholder, circle crop and caching; the null scale type does not
        // matter because the circle transform wins, and the seven-argument overload adds a
        // 10-second timeout.
        loadWithSession(context, url, null, view, true, true,null);
    }

    /**
     * 加载ImageViw
     *
     * @param url     图片URL
     * @param res     默认的替代资源，可以是int（资源ID），也可以是字符串（路径）
     */
    public static void loadWithSession(Context context, String url, Object res, final ImageView view) {
        // Defaults are the given placeholder, no circle crop and caching; the null scale type
        // falls through to centerCrop.
        loadWithSession(context, url, res, view, false, true,null);
    }

    /**
     * 加载相对路径地址的ImgageView
     *
     * @param rel_path 相对路径
     * @param isRedo   是否裁剪为圆形
     */
    public static void loadWithSession_Rel_path(Context context, String rel_path, final ImageView view, boolean isRedo) {
        // Passes a null scale type, so the image is center-cropped unless isRedo asks for a
        // circle.
        loadWithSession_Rel_path(context, rel_path, view, isRedo,null);
    }
    /**
     * 加载相对路径地址的ImgageView
     *
     * @param rel_path 相对路径
     * @param isRedo   是否裁剪为圆形
     */
    public static void loadWithSession_Rel_path(Context context, String rel_path, final ImageView view, boolean isRedo, ImageView.ScaleType scaleType) {
        // A relative path is appended to the server URL, e.g. "/img/a.png" becomes the server URL
        // followed by "/img/a.png"; without server info the path is loaded unchanged. Caching
        // stays on.
        ServerInfo serverInfo = ServerInfoManager.getServerInfo();
        String url;
        if (serverInfo != null) {
            url = serverInfo.getServerurl() + rel_path;
        } else {
            url = rel_path;
        }

        loadWithSession(context, url, null, view, isRedo, true,scaleType);
    }

    /**
     * 加载URL地址的ImgageView
     *
     * @param url     图片完整地址
     * @param res     默认的替代资源，包含图片路径地址
     * @param isRedo   是否裁剪为圆形
     */

    public static void loadWithSession(Context context,String url,Object res,final ImageView view,boolean isRedo,boolean isCache,ImageView.ScaleType scaleType){
        // Adds the default timeout of 10 seconds.
        loadWithSession(context,url,res,view,isRedo,isCache,scaleType,10);
    }
    /**
     * 加载URL地址的ImgageView
     *
     * @param url     图片完整地址
     * @param res     默认的替代资源，包含图片路径地址
     * @param isRedo   是否裁剪为圆形
     * @param timeout  超时秒数，不大于0时不设置
     */
    public static void loadWithSession(Context context, String url, Object res, final ImageView view, boolean isRedo, boolean isCache, ImageView.ScaleType scaleType, int timeout) {

        RequestOptions options  = new RequestOptions();

        // res sets both the error and placeholder images: an Integer is a resource ID, a non-empty
        // String is a file path decoded with Drawable.createFromPath, and a Drawable is used
        // directly; other types and empty strings are ignored.
        if (res != null) {
            if (res instanceof Integer) {
                int r = (Integer) res;
                options = options.error(r).placeholder(r);
            } else if (res instanceof String) {
                if(!TextUtils.isEmpty(res.toString())){
                    Drawable drawable = Drawable.createFromPath(res.toString());
                    options.error(drawable).placeholder(drawable);
                }
            }  else if (res instanceof Drawable){
                Drawable drawable = (Drawable) res;
                options = options.error(drawable).placeholder(drawable);
            }
        }
        // A signature of the current time gives each call a different cache key, so the image is
        // fetched again instead of served from Glide's caches.
        if (!isCache) {
            //使用不缓存图片
            options = options.signature(new ObjectKey(System.currentTimeMillis()));
        }

        /**是否进行圆形裁剪操作*/
        if (isRedo) {
            // The circle transform takes precedence; scaleType is consulted only when isRedo is
            // false, where FIT_CENTER gives fitCenter and every other value, null included, gives
            // centerCrop.
            options = options.transform(new GlideCircleTransform());
        }else {
            if (scaleType == ImageView.ScaleType.FIT_CENTER){
                options.fitCenter();
            } else {
                options.centerCrop();
            }
        }
        // timeout is in seconds and Glide takes milliseconds, so 10 becomes 10000; a value of 0 or
        // less leaves Glide's default.
        if(timeout>0){
            options=options.timeout(timeout*1000);
        }
        GlideApp.with(context)
                .load(url)
                .apply(options)
                .into(view);

    }
    /**
     * 加载应用内置资源
     */
    public static void loadFromRes(Context con, Object resId, ImageView view) {
        // The signature joins the language and the version constant, e.g. "en" followed by the
        // version, so cached copies of a resource are kept apart per language and app version.
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String version = M3StaticValue.CHECK_UPDATE_VERSION;
        GlideRequest<Drawable> glideRequest = GlideApp.with(con).load(resId);
        glideRequest.signature(new ObjectKey(language + version));
        glideRequest.centerCrop().into(view);
    }


    /**
     * Same cache keying as loadFromRes, but with no center crop, so the view's own scaling
     * applies.
     */
    public static void loadFromResNotCenterCrop(Context con, Object resId, ImageView view) {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String version = M3StaticValue.CHECK_UPDATE_VERSION;
        GlideApp.with(con).load(resId).signature(new ObjectKey(language + version)).into(view);
    }
}
