/*
 * Binds one request record to a list row and lets the user pay for it from that row. refreshView
 * derives the row's look from the status name: it colors the state text, shows the pay button only
 * for the to-be-paid status, and shows the rescuer line only once the request has an accept
 * record. Tapping pay opens PayActivity with the request id.
 */
package cn.torveto.app.callservice.holder;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torveto.app.callservice.PayActivity;
import cn.torveto.app.callservice.R;
import cn.torveto.app.callservice.base.BaseApplication;
import cn.torveto.app.callservice.base.BaseHolder;
import cn.torveto.app.callservice.entity.RequestData;
import cn.torveto.app.callservice.utils.CommonUtils;

public class OrderSentHolder extends BaseHolder<RequestData.DataBean> {

    LinearLayout llName;
    TextView tvOrder;
    TextView tvState;
    TextView tvType;
    TextView tvName;
    TextView tvTime;
    TextView tvPay;
    @Override
    public View initView() {
        View view = LayoutInflater.from(BaseApplication.getContext()).inflate(R.layout.item_got,null);
        llName = (LinearLayout) view.findViewById(R.id.ll_people);
        tvOrder = (TextView) view.findViewById(R.id.tv_order_number);
        tvState = (TextView) view.findViewById(R.id.tv_state);
        tvType = (TextView) view.findViewById(R.id.tv_type);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        tvTime = (TextView) view.findViewById(R.id.tv_time);
        tvPay = (TextView) view.findViewById(R.id.tv_pay);
        return view;
    }

    @Override
    public void refreshView(final RequestData.DataBean data) {
        tvOrder.setText("订单号: " + data.getCode());
        // The status name must be non-null, since switching on a null String throws
        // NullPointerException.
        String name = data.getStatus().getName();
        tvState.setText(name);
        // Only the status "完成" gets gray text; every other status, including unknown ones, falls
        // through to red.
        switch (name){
            case "完成":
                tvState.setTextColor(Color.parseColor("#666666"));
                break;
            default:
                tvState.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.red));
                break;
        }
        tvType.setText(data.getType().getName());
        if(name.equals("待支付")){
            tvPay.setVisibility(View.VISIBLE);
        }else {
            tvPay.setVisibility(View.GONE);
        }
        // When an accept record exists, it is expected to carry a rescuer; without one, the
        // rescuer row is hidden.
        if(data.getAccept()!=null){
            llName.setVisibility(View.VISIBLE);
            tvName.setText(data.getAccept().getRescuer().getName());
        }else {
            llName.setVisibility(View.GONE);
        }
        tvTime.setText(CommonUtils.getLongTimeToTime(String.valueOf(data.getRequestTime())));
        // The listener is replaced on every refresh so that in a reused row it captures the
        // current item's data rather than an earlier item's.
        tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // NEW_TASK is needed because the activity is started from the application context
                // rather than from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("id",data.getRequestID());
                intent.setClass(BaseApplication.getContext(), PayActivity.class);
                BaseApplication.getContext().startActivity(intent);
            }
        });
    }
}
