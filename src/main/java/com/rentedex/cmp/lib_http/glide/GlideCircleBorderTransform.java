/*
 * A Glide bitmap transformation that crops to a circle and strokes a ring of the given pixel width
 * and color inside its edge. Glide tells transformations apart by equals, hashCode and
 * updateDiskCacheKey, so all three include border and color. Two instances with equal values
 * therefore share cached results.
 */
package com.rentedex.cmp.lib_http.glide;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * 把图片裁剪为圆形，并画上指定宽度（像素）和颜色的圆形边框
 */
public class GlideCircleBorderTransform extends BitmapTransformation {

    private static final String ID = "com.rentedex.cmp.lib_http.glide.GlideCircleBorderTransform";

    private final int border;
    private final int color;

    public GlideCircleBorderTransform(int border, int color) {
        this.border = border;
        this.color = color;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap circle = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
        // A zero or negative border skips drawing and returns the plain circle.
        if (border <= 0) {
            return circle;
        }
        // Canvas needs a mutable bitmap, so an immutable crop is copied as ARGB_8888 first.
        Bitmap result = circle.isMutable() ? circle : circle.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(border);
        paint.setColor(color);
        float radius = Math.min(result.getWidth(), result.getHeight()) / 2f;
        // A stroke is centred on its path, so the radius is cut by half the border to keep the
        // whole ring inside the bitmap. For example, a 100x100 result with border 4 draws at
        // radius 48, and the ring spans 46 to 50.
        canvas.drawCircle(result.getWidth() / 2f, result.getHeight() / 2f, radius - border / 2f, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof GlideCircleBorderTransform) {
            GlideCircleBorderTransform other = (GlideCircleBorderTransform) o;
            return other.border == border && other.color == color;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Mixes the class ID with both values, so differently styled borders hash apart.
        return ID.hashCode() + border * 31 + color;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + border + "_" + color).getBytes(CHARSET));
    }
}
