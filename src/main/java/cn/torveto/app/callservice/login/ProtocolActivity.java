/*
 * Shows the user registration agreement by loading a fixed web page into the layout's WebView; the
 * register screen opens it from its agreement link.
 */
package cn.torveto.app.callservice.login;

import android.os.Bundle;
import android.webkit.WebView;

import cn.torveto.app.callservice.R;
import cn.torveto.app.callservice.base.BaseActivity;

/**
 * 用户注册协议界面
 */
public class ProtocolActivity extends BaseActivity {

    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
        mWebView = (WebView) findViewById(R.id.web);
        setTitle("用户协议");
        initData();
    }

    private void initData() {
        mWebView.loadUrl("http://www.agreement.example/user/protocol.html");
    }


}
