/*
 * Registers a new account in two network steps. The get-code button asks the server for a code for
 * the typed phone, and the register button sends phone, code and password once the local checks
 * pass. Click copies the phone and code into shared strings that the inner protocol classes put
 * into their request maps, and register sets the password string the same way. A successful code
 * response saves the phone in preferences, which onResume puts back in the field, and starts the
 * same 60-second countdown thread and handler as the password screen. A successful registration
 * returns the phone with RESULT_OK.
 */
package cn.torveto.app.callservice.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.torveto.app.callservice.R;
import cn.torveto.app.callservice.base.BaseActivity;
import cn.torveto.app.callservice.base.BaseProtocol;
import cn.torveto.app.callservice.base.Urls;
import cn.torveto.app.callservice.utils.CommonUtils;
import cn.torveto.app.callservice.utils.EmptyUtils;
import cn.torveto.app.callservice.utils.PrefUtils;
import cn.torveto.app.callservice.utils.StringUtils;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity {
    @Bind(R.id.et_phone) EditText mEtPhone;
    @Bind(R.id.et_validate) EditText mEtValidate;
    @Bind(R.id.btn_get_code)
    Button mBtnGetCode;
    @Bind(R.id.et_password) EditText mEtPassword;
    @Bind(R.id.protocol) CheckBox mProtocol;
    @Bind(R.id.tv_protocol) TextView mTvProtocol;
    @Bind(R.id.btn_register)
    Button mBtnRegister;
    MyHandler handler;
    private GetCodeProtocol mGetCodeRequest;
    private RegisterProtocol mRegisterRequest;
    int count = 60;
    /**
     * Snapshots of the inputs, taken in Click, getCode and register, and read when the protocol
     * classes build their parameter maps.
     */
    String phoneNumber;
    String validateCode;
    String password;
    private String params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        super.setTitle("用户注册");
        setBackgroundColor("#000000");
        setTextColor("#ffffff");
        setLeftShowing(true);
        ButterKnife.bind(this);
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The "reg" value is written after a successful code request, so on return the field shows
        // the number that last got a code; an empty value leaves the field as it is.
        String phone = PrefUtils.getString(mContext, "reg", "");
        if (EmptyUtils.isNotEmpty(phone)) {
            mEtPhone.setText(phone);
        }
    }
    /**
     * 初始化
     */
    private void initData() {
        handler = new MyHandler();
        mGetCodeRequest = new GetCodeProtocol();
        mGetCodeRequest.setOnResultChangeListener(new BaseProtocol.onResultChangeListener() {
            @Override
            public void onSuccessResult(String result) {
                Log.d("code-->", result);
                // Parse errors are printed and swallowed, so a malformed reply leaves the button
                // and countdown unchanged.
                try {
                    parseCode(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // 注册请求
        mRegisterRequest = new RegisterProtocol();
        mRegisterRequest.setOnResultChangeListener(new BaseProtocol.onResultChangeListener() {
            @Override
            public void onSuccessResult(String result) {
                try {
                    parseRegister(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while parsing the registration reply shows the same generic
                    // failure toast as a null parse.
                    CommonUtils.showToast(RegisterActivity.this, "注册失败,稍后请重试");
                }
            }
        });
    }

    @OnClick({R.id.btn_get_code, R.id.protocol, R.id.tv_protocol,
            R.id.btn_register})
    public void Click(View v) {
        // Re-read on every click, including the agreement link, so a later request carries the
        // latest input.
        phoneNumber = mEtPhone.getText().toString().trim();
        validateCode = mEtValidate.getText().toString().trim();
        switch (v.getId()) {
            case R.id.btn_get_code:
                getCode();
                break;
            case R.id.tv_protocol:
                getRegisterProtocol();
                break;
            case R.id.btn_register:
                // Checked in order: phone, code, then agreement; the first failure shows a toast
                // and stops. The password is checked later, in register.
                if (TextUtils.isEmpty(phoneNumber)) {
                    CommonUtils.showToast(RegisterActivity.this, "请输入手机号");
                    break;
                }
                if (TextUtils.isEmpty(validateCode)) {
                    CommonUtils.showToast(RegisterActivity.this, "请输入验证码");
                    break;
                }
                if (!mProtocol.isChecked()) {
                    CommonUtils.showToast(RegisterActivity.this, "请阅读并同意用户协议");
                    break;
                }
                register();
                break;
            default:
                break;
        }
    }




    private void getCode() {
        // Re-reads the phone so the number sent is the one validated just below.
        phoneNumber = mEtPhone.getText().toString().trim();
        if (!CommonUtils.isPhone(phoneNumber)) {
            CommonUtils.showToast(this, "请输入正确的手机号码");
        } else {
            try {
                mGetCodeRequest.getDataFromNet();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private class GetCodeProtocol extends BaseProtocol {

        @Override
        public String getRequestAddress() {
            return Urls.GET_CODE;
        }

        @Override
        public Map<String, String> getRequestParams() {
            Map<String, String> map = new HashMap<>();
            map.put("channel", "mobile");
            map.put("account", phoneNumber);
            map.put("b", "reg");
            return map;
        }
    }

    private void parseCode (String s) {
        Log.d("parseCode--->", s);
        JSONObject jsonObject = JSONObject.parseObject(s);
        if (jsonObject != null) {
            String code = jsonObject.getString("code");

            if ("success".equals(code)) {
                // Stores the untrimmed text, while the request itself used the trimmed
                // phoneNumber.
                PrefUtils.setString(mContext, "reg", mEtPhone.getText().toString());
                // Same rule as the password screen: a count between 0 and 60 means a countdown is
                // already running.
                if (count > 0 && count < 60) {   // 证码获取中...
                    mBtnGetCode.setEnabled(false);
                } else { // 验证码失效
                    count = 60;
                    new Thread(new TimeThread()).start();   // 开启计时线程
                }
            } else {
                CommonUtils.showToast(mContext, jsonObject.getString("message"));
            }


        }
    }
    /**
     * 打开注册协议界面
     */
    private void getRegisterProtocol() {
        Intent intent = new Intent(this, ProtocolActivity.class);
        startActivity(intent);
    }
    /**
     * 用户注册方法
     */
    private void register() {
        // The password must be 6 to 20 characters, pass StringUtils.isNumOrChar, and not be all
        // letters or all digits. For example "abc123" passes, while "123456" fails the last check.
        // Every failure shows the same format message.
        params = "mobile="+phoneNumber;
        password = mEtPassword.getText().toString().trim();
        Log.i("请求参数",params);
        if (TextUtils.isEmpty(password)) {
            CommonUtils.showToast(this, "密码不能为空");
        } else if (password.length() < 6 || password.length() > 20) {
            CommonUtils.showToast(this, "密码由6—20位数字和字母组成");
        } else {
            if (!StringUtils.isNumOrChar(password)) {
                CommonUtils.showToast(this, "密码由6—20位数字和字母组成");
            } else {
                if (StringUtils.isAllChar(password) || StringUtils.isAllNum(password)) {
                    CommonUtils.showToast(this, "密码由6—20位数字和字母组成");
                } else {
                    try {
                        mRegisterRequest.getDataFromNet();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    private class RegisterProtocol extends BaseProtocol {

        @Override
        public String getRequestAddress() {
            return Urls.USER_REGISTER;
        }

        @Override
        public Map<String, String> getRequestParams() {
            Map<String, String> map = new HashMap<>();
            map.put("channel", "mobile");
            map.put("account", phoneNumber);
            map.put("password", password);
            map.put("code", validateCode);
            map.put("profile_key", "type");
            map.put("profile_value", "client");
            return map;
        }
    }

    /**
     * A null parse shows a generic failure toast. A "success" code returns the phone under "phone"
     * with RESULT_OK and finishes; any other code shows the server's message.
     */
    private void parseRegister(String s) {
        JSONObject jsonObject = JSONObject.parseObject(s);
        Log.d("唯一性校验", jsonObject + "");
        if (jsonObject != null) {
            String code = jsonObject.getString("code");
            if ("success".equals(code)) {
                Intent intent = new Intent();
                intent.putExtra("phone", phoneNumber);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                CommonUtils.showToast(mContext, jsonObject.getString("message"));
            }

        } else {
            CommonUtils.showToast(RegisterActivity.this, "注册失败,稍后请重试");
        }

    }


    /**
     * Same button states as the password screen, except the tick text reads as resend after N
     * seconds.
     */
    class MyHandler extends Handler {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                mBtnGetCode.setText("重新获取" + msg.obj.toString() + "s" + "后");
                mBtnGetCode.setBackgroundResource(R.drawable.shape_around_gray_back);
                mBtnGetCode.setTextColor(getResources().getColor(R.color.red));
                mBtnGetCode.setEnabled(false);
            } else {
                mBtnGetCode.setEnabled(true);
                mBtnGetCode.setText("获取验证码");
                mBtnGetCode.setTextColor(getResources().getColor(R.color.bg_white));
                mBtnGetCode.setBackgroundResource(R.drawable.shape_around_red);
            }
        }
    }

    /**
     * Same countdown as the password screen: 61 ticks from 60 down to 0 a second apart, then a
     * what 2 message that restores the button.
     */
    class TimeThread extends Thread {
        @Override
        public void run() {
            super.run();
            Looper.prepare();
            try {
                while (count != -1) {
                    Message message = handler.obtainMessage();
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

}
