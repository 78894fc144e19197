/*
 * Renders service requests as rows showing order code, status, type, assigned rescuer and request
 * time, with a pay link for unpaid orders. getView builds each row from scratch and wires the pay
 * link to open PayActivity with that request's id.
 */
package cn.torveto.app.callservice.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torveto.app.callservice.PayActivity;
import cn.torveto.app.callservice.R;
import cn.torveto.app.callservice.base.BaseApplication;
import cn.torveto.app.callservice.entity.RequestData;
import cn.torveto.app.callservice.utils.CommonUtils;

import java.util.ArrayList;

public class OrderAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<RequestData.DataBean> list;

    public OrderAdapter(Context context, ArrayList<RequestData.DataBean> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //1,加载布局
        //2,找控件
        //3,填充数据

        final RequestData.DataBean data = list.get(position);
        // A new row is inflated on each call, so every row starts from the layout's own defaults.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_got, null);
        LinearLayout llName = (LinearLayout) view.findViewById(R.id.ll_people);//空闲的时候ll是隐藏的
        TextView tvOrder = (TextView) view.findViewById(R.id.tv_order_number);
        TextView tvState = (TextView) view.findViewById(R.id.tv_state);
        TextView tvType = (TextView) view.findViewById(R.id.tv_type);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
        TextView tvPay = (TextView) view.findViewById(R.id.tv_pay);

        tvOrder.setText("订单号: " + data.getCode());
        String name = data.getStatus().getName();
        tvState.setText(name);

        // Only the finished status "完成" gets grey text; other statuses keep the layout's color.
        switch (name) {
            case "完成":
                tvState.setTextColor(Color.parseColor("#666666"));
                break;
        }
        tvType.setText(data.getType().getName());

        // 待支付状态时显示支付按钮
        if (name.equals("待支付")) {
            tvPay.setVisibility(View.VISIBLE);
        }

        RequestData.DataBean.AcceptBean accept = data.getAccept();
        // Requests without an accepting rescuer hide the name row; otherwise it shows name and
        // mobile joined by a hyphen.
        if (accept != null) {
            llName.setVisibility(View.VISIBLE);
            tvName.setText(accept.getRescuer().getName() + "-" + accept.getRescuer().getAccount().getMobile());
        } else {
            llName.setVisibility(View.GONE);
        }

        // The request time is turned into a string first because the formatter takes a string.
        tvTime.setText(CommonUtils.getLongTimeToTime(String.valueOf(data.getRequestTime())));

        // 点击支付按钮跳转到支付页面
        tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The application context is not an activity, so Android requires the new-task
                // flag to start PayActivity from it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("id", data.getRequestID());
                intent.setClass(BaseApplication.getContext(), PayActivity.class);
                BaseApplication.getContext().startActivity(intent);
            }
        });

        return view;
    }
}
