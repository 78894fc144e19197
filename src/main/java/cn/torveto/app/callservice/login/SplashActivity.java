/*
 * Runs the full-screen startup page: it records the display size into shared constants and, after
 * a fixed delay, decides where to go. A saved code of "401" skips the version check and picks the
 * next screen from the stored token alone. Otherwise a version request is sent. If the reply marks
 * a version as published, it goes to the update manager and this activity neither opens another
 * screen nor finishes. If not, the stored token and code choose the login or main screen and the
 * splash finishes.
 */
package cn.torveto.app.callservice.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import cn.torveto.app.callservice.R;
import cn.torveto.app.callservice.base.BaseActivity;
import cn.torveto.app.callservice.base.Constant;
import cn.torveto.app.callservice.base.DoubleRequest;
import cn.torveto.app.callservice.base.Urls;
import cn.torveto.app.callservice.entity.VersionBean;
import cn.torveto.app.callservice.main.MainActivity;
import cn.torveto.app.callservice.manager.AutoUpdateManager;
import cn.torveto.app.callservice.utils.PrefUtils;

public class SplashActivity extends BaseActivity {

    private CheckVersionRequest mCheckVersionRequest;
    /**
     * Set to the newly created activity on each onCreate.
     */
    public static SplashActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        instance = this;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The screen size in pixels is written into Constant at startup so that other classes can
        // read it.
        Constant.SCREEN_WIDTH = dm.widthPixels;
        Constant.SCREEN_HEIGHT = dm.heightPixels;
        // The request must exist before jumpNextPage posts its delayed task, because that task may
        // call checkVersion, which uses this field.
        mCheckVersionRequest = new CheckVersionRequest(mContext, VersionBean.class, true, new DoubleRequest.onResultChangeListener<VersionBean>() {
            @Override
            public void onSuccessResult(VersionBean DefinedBean) {
                boolean isPub = DefinedBean.isPub();
                if (isPub) {
                    Log.d("version----->", DefinedBean.getReleaseNotes() + "");
                    String version = DefinedBean.getVersion();
                    String url = DefinedBean.getUrl();
                    String content = DefinedBean.getReleaseNotes();
                    // The false flag marks the automatic check. This branch starts no next screen
                    // and does not call finish.
                    AutoUpdateManager.checkAutoUpdate(SplashActivity.this, false, version, url, content);
                } else {
                    String token = PrefUtils.getString(SplashActivity.this, "token", "");
                    // With no published update, an empty token leads to login, a token with the
                    // saved code "401" also leads to login, and any other token leads to main. For
                    // example, token "abc" with code "" opens MainActivity.
                    if (token == null || TextUtils.isEmpty(token)) {
                        startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                    } else {
                        String code = PrefUtils.getString(mContext, "code", "");
                        if (code.equals("401")) {
                            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                        } else {
                            startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        }
                    }
                    // finish runs on all three routes, so pressing back from the next screen does
                    // not return to the splash.
                    finish();
                }
            }
        });
        jumpNextPage();
    }

    /**
     * 不检查新版本
     */
    public void doNotCheckVersion() {
        // Routes on the token only and does not read the saved code, so the "401" rule has to be
        // checked before calling this, as jumpNextPage does.
        String token = PrefUtils.getString(this, "token", "");
        if (token == null || TextUtils.isEmpty(token)) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    /**
     * 检查新版本
     */
    private void checkVersion() {
        // The result arrives in the listener built in onCreate, not here.
        mCheckVersionRequest.getDataFromNet();

    }

    private void jumpNextPage() {
        // The Handler is created on the main thread, so the runnable runs there after 2000 ms and
        // the splash layout stays visible for two seconds.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String code = PrefUtils.getString(mContext, "code", "");
                // A stored code of "401" bypasses the version request entirely.
                if (code.equals("401")) {
                    doNotCheckVersion();
                } else {
                    // The switch value is a fixed literal equal to the second case label, so as
                    // written this branch calls checkVersion; only the other label leads to
                    // doNotCheckVersion.
                    switch ("http://app.vendor.example") {
                        case "http://demo.app.vendor.example"://测试环境
                            doNotCheckVersion();
                            break;
                        case "http://app.vendor.example"://正式环境
                            checkVersion();
                            break;
                    }
                }
            }
        };
        handler.postDelayed(runnable, 2000);

    }

    /**
     * 获取版本号
     */
    private class CheckVersionRequest extends DoubleRequest<VersionBean, VersionBean> {

        public CheckVersionRequest(Context mContext, Class<VersionBean> versionBeanClass, boolean isBean, onResultChangeListener<VersionBean> listener) {
            super(mContext, versionBeanClass, isBean, listener);
        }

        @Override
        public String getRequestAddress() {
            // Same address as the request in SettingActivity.
            return Urls.CHECK_VERSION;
        }


    }
}
