/*
 * Crops a bitmap to the aspect ratio of a measured view, and renders a drawable into a new bitmap
 * at its intrinsic size. Both helpers are stateless functions on a singleton object.
 */
package com.rentedex.cmp.common.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.view.View

/**
 * 图片相关的工具类
 */
object BitmapUtil {

    /**
     * 按照view的宽高比裁剪bitmap
     */
    @JvmStatic
    fun cropBottom(bitmap: Bitmap, view: View): Bitmap {
        // An unmeasured view would make minSide zero and the division below fail, so the bitmap is
        // returned as is.
        if (view.measuredWidth == 0 || view.measuredHeight == 0) {
            return bitmap
        }
        val maxSide = Math.max(view.measuredHeight, view.measuredWidth)
        val minSide = Math.min(view.measuredHeight, view.measuredWidth)
        // The kept region has the full bitmap width and the view's long-to-short ratio; e.g. a
        // 1080x1920 view and a 1000-wide bitmap give 1920*1000/1080 = 1777 after integer division.
        var targetHeight = maxSide * bitmap.width / minSide

        // The top offset is one eighth of the surplus height, so more is cut from the bottom than
        // from the top; e.g. a height of 2177 with a target of 1777 starts the crop at row 50.
        val cutTopnBottomHeight = (bitmap.height - targetHeight) / 8


        if (targetHeight <= bitmap.height) {

            return Bitmap.createBitmap(
                bitmap,
                0,
                cutTopnBottomHeight,
                bitmap.width,
                targetHeight,
                null,
                false
            )

        }

        // A bitmap already shorter than the target height comes back uncropped.
        return bitmap
    }


    /**
     * 从Drawable转为Bitmap
     */
    @JvmStatic
    fun drawableToBitmap(drawable: Drawable): Bitmap {
        // Any drawable not reporting OPAQUE gets ARGB_8888 so its transparency is kept; opaque
        // drawables use RGB_565, which has no alpha.
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight,
            if (drawable.opacity != PixelFormat.OPAQUE)
                Bitmap.Config.ARGB_8888
            else
                Bitmap.Config.RGB_565
        )
        val canvas = Canvas(bitmap)
        // Bounds must be set before draw so the drawable fills the whole bitmap.
        drawable.setBounds(
            0, 0, drawable.intrinsicWidth,
            drawable.intrinsicHeight
        )
        drawable.draw(canvas)
        return bitmap
    }


}
