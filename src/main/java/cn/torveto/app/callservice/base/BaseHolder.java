/*
 * Contract for a list row: build its view once, then refill it for each item.
 */
package cn.torveto.app.callservice.base;

import android.view.View;

/**
 * 列表行的holder: initView创建行布局, refreshView显示一条数据
 */
public abstract class BaseHolder<T> {

    public abstract View initView();

    public abstract void refreshView(T data);
}
