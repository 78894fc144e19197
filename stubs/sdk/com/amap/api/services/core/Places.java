// Replacement for AMap's search service: the place list /places.txt (name|city|district|address|lat|lng), read once.
package com.amap.api.services.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class Places {
    private static List<PoiItem> places;

    private Places() {
    }

    public static synchronized List<PoiItem> all() {
        if (places == null) {
            List<PoiItem> list = new ArrayList<PoiItem>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    Places.class.getResourceAsStream("/places.txt"), "UTF-8"))) {
                for (String line; (line = in.readLine()) != null; ) {
                    String[] f = line.split("\\|");
                    if (f.length == 6) {
                        list.add(new PoiItem(f[0], f[3], f[1], f[2],
                                new LatLonPoint(Double.parseDouble(f[4]), Double.parseDouble(f[5]))));
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("places.txt", e);
            }
            places = list;
        }
        return places;
    }
}
