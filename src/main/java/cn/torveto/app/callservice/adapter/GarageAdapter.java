/*
 * Feeds garage entries to SuperAdapter, which owns the list and context, and supplies the holder
 * that renders each row.
 */
package cn.torveto.app.callservice.adapter;

import android.content.Context;

import cn.torveto.app.callservice.base.BaseHolder;
import cn.torveto.app.callservice.base.SuperAdapter;
import cn.torveto.app.callservice.entity.GarageBean;
import cn.torveto.app.callservice.holder.GarageHolder;

import java.util.ArrayList;

public class GarageAdapter extends SuperAdapter<GarageBean> {
    public GarageAdapter(ArrayList<GarageBean> data, Context context) {
        super(data, context);
    }

    /**
     * The position is ignored, so every row gets a fresh GarageHolder.
     */
    @Override
    public BaseHolder<GarageBean> getHolder(int position) {
        return new GarageHolder();
    }
}
