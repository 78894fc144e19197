/*
 * Feeds lost-picture entries to SuperAdapter, which owns the list and context, and supplies the
 * holder that renders each row.
 */
package cn.torveto.app.callservice.adapter;

import android.content.Context;

import cn.torveto.app.callservice.base.BaseHolder;
import cn.torveto.app.callservice.base.SuperAdapter;
import cn.torveto.app.callservice.entity.LostPictureBean;
import cn.torveto.app.callservice.holder.LostPictureHolder;

import java.util.ArrayList;

public class LostPictureAdapter extends SuperAdapter<LostPictureBean> {
    public LostPictureAdapter(ArrayList<LostPictureBean> data, Context context) {
        super(data, context);
    }

    /**
     * The position is ignored, so every row gets a fresh LostPictureHolder.
     */
    @Override
    public BaseHolder<LostPictureBean> getHolder(int position) {
        return new LostPictureHolder();
    }



}
