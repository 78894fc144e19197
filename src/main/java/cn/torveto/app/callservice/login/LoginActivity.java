/*
 * Runs the sign-in screen, which logs in either with an account and password or with a phone
 * number and a one-time code requested from the server. onClick copies both inputs into the phone
 * and password fields on each tap, and the two inner request classes read those fields when they
 * build their parameters; isRandom chooses the login address, the channel parameter and whether
 * the password is saved. A successful login stores the token in Constant and preferences,
 * remembers the account, opens MainActivity and finishes. Requesting a code starts TimeThread,
 * which counts down once a second through MyHandler on the main thread, locking the code button
 * for about a minute.
 */
package cn.torveto.app.callservice.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.torveto.app.callservice.R;
import cn.torveto.app.callservice.base.BaseActivity;
import cn.torveto.app.callservice.base.Constant;
import cn.torveto.app.callservice.base.DoubleRequest;
import cn.torveto.app.callservice.base.Urls;
import cn.torveto.app.callservice.main.MainActivity;
import cn.torveto.app.callservice.refractor.AuthCodeBean;
import cn.torveto.app.callservice.refractor.EnterBean;
import cn.torveto.app.callservice.utils.CommonUtils;
import cn.torveto.app.callservice.utils.NetworkManager;
import cn.torveto.app.callservice.utils.PrefUtils;
import cn.jpush.android.api.JPushInterface;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "LoginActivity";
    Button btnGet;
    TextView tvChange;
    TextView tvForget;
    Button btn_login;
    TextView tvRegister;
    EditText et_password;
    TextView et_phone;
    String password;
    String phone;
    /**
     * Holds the token from the last successful login, which is also copied into
     * Constant.USER_TOKEN and the "token" preference.
     */
    String token = "";
    Intent intent;
    MyHandler handler;
    /**
     * Countdown seconds shared by TimeThread, which decrements it, and the code callback, which
     * reads it; it starts at 60, and a full countdown leaves it at -1.
     */
    int count = 60;
    /**
     * True in code-login mode; it chooses the address in login(), adds the channel parameter, and
     * keeps a one-time code from being saved as the password.
     */
    private boolean isRandom;
    private GetCodeProtocol mGetCodeRequest;
    private LoginProtocol mLoginRequest;
    private Intent mIntent;
    /**
     * Set by login() just before each request, because LoginProtocol.getRequestAddress reads it
     * when the request is built.
     */
    private String mUrls;
    private String registrationID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        super.setTitle("登录");
        setBackgroundColor("#000000");
        setTextColor("#ffffff");
        setLeftShowing(false);
        initViews();
    }

    /**
     * The local phone and password here shadow the fields, so prefilling the inputs from
     * preferences leaves the fields empty until onClick reads them.
     */
    private void initViews() {
        handler = new MyHandler();
        intent = getIntent();
        tvRegister = (TextView) findViewById(R.id.tv_register);
        tvRegister.setOnClickListener(this);
        et_phone = (TextView) findViewById(R.id.et_phone);
        String phone = PrefUtils.getString(mContext, "phone", "");
        if(phone!=null && !TextUtils.isEmpty(phone)){
            et_phone.setText(phone);
        }
        et_password = (EditText) findViewById(R.id.et_password);
        String password = PrefUtils.getString(mContext, "password", "");
        if(password!=null && !TextUtils.isEmpty(password)){
            et_password.setText(password);
        }
        tvChange = (TextView) findViewById(R.id.tv_change);
        tvChange.setOnClickListener(this);

        tvForget = (TextView) findViewById(R.id.tv_forget);
        tvForget.setOnClickListener(this);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        btnGet = (Button) findViewById(R.id.btn_get);
        btnGet.setOnClickListener(this);
        // Runs after the views are bound, because both request callbacks use btnGet and et_phone.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData() {
        // Read once here and sent as deviceID with every login.
        registrationID = JPushInterface.getRegistrationID(mContext);
        //获取验证码
        mGetCodeRequest = new GetCodeProtocol(mContext, AuthCodeBean.class, true, new DoubleRequest.onResultChangeListener<AuthCodeBean>() {
            @Override
            public void onSuccessResult(AuthCodeBean DefinedBean) {
                if (DefinedBean.getCode().equals("success")) {
                    //开始计时
                    if (!(count > 0 && count < 60)) {
                        count = 60;
                        new Thread(new TimeThread()).start();
                    } else {
                        btnGet.setEnabled(false);
                    }
                } else {
                    CommonUtils.showToast(mContext, DefinedBean.getMessage());
                }
            }
        });
        //登录
        mLoginRequest = new LoginProtocol(mContext, EnterBean.class, true, new DoubleRequest.onResultChangeListener<EnterBean>() {
            @Override
            public void onSuccessResult(EnterBean DefinedBean) {
                CommonUtils.closeDialog();
                // The stored "code" preference is cleared whatever the server answers.
                PrefUtils.setString(mContext, "code", "");
                if (DefinedBean.getCode().equals("success")) {
                    token = DefinedBean.getData().getToken();
                    Constant.USER_TOKEN = token;
                    PrefUtils.setString(LoginActivity.this, "token", token);
                    // In code mode the password field holds the one-time code, so it is not saved
                    // over the remembered password.
                    if (!isRandom)
                        PrefUtils.setString(LoginActivity.this, "password", password);
                    PrefUtils.setString(mContext, "phone", et_phone.getText().toString());
                    Intent intent = new Intent();
                    intent.setClass(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    // Finishing takes the login screen off the back stack, so Back from
                    // MainActivity does not return here.
                    finish();
                } else {
                    // In code mode every failure is shown as a wrong code, whatever message the
                    // server sent.
                    if(isRandom)
                        CommonUtils.showToast(LoginActivity.this, "验证码错误");
                    else
                        CommonUtils.showToast(LoginActivity.this, DefinedBean.getMessage());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both fields are refreshed on every click, so the request classes always see the current
        // input; login() reads them again without trimming.
        phone = et_phone.getText().toString().trim();
        password = et_password.getText().toString();
        switch (v.getId()) {
            case R.id.tv_change:
                changeWay();
                break;
            case R.id.btn_get:
                getCode();
                break;
            case R.id.tv_forget:
                mIntent = new Intent();
                mIntent.setClass(this, PasswordActivity.class);
                // Both sub-activities report back through onActivityResult, which ignores the
                // request code and only takes a "phone" extra.
                startActivityForResult(mIntent,0);
                break;
            case R.id.btn_login:
                // The format check runs first, so the empty-field message appears only once the
                // account passes isMobile or isEmail.
                if (!CommonUtils.isMobile(phone) && !CommonUtils.isEmail(phone)) {
                    CommonUtils.showToast(this, "请输入正确的手机号码或邮箱号");
                } else if (phone == null || phone.equalsIgnoreCase("") || password == null || password.equalsIgnoreCase("")) {
                    CommonUtils.showToast(this, "账号和密码不能为空");
                } else {
                    login();
                }
                break;
            case R.id.tv_register:
                mIntent = new Intent(this,RegisterActivity.class);
                startActivityForResult(mIntent,1);
                break;
        }
    }
    /**
     * Switches between the two modes and always clears the input, so text typed in one mode is not
     * sent as the secret of the other.
     */
    private void changeWay() {
        if (!isRandom) {
            btnGet.setVisibility(View.VISIBLE);
            tvChange.setText("密码登陆");
            tvChange.setTextColor(Color.parseColor("#ff6600"));
            et_password.setText("");
            et_password.setInputType(InputType.TYPE_CLASS_NUMBER);
            et_password.setHint("请输入验证码");
            btn_login.setText("验证码登陆");
            btn_login.setBackgroundResource(R.drawable.shape_around_blue);
            isRandom = true;
        } else {
            btnGet.setVisibility(View.GONE);
            tvChange.setText("验证码登陆");
            tvChange.setTextColor(Color.parseColor("#ff0099cc"));
            et_password.setText("");
            et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            btn_login.setText("密码登陆");
            et_password.setHint("请输入密码");
            btn_login.setBackgroundResource(R.drawable.shape_around_red);
            isRandom = false;
        }
    }

    /**
     * The dialog opened here is closed either in the no-network branch or by the login callback;
     * mUrls has to be set before getDataFromNet because the request address is read from it.
     */
    private void login() {
        phone = et_phone.getText().toString();
        password = et_password.getText().toString();
        Log.d(TAG, phone);
        CommonUtils.showDialog(this, "登录中...");
        if (!NetworkManager.isNetworkAvailable(this)) {
            CommonUtils.showToast(this, "网络连接异常，请稍后重试");
            CommonUtils.closeDialog();
        } else {
            if (isRandom)
                mUrls = Urls.RANDOM_PASSWORD_LOGIN;
            else
                mUrls = Urls.LOGIN;
            mLoginRequest.getDataFromNet();
        }
    }

    /**
     * 设置返回的账号
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the started activity finishes without setting a result, and the phone
        // field is then left as it was.
        if (data != null) {
            String phone = data.getStringExtra("phone");
            et_phone.setText(phone);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a progress dialog that is still open so it does not outlive the activity.
        CommonUtils.closeDialog();
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        // Unlike login, which also accepts an email, only a phone number passes here; phone was
        // set by onClick just before this call.
        if (!CommonUtils.isPhone(phone)) {
            CommonUtils.showToast(this, "请输入正确的手机号码");
        } else {
            mGetCodeRequest.getDataFromNet();
        }
    }

    private class GetCodeProtocol extends DoubleRequest<AuthCodeBean, AuthCodeBean> {

        public GetCodeProtocol(Context mContext, Class<AuthCodeBean> authCodeBeanClass, boolean isBean, onResultChangeListener<AuthCodeBean> listener) {
            super(mContext, authCodeBeanClass, isBean, listener);
        }

        @Override
        public String getRequestAddress() {
            return Urls.GET_CODE;
        }

        @Override
        public Map<String, String> getRequestParams() {
            Map<String, String> map = new HashMap<>();
            map.put("account", phone);
            map.put("channel", "mobile");
            map.put("b", "login");
            return map;
        }
    }

    //登录请求
    private class LoginProtocol extends DoubleRequest<EnterBean, EnterBean> {

        public LoginProtocol(Context mContext, Class<EnterBean> enterBeanClass, boolean isBean, onResultChangeListener<EnterBean> listener) {
            super(mContext, enterBeanClass, isBean, listener);
        }

        @Override
        public String getRequestAddress() {
            return mUrls;
        }

        @Override
        public Map<String, String> getRequestParams() {
            Map<String, String> map = new HashMap<String, String>();
            // password carries the password in password mode and the one-time code in code mode;
            // only code mode adds the channel parameter.
            if (isRandom) {
                map.put("channel", "mobile");
            }
            map.put("account", phone);
            map.put("password", password);
            map.put("deviceID", registrationID);
            map.put("client", "app");
            return map;
        }
    }

    /**
     * Sends count to MyHandler once a second from 60 down to 0, which is 61 messages, then sends
     * one message with what 2 to reset the button.
     */
    private class TimeThread extends Thread {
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
                    --count;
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
     * Created on the main thread in initViews, so its messages run there and may change btnGet;
     * what 1 shows the remaining seconds and locks the button, and any other value restores it.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                btnGet.setText(msg.obj.toString() + "s");
                btnGet.setBackgroundResource(R.drawable.shape_around_gray_back);
                btnGet.setTextColor(getResources().getColor(R.color.red));
                btnGet.setEnabled(false);
            } else {
                btnGet.setEnabled(true);
                btnGet.setText("获取验证码");
                btnGet.setTextColor(Color.parseColor("#ffffff"));
                btnGet.setBackgroundResource(R.drawable.shape_around_red);
            }
        }
    }
}
