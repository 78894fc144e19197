/*
 * Shows the rescuer of an order awaiting payment and forwards to the payment screen. initView
 * reads the order bean from the intent, fills the portrait, name and mobile fields, and makes the
 * pay button start PayActivity with the order's request id.
 */
package cn.torveto.app.callservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torveto.app.callservice.base.BaseActivity;
import cn.torveto.app.callservice.entity.OrderSentDetailBean;
import cn.torveto.app.callservice.utils.PicassoUtils;

public class WaitingToPayActivity extends BaseActivity {
    private OrderSentDetailBean mBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting_to_pay);
        initView();
        initData();
    }

    private void initView() {
        setTitle("待支付订单");
        setBackgroundColor("#000000");
        setTextColor("#ffffff");
        setLeftShowing(true);

        TextView tvName = (TextView) findViewById(R.id.tv_name);
        TextView tvNumber = (TextView) findViewById(R.id.tv_number);
        Button btnPay = (Button) findViewById(R.id.btn_pay);
        ImageView ivHead = (ImageView) findViewById(R.id.iv_head);

        // The "bean" extra must hold a response with a rescuer and an account, since each is
        // dereferenced in turn.
        mBean = (OrderSentDetailBean) getIntent().getSerializableExtra("bean");
        OrderSentDetailBean.ResponseBean.RescuerBean rescuer = mBean.getResponse().getRescuer();
        PicassoUtils.loadNormalImage(mContext, rescuer.getPortraits(),ivHead);
        tvName.setText(rescuer.getName());
        tvNumber.setText(rescuer.getAccount().getMobile());

        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PayActivity reads the request id under "id".
                Intent intent = new Intent();
                intent.putExtra("id", mBean.getRequest().getRequestID());
                // Started from this activity's own context, so no new-task flag is needed, unlike
                // the launch from OrderAdapter.
                intent.setClass(mContext, PayActivity.class);
                startActivity(intent);
            }
        });

    }

    private void initData() {

    }
}
