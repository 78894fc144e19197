// Stand-in for Bugly's CrashReport: crash reports go nowhere; only a log line.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean debug) {
        Log.d("CrashReport", "crash reporting is not available here (app id " + appId + ")");
    }
}
