/*
 * Screen for moving the account to a new phone number: the user asks for an SMS verification code,
 * then submits the new number, code and password. CodeProtocol and ChangePhoneProtocol read the
 * phoneNumber, validateCode and password fields when the request is built, so onClick and register
 * refresh those fields before each request. A successful code request starts TimeThread, which
 * counts down once a second by posting messages to MyHandler on the UI thread; these relabel and
 * lock the button, then unlock it at the end. A successful change clears all preferences and sends
 * the user to LoginActivity.
 */
package cn.torveto.app.callservice.usercenter;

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
import android.widget.TextView;

import cn.torveto.app.callservice.R;
import cn.torveto.app.callservice.base.BaseActivity;
import cn.torveto.app.callservice.base.BaseProtocol;
import cn.torveto.app.callservice.base.Urls;
import cn.torveto.app.callservice.login.LoginActivity;
import cn.torveto.app.callservice.utils.CommonUtils;
import cn.torveto.app.callservice.utils.PrefUtils;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener{

    private EditText etPhone;
    private EditText mEtValidate;
    private EditText etPassword;
    private Button btnGetValidate;
    private TextView tvChange;
    /*
     * 这里是验证码倒计时数值60秒
     */
    int count = 60;
    /*
     * 倒计时用的Handler
     */
    MyHandler handler;
    private CodeProtocol mCodeRequest;
    /**
     * Shared with both protocols: written on the UI thread before each request and read when the
     * request params are built.
     */
    String phoneNumber;
    String validateCode;
    private ChangePhoneProtocol mChangePhoneRequest;
    private String params;
    /**
     * Read from its field in register just before the change request; only that request sends it.
     */
    String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        initView();
        initData();
    }
    private void initView() {
        etPhone = (EditText) findViewById(R.id.et_phone);
        mEtValidate = (EditText) findViewById(R.id.et_code);
        etPassword = (EditText) findViewById(R.id.et_password);
        btnGetValidate = (Button) findViewById(R.id.btn_get_code);
        btnGetValidate.setOnClickListener(this);
        tvChange = (TextView) findViewById(R.id.tv_change);
        tvChange.setOnClickListener(this);
        setTitle("更换手机号");
        setBackgroundColor("#000000");
        setTextColor("#ffffff");
        setLeftShowing(true);
    }

    private void initData() {
        // Created here on the UI thread, so its messages are handled on the main looper and may
        // safely update the button.
        handler = new MyHandler();

        mCodeRequest = new CodeProtocol();
        mCodeRequest.setOnResultChangeListener(new BaseProtocol.onResultChangeListener() {
            @Override
            public void onSuccessResult(String result) {
                boolean isFail = false;
                // Special string results "fail" and "token" come back instead of JSON. On "token"
                // the app's launch activity is started with CLEAR_TOP, and both cases show the
                // error toast.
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
                    parseCode(result);
                }
            }
        });

        mChangePhoneRequest = new ChangePhoneProtocol();
        mChangePhoneRequest.setOnResultChangeListener(new BaseProtocol.onResultChangeListener() {
            @Override
            public void onSuccessResult(String result) {
                boolean isFail = false;
                // Same sentinel handling as the code request; a JSON body goes to parseRegister.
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
                    parseRegister(result);
                }

            }
        });
    }
    private void getValidate() {
        phoneNumber = etPhone.getText().toString().trim();

        // The code request is sent only for a number CommonUtils.isPhone accepts; otherwise a
        // toast asks for a valid one.
        if (!CommonUtils.isPhone(phoneNumber)) {
            CommonUtils.showToast(mContext, "请输入正确的手机号码");
        } else {
            try {
                mCodeRequest.getDataFromNet();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    private void parseCode(String s) {
        JSONObject jsonObject = JSONObject.parseObject(s);
        // A body that does not parse to an object is ignored without any message.
        if (jsonObject != null) {
            String code = jsonObject.getString("code");

            if ("success".equals(code)) {
                // A count from 1 to 59 means a countdown is in progress, so the button is just
                // kept disabled. Any other value, such as the initial 60 or the -1 left after a
                // countdown, resets count to 60 and starts a new TimeThread.
                if (count > 0 && count < 60) {
                    btnGetValidate.setEnabled(false);
                } else {
                    count = 60;
                    new Thread(new TimeThread()).start();
                }
            } else {
                CommonUtils.showToast(mContext, jsonObject.getString("message"));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both fields are re-read on every click, before the switch, so the protocols see what is
        // currently typed.
        phoneNumber = etPhone.getText().toString().trim();
        validateCode = mEtValidate.getText().toString().trim();

        switch (v.getId()) {
            case R.id.btn_get_code:
                getValidate();
                break;
            case R.id.tv_change:
                // Phone and code must be non-empty here; the phone format is not checked again,
                // and the password is checked later in register.
                if (TextUtils.isEmpty(phoneNumber)) {
                    CommonUtils.showToast(this, "请输入手机号");
                    return;
                }
                if (TextUtils.isEmpty(validateCode)) {
                    CommonUtils.showToast(this, "请输入验证码");
                    return;
                }
                register();
                // 从服务器验证验证码
                break;
        }
    }
    private void register() {
        params = "mobile=" + phoneNumber;
        password = etPassword.getText().toString().trim();
        Log.i("请求参数", params);
        // An empty password blocks the request with a toast.
        if (TextUtils.isEmpty(password)) {
            CommonUtils.showToast(this, "密码不能为空啊啊啊啊啊");
        } else {
            try {
                mChangePhoneRequest.getDataFromNet();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    private void parseRegister(String s) {
        JSONObject jsonObject = JSONObject.parseObject(s);
        Log.d("唯一性校验", jsonObject+"");
        // A body that does not parse to an object gives the failure toast instead.
        if (jsonObject != null) {
            String code = jsonObject.getString("code");
            // On success every stored preference is cleared, including the token, and
            // LoginActivity replaces this finished screen.
            if ("success".equals(code)) {
                showToast("更换手机成功,请新登录");
                PrefUtils.clear(mContext);
                startActivity(new Intent(mContext,LoginActivity.class));
                finish();
            } else {
                CommonUtils.showToast(mContext, jsonObject.getString("message"));
            }
        } else {
            CommonUtils.showToast(mContext, "注册失败,稍后请重试");
        }
    }

    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 1 carries the remaining seconds in obj: for example, 42 shows "42s" on a gray,
            // disabled button. Any other what restores the red, enabled button with its original
            // label.
            if (msg.what == 1) {
                btnGetValidate.setText(msg.obj.toString() + "s");
                btnGetValidate.setBackgroundResource(R.drawable.shape_around_gray_back);
                btnGetValidate.setTextColor(getResources().getColor(R.color.red));
                btnGetValidate.setEnabled(false);
            } else {
                btnGetValidate.setEnabled(true);
                btnGetValidate.setText("获取验证码");
                btnGetValidate.setTextColor(getResources().getColor(R.color.bg_white));
                btnGetValidate.setBackgroundResource(R.drawable.shape_around_red);
            }
        }
    }
    class TimeThread extends Thread {
        @Override
        public void run() {
            super.run();
            Looper.prepare();
            try {
                // Sends count from its current value down to 0, one message per second. It then
                // leaves the loop with count at -1 and sends what 2 to restore the button;
                // starting from 60, that is 61 ticks.
                while (count != -1) {
                    Message message = handler.obtainMessage();
                    message.obj = count;
                    message.what = 1;
                    handler.sendMessage(message);
                    count--;
                    sleep(1000);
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
     * Change request: the token from preferences, channel "mobile", the new number as account, the
     * verification code and the password, all read from the activity's fields when the request is
     * built.
     */
    private class ChangePhoneProtocol extends BaseProtocol {

        @Override
        public String getRequestAddress() {
            return Urls.CHANGE_PHONE;
        }

        @Override
        public Map<String, String> getRequestParams() {
            Map<String, String> map = new HashMap<>();
            map.put("_t", PrefUtils.getString(mContext, "token", ""));
            map.put("channel", "mobile");
            map.put("account", phoneNumber);
            map.put("code", validateCode);
            map.put("password", password);
            return map;
        }
    }
    /**
     * The code request carries no token; it sends only the channel and the number read from
     * etPhone at the last click.
     */
    private class CodeProtocol extends BaseProtocol {

        @Override
        public String getRequestAddress() {
            return Urls.GET_CODE;
        }

        @Override
        public Map<String, String> getRequestParams() {
            Map<String, String> map = new HashMap<>();
            map.put("channel", "mobile");
            map.put("account", phoneNumber);
            return map;
        }
    }

}
