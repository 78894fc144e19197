/*
 * Shows the installed version name on a settings screen and asks the server for version data each
 * time the check button is tapped. The request object and its result listener are built once in
 * initData, and onClick reuses them. When the reply has the published flag set, the newest
 * version, download link and release notes go to the auto-update manager; otherwise a toast is
 * shown.
 */
package cn.torveto.app.callservice.login;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.torveto.app.callservice.R;
import cn.torveto.app.callservice.base.BaseActivity;
import cn.torveto.app.callservice.base.DoubleRequest;
import cn.torveto.app.callservice.base.Urls;
import cn.torveto.app.callservice.entity.VersionBean;
import cn.torveto.app.callservice.manager.AutoUpdateManager;
import cn.torveto.app.callservice.utils.AppUtils;
import cn.torveto.app.callservice.utils.CommonUtils;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvVersion;
    private Button btnCheck;
    private CheckVersionRequest mCheckVersionRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // initView must run first, because initData writes the version text into tvVersion, which
        // is only looked up in initView.
        initView();
        initData();
    }

    private void initView() {
        setTitle("设置");
        setBackgroundColor("#000000");
        setTextColor("#ffffff");
        setLeftShowing(true);
        tvVersion = (TextView) findViewById(R.id.tv_version);
        btnCheck = (Button) findViewById(R.id.btn_check);
        btnCheck.setOnClickListener(this);
    }

    private void initData() {

        String currentVer = AppUtils.getVersionName(mContext);
        tvVersion.setText(currentVer);
        // Built once here and reused by every tap; the listener receives the reply parsed as a
        // VersionBean.
        mCheckVersionRequest = new CheckVersionRequest(mContext, VersionBean.class, true, new DoubleRequest.onResultChangeListener<VersionBean>() {
            @Override
            public void onSuccessResult(VersionBean DefinedBean) {
                boolean isPub = DefinedBean.isPub();
                if (isPub) {
                    String version = DefinedBean.getVersion();
                    String url = DefinedBean.getUrl();
                    String content = DefinedBean.getReleaseNotes();
                    // The splash screen calls checkAutoUpdate with false; this screen calls
                    // checkAutoUpdateFromSetting with true.
                    AutoUpdateManager.checkAutoUpdateFromSetting(mContext, true, version, url, content);
                } else {
                    CommonUtils.showToast(mContext, "服务端异常,请稍后再试");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_check:
                // Each tap calls getDataFromNet again on the same request object, and the result
                // comes back through the listener set in initData.
                mCheckVersionRequest.getDataFromNet();
                break;
        }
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
            // The only override: it gives the base request its address, which is the same one
            // SplashActivity's request uses.
            return Urls.CHECK_VERSION;
        }


    }
}
