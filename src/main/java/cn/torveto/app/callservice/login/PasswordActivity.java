/*
 * Lets a user reset a forgotten password by phone: one button requests a verification code, and a
 * second sends the phone, code and new password. Two BaseProtocol subclasses read their parameters
 * from the edit texts, and their success listeners route responses to parseCode and parsePassword.
 * A successful code response starts TimeThread, which lowers the shared count field once a second
 * and posts each value to MyHandler. MyHandler shows the seconds left on the code button and
 * re-enables it when the count ends. On a successful change the activity hands the phone back to
 * its caller and finishes.
 */
package cn.torveto.app.callservice.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.torveto.app.callservice.R;
import cn.torveto.app.callservice.base.BaseActivity;
import cn.torveto.app.callservice.base.BaseProtocol;
import cn.torveto.app.callservice.base.Urls;
import cn.torveto.app.callservice.utils.CommonUtils;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码修改页面
 */
public class PasswordActivity extends BaseActivity {

    private static final String TAG = "PasswordActivity";

    @Bind(R.id.et_new) EditText mEtNew;
    @Bind(R.id.et_confirm)
    EditText mEtConfirm;
    @Bind(R.id.et_phone) EditText mEtPhone;
    @Bind(R.id.et_code) EditText mEtCode;
    @Bind(R.id.btn_code)
    Button mBtnCode;
    @Bind(R.id.btn_change)
    Button mBtnChange;
    MyHandler handler;
    private GetCodeProtocol mGetCodeRequest;
    private PasswordProtocol mPasswordRequest;
    /**
     * Seconds left in the resend countdown, lowered by TimeThread and read by parseCode; it starts
     * at 60 and ends at -1 once a countdown has run out.
     */
    int count = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        // Must follow setContentView so the generated binder can find each view by id.
        ButterKnife.bind(this);
        super.setTitle("修改密码");
        setBackgroundColor("#000000");
        setTextColor("#ffffff");
        initData();
    }

    private void initData() {
        // The no-argument Handler constructor attaches to the looper of the creating thread, here
        // the UI thread, so TimeThread's messages update the button on the UI thread.
        handler = new MyHandler();
        mGetCodeRequest = new GetCodeProtocol();
        mGetCodeRequest.setOnResultChangeListener(new BaseProtocol.onResultChangeListener() {
            @Override
            public void onSuccessResult(String result) {
                parseCode(result);
            }
        });
        mPasswordRequest = new PasswordProtocol();
        mPasswordRequest.setOnResultChangeListener(new BaseProtocol.onResultChangeListener() {
            @Override
            public void onSuccessResult(String result) {
                parsePassword(result);
            }
        });
    }

    /**
     * Expects a JSON object with a "code" field. "success" shows a toast, returns the trimmed
     * phone under "phone" with result code 1 and closes the screen. Any other code shows the
     * server's "message". A null parse result is ignored without feedback.
     */
    private void parsePassword(String result) {
        Log.d(TAG, result);
        JSONObject jsonObject = JSONObject.parseObject(result);
        if (jsonObject != null) {
            if (jsonObject.getString("code").equals("success")) {
                CommonUtils.showToast(this, "修改密码成功");
                Intent intent = new Intent();
                intent.putExtra("phone", mEtPhone.getText().toString().trim());
                setResult(1, intent);
                finish();
            }else {
                CommonUtils.showToast(this, jsonObject.getString("message"));
            }
        }
    }

    @OnClick({R.id.btn_code, R.id.btn_change})
    public void onClick(View view) {
        // Both buttons reach this method through the generated binder, and the view id picks the
        // action.
        switch (view.getId()) {
            case R.id.btn_code:
                chooseWhetherToSend();
                break;
            case R.id.btn_change:
                setPassword();
                break;
            default:
                break;
        }
    }

    /**
     * 设置新密码
     */
    private void setPassword() {
        // isEmpty has already shown a toast for the failing field, so a true result just stops
        // here.
        if (isEmpty()) {
            return;
        } else {
            try {
                // Only an IOException from starting the request is caught here; the reply comes
                // back through the listener set in initData.
                mPasswordRequest.getDataFromNet();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 选择是否发送校验码
     */
    private void chooseWhetherToSend() {
        // The untrimmed text is checked here, and GetCodeProtocol also sends it untrimmed.
        if (!CommonUtils.isPhone(mEtPhone.getText().toString())) {
            CommonUtils.showToast(this, "请输入正确的手机号码");
        } else {
            try {
                mGetCodeRequest.getDataFromNet();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true after showing a toast for the first failed check, taken in order: new password
     * empty, shorter than 6 characters, confirmation empty, confirmation different, code empty.
     * For example "abc12" stops at the length check and the later checks never run. The phone
     * number is not checked here.
     */
    private boolean isEmpty() {
        if (TextUtils.isEmpty(mEtNew.getText().toString())) {
            CommonUtils.showToast(this, "新密码不能为空");
            return true;

        } else if (mEtNew.getText().toString().length() < 6) {
            CommonUtils.showToast(this, "密码长度不能低于六位");
            return true;

        } else if (TextUtils.isEmpty(mEtConfirm.getText().toString())) {
            CommonUtils.showToast(this, "确认密码不能为空");
            return true;

        } else if (!mEtNew.getText().toString().equals(mEtConfirm.getText().toString())) {
            CommonUtils.showToast(this, "新旧密码不一致");
            return true;

        } else if (TextUtils.isEmpty(mEtCode.getText().toString())) {
            CommonUtils.showToast(this, "验证码不能为空");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Requests a code for the typed phone; it differs from the register screen's request in
     * sending "findpwd" as "b" instead of "reg".
     */
    private class GetCodeProtocol extends BaseProtocol {

        @Override
        public String getRequestAddress() {
            return Urls.GET_CODE;
        }

        @Override
        public Map<String, String> getRequestParams() {
            Map<String, String> map = new HashMap<>();
            map.put("account", mEtPhone.getText().toString());
            map.put("channel", "mobile");
            map.put("b", "findpwd");
            return map;
        }
    }

    private void parseCode(String s) {
        JSONObject jsonObject = JSONObject.parseObject(s);
        if (jsonObject != null) {
            Log.d("验证码json数据", jsonObject + "");
            if ("success".equals(jsonObject.getString("code"))) {
                // A count strictly between 0 and 60 means a countdown is running, so the button is
                // only disabled and no second thread starts; any other value restarts the
                // countdown from 60.
                if (count > 0 && count < 60) {   // 证码获取中...
                    mBtnCode.setEnabled(false);
                } else { // 验证码失效
                    count = 60;
                    new Thread(new TimeThread()).start();   // 开启计时线程
                }
            } else {
                CommonUtils.showToast(this, jsonObject.getString("message"));
            }
        }
    }

    /**
     * what 1 carries the seconds left in obj and shows them on a grey, disabled button; any other
     * what restores the red, enabled get-code button.
     */
    private class MyHandler extends Handler {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                mBtnCode.setText(msg.obj.toString() + "s");
                mBtnCode.setBackgroundResource(R.drawable.shape_around_gray_back);
                mBtnCode.setTextColor(getResources().getColor(R.color.red));
                mBtnCode.setEnabled(false);
            } else {
                mBtnCode.setEnabled(true);
                mBtnCode.setText("获取验证码");
                mBtnCode.setTextColor(getResources().getColor(R.color.bg_white));
                mBtnCode.setBackgroundResource(R.drawable.shape_around_red);
            }
        }
    }

    /**
     * Posts count, lowers it and sleeps a second until count reaches -1. Starting from 60 this
     * posts 61 ticks, 60 down to 0, over about 61 seconds, then one what 2 message that resets the
     * button.
     */
    private class TimeThread extends Thread {
        @Override
        public void run() {
            super.run();
            Looper.prepare();
            try {
                while (count != -1) {
                    // obtainMessage takes a pooled Message whose target is already handler.
                    Message message = handler.obtainMessage();
                    // Boxing copies the current value, so the tick shows the number from before
                    // the decrement below.
                    message.obj = count;
                    message.what = 1;
                    handler.sendMessage(message);
                    count--;
                    Thread.sleep(1000);
                }
                Message message = handler.obtainMessage();
                message.what = 2;
                handler.sendMessage(message);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Looper.loop();
            }
        }
    }
    /**
     * Sends the trimmed phone, new password and code; the confirmation field is only used by the
     * local checks in isEmpty.
     */
    private class PasswordProtocol extends BaseProtocol {

        @Override
        public String getRequestAddress() {
            return Urls.USER_CHANGE_PASSWORD;
        }

        @Override
        public Map<String, String> getRequestParams() {
            Map<String, String> map = new HashMap<>();
            map.put("channel", "mobile");
            map.put("account", mEtPhone.getText().toString().trim());
            map.put("newpasswod", mEtNew.getText().toString().trim());
            map.put("code", mEtCode.getText().toString().trim());
            return map;
        }
    }
}
