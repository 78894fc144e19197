// Stand-in for the AMap SDK's AMapLocation: an Android Location with AMap's error code (0 = fix) and error text.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final int errorCode;
    private final String errorInfo;

    AMapLocation(Location fix) {
        super(fix != null ? fix : new Location("lbs"));
        errorCode = fix != null ? 0 : 12;
        errorInfo = fix != null ? "success" : "没有可用的定位结果，请打开GPS或网络定位并授予定位权限";
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
