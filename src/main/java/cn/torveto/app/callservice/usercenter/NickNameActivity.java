/*
 * Lets the user edit a nickname and save it to the server. Tapping the right title item checks
 * that the trimmed text is not empty, then SaveDataProtocol sends it with the stored token. The
 * listener set in initData turns the reply into a toast and, on success, returns the name to the
 * caller as the "name" extra with RESULT_OK. initView must run before initData and before any
 * save, because the request params and the success path both read etNick.
 */
package cn.torveto.app.callservice.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import cn.torveto.app.callservice.R;
import cn.torveto.app.callservice.base.BaseActivity;
import cn.torveto.app.callservice.base.BaseProtocol;
import cn.torveto.app.callservice.base.Urls;
import cn.torveto.app.callservice.utils.CommonUtils;
import cn.torveto.app.callservice.utils.PrefUtils;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class NickNameActivity extends BaseActivity {
    private EditText etNick;
    /**
     * Built once in initData; the same instance sends every save, and its listener handles each
     * reply.
     */
    private SaveDataProtocol saveDataRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nick_name);
        initView();
        initData();
    }

    private void initView() {
        setTitle("设置昵称");
        setBackgroundColor("#000000");
        setTextColor("#ffffff");
        setLeftShowing(true);
        setRightShowing(true);
        etNick = (EditText) findViewById(R.id.et_nick);
    }

    private void initData() {
        saveDataRequest = new SaveDataProtocol();
        saveDataRequest.setOnResultChangeListener(new BaseProtocol.onResultChangeListener() {
            @Override
            public void onSuccessResult(String result) {
                Log.d("age---->", result);
                boolean isFail = false;
                // The literal replies "fail" and "token" skip JSON parsing and show the shared
                // error toast; for "token" the app's launch intent is also started with
                // FLAG_ACTIVITY_CLEAR_TOP.
                switch (result) {
                    case "fail":
                        isFail = true;
                        break;
                    case "token":
                        isFail = true;
                        Intent i = getBaseContext().getPackageManager()
                                .getLaunchIntentForPackage(getBaseContext().getPackageName());
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        break;

                }
                if (isFail) {
                    CommonUtils.showToast(mContext, getResources().getString(R.string.err_token));
                } else {
                    JSONObject jsonObject = null;
                    // A body that is not valid JSON leaves jsonObject null, which the next check
                    // reports as a failed save.
                    try {
                        jsonObject = JSONObject.parseObject(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (jsonObject == null) {
                        CommonUtils.showToast(mContext, "昵称保存失败");
                    } else if (jsonObject.getString("code").equals("success")) {
                        CommonUtils.showToast(mContext, "昵称保存成功");
                        // The caller reads the trimmed name from this "name" extra; in
                        // PersonDataActivity it arrives under request code 7.
                        Intent intent = new Intent();
                        intent.putExtra("name", etNick.getText().toString().trim());
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        CommonUtils.showToast(mContext, jsonObject.getString("message"));
                    }
                }
            }

        });
    }

    @Override
    public void onRightText(View view) {
        super.onRightText(view);
        // Whitespace-only input counts as empty, so no request is sent for it.
        if (etNick.getText().toString().trim().equals("")) {
            showToast("昵称不能为空");
        } else {
            try {
                saveDataRequest.getDataFromNet();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private class SaveDataProtocol extends BaseProtocol {

        @Override
        public String getRequestAddress() {
            return Urls.SAVE_USER_INFO;
        }

        @Override
        public Map<String, String> getRequestParams() {
            // Built on each request, so the name sent is whatever etNick holds when getDataFromNet
            // runs; "_t" carries the saved token, or an empty string if none is stored.
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("_t", PrefUtils.getString(NickNameActivity.this.mContext, "token", ""));
            hashMap.put("name", etNick.getText().toString().trim());
            return hashMap;
        }
    }
}
