// Replacement for AMap's search service: places of /places.txt whose name contains the keyword, in the query's city, paged.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.Places;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiSearch {
    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        ArrayList<PoiItem> found = new ArrayList<PoiItem>();
        int skip = (Math.max(query.pageNum, 1) - 1) * query.pageSize;
        for (PoiItem p : Places.all()) {
            // Matching is by plain substring on name and city, in file order, and no ranking is
            // applied as the AMap service does; page 3 of size 20 skips the first 40 matches.
            if (p.getTitle().contains(query.keyword) && p.getCityName().contains(query.city)
                    && skip-- <= 0 && found.size() < query.pageSize) {
                found.add(p);
            }
        }
        final PoiResult result = new PoiResult(query, found);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(result, 1000);
                }
            }
        });
    }

    public static class Query {
        final String keyword;
        final String city;
        int pageSize = 20;
        int pageNum = 1;

        /** type (a POI category) is not used by this replacement. */
        public Query(String keyword, String type, String city) {
            this.keyword = keyword == null ? "" : keyword;
            this.city = city == null ? "" : city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /** Pages are counted from 1. */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }
}
