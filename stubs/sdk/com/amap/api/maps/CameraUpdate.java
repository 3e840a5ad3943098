/*
 * Stand-in for the AMap map SDK (com.amap.api.maps), which no registry here serves: a move of the
 * map's camera.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public class CameraUpdate {

    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
