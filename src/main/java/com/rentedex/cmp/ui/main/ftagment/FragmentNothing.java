/*
 * Shows a full-size placeholder image, hiding the text of the shared empty layout. It can then
 * replace that image with a remote one whose address is stored locally. One instance is kept in a
 * static field until reSet drops it, and the next getInstanse then builds a new one. Loading waits
 * until two things have both happened, in either order: the view exists (onViewCreated) and
 * refreshImage has been called.
 */
package com.rentedex.cmp.ui.main.ftagment;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.rentedex.cmp.R;
import com.rentedex.cmp.lib_http.glide.GlideApp;
import com.rentedex.cmp.lib_http.utile.M3UrlUtile;
import com.rentedex.cmp.m3_base.utils.LocalDataUtile;

public class FragmentNothing extends Fragment {
    private static FragmentNothing instanse;
    public static FragmentNothing getInstanse() {
        if (instanse == null) {
            instanse = new FragmentNothing();
        }
        return instanse;
    }
    /**
     * After this, getInstanse creates a fresh fragment, so any holder of the old one no longer
     * shares it.
     */
    public static void reSet() {
        instanse = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View emptyView = inflater.inflate(R.layout.view_empty, null, false);
        emptyView.findViewById(R.id.tv_empty).setVisibility(View.GONE);
        imageView = emptyView.findViewById(R.id.img_empty);
        // The image and its container are forced to MATCH_PARENT. CENTER_INSIDE then only shrinks
        // large images and never enlarges small ones.
        imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setImageResource(R.drawable.icon_pad_no_data);
        emptyView.findViewById(R.id.img_empty_container).setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        return emptyView;
    }
    private boolean created;
    private boolean refreshed;
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // created is cleared again in onDestroyView, but refreshed is never reset. A view
        // recreated after one refresh therefore reloads the remote image on its own.
        created = true;
        load();
    }

    @Override
    public void onDestroyView() {
        created = false;
        super.onDestroyView();
    }

    ImageView imageView;

    public void refreshImage() {
        refreshed = true;
        load();
    }

    private void load() { // 更换空白页图片
        // Skips the load unless both the view exists and a refresh was requested, so an early
        // refreshImage call waits for onViewCreated.
        if (!(refreshed && created)) {
            return;
        }

        // The stored value is turned into a full request address by M3UrlUtile before Glide loads
        // it as a bitmap.
        String url = LocalDataUtile.getDataForKey("pad_empty_key", false);
        String padEmptyUrl = M3UrlUtile.getRequestM3Path(url);

        GlideApp
                .with(this)
                .asBitmap()
                .load(padEmptyUrl)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        Resources resources = getResources();
                        DisplayMetrics dm = resources.getDisplayMetrics();
                        // The scale is screen density divided by 3. At density 3.0 the scale is 1,
                        // so a 300x300 image stays 300x300. At density 2.0 it becomes about 0.667,
                        // giving roughly 200x200.
                        float density = dm.density / 3;
                        Matrix matrix = new Matrix();
                        matrix.postScale(density, density);
                        Bitmap bitmap = Bitmap.createBitmap(resource, 0, 0, resource.getWidth(), resource.getHeight(), matrix, true);
                        imageView.setImageBitmap(bitmap);
                    }
                });
    }
}
