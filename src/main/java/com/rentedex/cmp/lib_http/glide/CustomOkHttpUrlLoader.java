/*
 * Lets Glide fetch GlideUrl models through a supplied OkHttp Call.Factory. Glide calls
 * Factory.build to get a loader, and each build returns a new loader over the same client, so all
 * image requests made this way share that client's settings.
 */
package com.rentedex.cmp.lib_http.glide;

import android.support.annotation.NonNull;

import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

import okhttp3.Call;

/**
 * 使用指定的OkHttpClient（带公共header和进度拦截）加载Glide的网络图片
 */
public class CustomOkHttpUrlLoader extends OkHttpUrlLoader {

    public CustomOkHttpUrlLoader(@NonNull Call.Factory client) {
        super(client);
    }

    public static class Factory extends OkHttpUrlLoader.Factory {

        /**
         * Kept here because the parent factory does not hand its client to build.
         */
        private final Call.Factory client;

        public Factory(@NonNull Call.Factory client) {
            super(client);
            this.client = client;
        }

        @NonNull
        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new CustomOkHttpUrlLoader(client);
        }
    }
}
