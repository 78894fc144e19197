/*
 * Lists address entries by letting SuperAdapter, which owns the data list and context, drive the
 * rows while this class supplies the holder.
 */
package cn.torveto.app.callservice.adapter;

import android.content.Context;

import cn.torveto.app.callservice.base.BaseHolder;
import cn.torveto.app.callservice.base.SuperAdapter;
import cn.torveto.app.callservice.entity.AddressDetailBean;
import cn.torveto.app.callservice.holder.AddressHolder;

import java.util.ArrayList;

public class AddressAdapter extends SuperAdapter<AddressDetailBean> {
    public AddressAdapter(ArrayList data, Context context) {
        super(data, context);
    }

    /**
     * The position is ignored, so every row gets a fresh AddressHolder.
     */
    @Override
    public BaseHolder getHolder(int position) {
        return new AddressHolder();
    }
}
