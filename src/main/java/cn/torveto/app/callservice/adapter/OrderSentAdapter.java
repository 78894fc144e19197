/*
 * Feeds sent-order entries to SuperAdapter, which owns the list and context, and supplies the
 * holder that renders each row.
 */
package cn.torveto.app.callservice.adapter;

import android.content.Context;

import cn.torveto.app.callservice.base.BaseHolder;
import cn.torveto.app.callservice.base.SuperAdapter;
import cn.torveto.app.callservice.entity.RequestData;
import cn.torveto.app.callservice.holder.OrderSentHolder;

import java.util.ArrayList;

public class OrderSentAdapter extends SuperAdapter<RequestData.DataBean> {
    public OrderSentAdapter(ArrayList<RequestData.DataBean> data, Context context) {
        super(data, context);
    }

    /**
     * The position is ignored, so every row gets a fresh OrderSentHolder.
     */
    @Override
    public BaseHolder<RequestData.DataBean> getHolder(int position) {
        return new OrderSentHolder();
    }
}
