/*
 * Shows the phone number passed in the "phone" extra and offers a way to change it. The only click
 * listener is on the change label, which opens ChangePhoneActivity and finishes this screen
 * without setting a result, so PersonDataActivity gets no data for request 9 and keeps its phone
 * text until its next profile reload.
 */
package cn.torveto.app.callservice.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.torveto.app.callservice.R;
import cn.torveto.app.callservice.base.BaseActivity;

public class PhoneActivity extends BaseActivity implements View.OnClickListener{
    private TextView tvPhone, tvChange;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone);
        initView();
        initData();
    }

    private void initView() {
        setLeftShowing(true);
        setTitle("手机号");
        setBackgroundColor("#000000");
        setTextColor("#ffffff");
        tvPhone = (TextView) findViewById(R.id.tv_cellphone);
        tvChange = (TextView) findViewById(R.id.tv_change_phone);
        tvChange.setOnClickListener(this);
    }

    private void initData() {
        phone=getIntent().getStringExtra("phone");
        tvPhone.setText(phone);
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(mContext,ChangePhoneActivity.class));
        finish();
    }
}
