/*
 * Lists service types by letting SuperAdapter, which owns the data list and context, drive the
 * rows while this class supplies the holder.
 */
package cn.torveto.app.callservice.adapter;

import android.content.Context;

import cn.torveto.app.callservice.base.BaseHolder;
import cn.torveto.app.callservice.base.SuperAdapter;
import cn.torveto.app.callservice.entity.ServiceBean;
import cn.torveto.app.callservice.holder.TypeHolder;

import java.util.ArrayList;

public class TypeAdapter extends SuperAdapter<ServiceBean> {
    public TypeAdapter(ArrayList<ServiceBean> data, Context context) {
        super(data, context);
    }

    /**
     * The position is ignored, so every row gets a fresh TypeHolder.
     */
    @Override
    public BaseHolder getHolder(int position) {
        return new TypeHolder();
    }
}
