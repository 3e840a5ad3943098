/*
 * Stand-in for the AMap map SDK (com.amap.api.maps), which no registry here serves. The map
 * renderer (tiles, gestures) is not rebuilt: this view draws a plain background, a dot for each
 * marker placed around the camera's target at the camera's zoom, and the target's coordinates.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

public class MapView extends View {

    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onDestroy() {
    }

    public AMap getMap() {
        return map;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFE8EEF2);
        if (map.camera == null || map.camera.target == null) {
            return;
        }
        LatLng target = map.camera.target;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // pixels for one degree at this zoom level: a 256-pixel world doubled at each level
        double scale = 256 * Math.pow(2, map.camera.zoom) / 360.0;
        float density = getResources().getDisplayMetrics().density;
        for (Marker marker : map.markers) {
            LatLng p = marker.getPosition();
            if (p == null) {
                continue;
            }
            float x = (float) (cx + (p.longitude - target.longitude) * scale);
            float y = (float) (cy - (p.latitude - target.latitude) * scale);
            paint.setColor(marker.getColor());
            canvas.drawCircle(x, y, 8 * density, paint);
        }
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(14 * density);
        canvas.drawText(target.latitude + ", " + target.longitude, 8 * density, getHeight() - 8 * density, paint);
    }
}
