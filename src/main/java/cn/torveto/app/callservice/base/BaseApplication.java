/*
 * Sets up process-wide services when the application starts and exposes them through static
 * getters: the application context, one Volley request queue shared by the request classes, the
 * main thread id and a main-thread Handler. The getters return null or 0 if they are called before
 * onCreate has run.
 */
package cn.torveto.app.callservice.base;

import android.content.Context;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.tencent.bugly.crashreport.CrashReport;

import org.litepal.LitePalApplication;

public class BaseApplication extends LitePalApplication {
	public static RequestQueue queue;
	private static int mainThreadId;
	private static Handler handler;
	private static Context mContext;
	private static final String TAG = "BaseApplication";


	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();

		JPushInterface.init(this);
		queue = Volley.newRequestQueue(getApplicationContext());

		mainThreadId = android.os.Process.myTid();
		// onCreate runs on the main thread, so this Handler binds to the main looper.
		handler = new Handler();
		/***** Bugly *****/
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
	}


	public static Context getContext() {
		return mContext;
	}

	public static RequestQueue getQueue() {
		return queue;
	}

	public static int getMainThreadId() {
		return mainThreadId;
	}

	public static Handler getHandler() {
		return handler;
	}
}
