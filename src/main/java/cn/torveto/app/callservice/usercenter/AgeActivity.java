/*
 * Bottom-anchored picker that lets the user choose an age bracket on a wheel, saves it to the
 * server and returns the choice to the caller. onCreate sizes the window to half the screen
 * height. initView then binds the wheel and buttons, and only after that does initData wire the
 * save request and fill the wheel, because initData uses loopView. Wheel selections update the age
 * field. Confirm sends age with the stored token through SaveDataProtocol, and its result listener
 * either shows an error or, on a success code, finishes with RESULT_OK and an "age" extra.
 */
package cn.torveto.app.callservice.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.torveto.app.callservice.R;
import cn.torveto.app.callservice.base.BaseProtocol;
import cn.torveto.app.callservice.base.Urls;
import cn.torveto.app.callservice.utils.CommonUtils;
import cn.torveto.app.callservice.utils.PrefUtils;
import cn.torveto.app.callservice.view.singleWheel.LoopView;
import cn.torveto.app.callservice.view.singleWheel.OnItemSelectedListener;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AgeActivity extends Activity implements View.OnClickListener{

    private TextView tvCancel;
    private TextView tvConfirm;

    private SaveDataProtocol saveDataRequest;
    /**
     * Holds the last label the wheel reported, such as "80后". It is null until the selection
     * listener has run, and it is read when the request params are built.
     */
    private String age;
    LoopView loopView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_age);
        // 从底部弹出
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);  //设置填充的边距
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); //获取对话框当前的参数值
        DisplayMetrics d = getResources().getDisplayMetrics(); // 获取屏幕宽、高用
        // Half the screen height in pixels, truncated: a 1920-pixel-tall display gives a 960-pixel
        // window.
        lp.height = (int) (d.heightPixels * 0.5);
        dialogWindow.setAttributes(lp);

        initView();
        initData();
    }
    private void initData() {
        saveDataRequest = new SaveDataProtocol();
        saveDataRequest.setOnResultChangeListener(new BaseProtocol.onResultChangeListener() {
            @Override
            public void onSuccessResult(String result) {
                Log.d("age---->", result);
                boolean isFail = false;
                // The protocol reports failures as the plain strings "fail" and "token" instead of
                // JSON. On "token" the app's launch activity is also started with CLEAR_TOP, and
                // both cases end in the same error toast.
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
                    CommonUtils.showToast(AgeActivity.this, getResources().getString(R.string.err_token));
                } else {
                    // Parse errors are caught so that text that is not JSON falls through to the
                    // null check and the save-failed toast.
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = JSONObject.parseObject(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (jsonObject == null) {
                        CommonUtils.showToast(AgeActivity.this, "年龄保存失败");
                    } else if (jsonObject.getString("code").equals("success")) {
                        CommonUtils.showToast(AgeActivity.this, "年龄保存成功");
                        // Hands the chosen bracket back to the caller through the result intent.
                        Intent intent = new Intent();
                        intent.putExtra("age", age);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        CommonUtils.showToast(AgeActivity.this, jsonObject.getString("message"));
                    }
                }
            }
        });
        // Ten brackets in order, so index 0 is "00后" and index 9 is "90后". The listener maps a
        // wheel index straight to its label.
        ArrayList<String> list = new ArrayList<>();
        list.add("00后");
        list.add("10后");
        list.add("20后");
        list.add("30后");
        list.add("40后");
        list.add("50后");
        list.add("60后");
        list.add("70后");
        list.add("80后");
        list.add("90后");
        loopView.setNotLoop();
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                age = list.get(index);
            }
        });
        loopView.setItems(list);
        loopView.setInitPosition(0);
        loopView.setTextSize(30);
    }

    private void initView() {
        loopView = (LoopView) findViewById(R.id.lv_choose);

        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                // Cancel returns RESULT_CANCELED with no data.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_confirm:
                // Confirm does not close the screen itself; closing happens only in the success
                // branch of the result listener.
                try {
                    // 保存数据到服务器
                    saveDataRequest.getDataFromNet();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
    /**
     * Each call of getRequestParams reads the token from preferences and the current age, so the
     * request carries the latest wheel selection.
     */
    private class SaveDataProtocol extends BaseProtocol {

        @Override
        public String getRequestAddress() {
            return Urls.SAVE_USER_INFO;
        }

        @Override
        public Map<String, String> getRequestParams() {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("_t", PrefUtils.getString(AgeActivity.this, "token", ""));
            hashMap.put("birthday", age);
            return hashMap;
        }
    }
}
