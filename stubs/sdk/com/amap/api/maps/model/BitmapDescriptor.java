// Stand-in for the AMap SDK's BitmapDescriptor: names a marker's icon resource (no bitmap is loaded).
package com.amap.api.maps.model;

public final class BitmapDescriptor {
    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }

    // No bitmap is held, so there is nothing to free.
    public void recycle() {
    }
}
