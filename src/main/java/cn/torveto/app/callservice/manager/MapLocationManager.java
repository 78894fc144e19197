/*
 * Wraps a Baidu LocationClient that reports to the one listener given at construction. getLocation
 * applies the options, starts the client and asks for a fix; results arrive asynchronously at that
 * listener. stopLocationClient halts the client.
 */
package cn.torveto.app.callservice.manager;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位管理类
 * 
 */
public class MapLocationManager {
    private static final String TAG = "MapLocationManager";
    private Context mContext;
    private LocationClient mLocationClient;

    public MapLocationManager(Context mContext, BDLocationListener locationListener) {
        this.mContext = mContext;
        mLocationClient = new LocationClient(this.mContext);
        mLocationClient.registerLocationListener(locationListener); // 注册定位监听接口
    }

    /**
     * 设置定位参数
     */
    private void InitLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("bd09ll");// 可选，默认gcj02，设置返回的定位结果坐标系，如果配合百度地图使用，建议设置为bd09ll;
        // With a 60000 ms span the client relocates about once a minute after start, so the
        // listener keeps getting callbacks until stopLocationClient is called.
        option.setScanSpan(60000);// 可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        option.setIsNeedAddress(true);// 可选，设置是否需要地址信息，默认不需要
        option.setIsNeedLocationPoiList(true);// 可选，设置是否需要POI结果
        mLocationClient.setLocOption(option);
    }

    /**
     * 获取定位
     */
    public void getLocation() {
        // Options must be set before start; each call builds a fresh option object and replaces
        // the earlier one.
        InitLocation();
        mLocationClient.start();
        mLocationClient.requestLocation();// 异步定位请求，结果通过监听接口回调
    }

    /**
     * 停止Location client
     */
    public void stopLocationClient() {
        Log.d(TAG, "location_stop");
        mLocationClient.stop();
    }
}
