// Stand-in for the AMap SDK's UiSettings: the map draws no controls and takes no gestures, so the switches change nothing.
package com.amap.api.maps;

public class UiSettings {
    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setAllGesturesEnabled(boolean enabled) {
    }
}
