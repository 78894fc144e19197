// Replacement for AMap's search service: type of the forward-geocode answer, which the app never asks for.
package com.amap.api.services.geocoder;

public class GeocodeResult {
    private GeocodeResult() {
    }
}
