/*
 * Static entry points that return Glide's request managers cast to GlideRequests. Each overload
 * calls the matching Glide.with, so an Activity or Fragment argument ties requests to that
 * screen's lifecycle. The cast holds only when Glide creates GlideRequests; otherwise it throws
 * ClassCastException.
 */
package com.rentedex.cmp.lib_http.glide;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.bumptech.glide.Glide;

/**
 * CMPAppGlideModule 的入口，返回 GlideRequests
 */
public final class GlideApp {

    /**
     * Never instantiated; only the static methods are used.
     */
    private GlideApp() {
    }

    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        return (GlideRequests) Glide.with(context);
    }

    @NonNull
    public static GlideRequests with(@NonNull Activity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    @NonNull
    public static GlideRequests with(@NonNull FragmentActivity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    @NonNull
    public static GlideRequests with(@NonNull Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }
}
