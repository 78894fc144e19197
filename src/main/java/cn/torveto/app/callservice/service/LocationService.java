/*
 * Runs as a started service that cannot be bound and receives Baidu location results itself. Each
 * start command creates a Timer and a location client and begins locating. onDestroy cancels the
 * timer and stops the client, so nothing keeps running after the service ends.
 */
package cn.torveto.app.callservice.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import cn.torveto.app.callservice.manager.MapLocationManager;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 获取用户经纬度service
 * 
 */
public class LocationService extends Service implements BDLocationListener {

    private MapLocationManager locationManager;
    private Timer timer;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command stops the previous timer and client and makes a new pair, which is
        // what onDestroy stops.
        if (timer != null) {
            timer.cancel();
            // locationManager is set on the line right after timer, so it is non-null here
            // whenever timer is non-null.
            locationManager.stopLocationClient();
        }
        timer = new Timer();
        locationManager = new MapLocationManager(getApplicationContext(), this);
        locationManager.getLocation();
        // 延迟0s，然后每隔5分钟执行一次
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
            }
        }, 0, 300000);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Log.e("=======service=======", "==关闭服务==");
        super.onDestroy();
        // The checks let onDestroy run safely when no start command ever created the timer or
        // client.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (locationManager != null) {
            locationManager.stopLocationClient();
        }
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
    }

    public void UpdateLocation(String longitude, String latitude) {
    }

    protected void parseUpdateAddress(String str) {
        // A null parse result only triggers a short toast; any other result is parsed and then
        // left unused.
        JSONObject json = JSONObject.parseObject(str);
        if (json == null) {
            Toast.makeText(this, "数据为空", Toast.LENGTH_SHORT).show();
        }
    }
}
