// Replacement for AMap's search service: reverse geocoding to the address of the nearest place in /places.txt.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;
import com.amap.api.services.core.PoiItem;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        PoiItem nearest = null;
        double best = Double.MAX_VALUE;
        // The query's radius is ignored, so the closest listed place is chosen however far away it
        // is, while the AMap service looks up an address near the point.
        for (PoiItem p : Places.all()) {
            LatLonPoint a = p.getLatLonPoint();
            double dLat = a.getLatitude() - query.point.getLatitude();
            double dLng = (a.getLongitude() - query.point.getLongitude()) * Math.cos(Math.toRadians(a.getLatitude()));
            double d = dLat * dLat + dLng * dLng;
            if (d < best) {
                best = d;
                nearest = p;
            }
        }
        final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(nearest.getCityName()
                + nearest.getBusinessArea() + nearest.getSnippet() + nearest.getTitle()));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // 1000 is AMap's success code, and every search here reports it.
                    listener.onRegeocodeSearched(result, 1000);
                }
            }
        });
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
