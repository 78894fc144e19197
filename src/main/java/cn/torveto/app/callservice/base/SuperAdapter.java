/*
 * Generic list adapter over an ArrayList. getView creates a holder and row only when no recycled
 * view is passed in. It stores the holder in the row's tag and refills it with the item at each
 * position.
 */
package cn.torveto.app.callservice.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 通用适配器: 每行的holder保存在行布局的tag里复用
 */
public abstract class SuperAdapter<T> extends BaseAdapter {
    /**
     * Holds the caller's list itself, so changes to that list appear after notifyDataSetChanged.
     */
    protected ArrayList<T> data;
    protected Context mContext;

    public SuperAdapter(ArrayList<T> data, Context context) {
        this.data = data;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseHolder<T> holder;
        if (convertView == null) {
            holder = getHolder(position);
            convertView = holder.initView();
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder in the tag, so the row view is not
            // rebuilt.
            holder = (BaseHolder<T>) convertView.getTag();
        }
        holder.refreshView(data.get(position));
        return convertView;
    }

    public abstract BaseHolder<T> getHolder(int position);
}
