/*
 * Binds one address search result to a list row: initView inflates the row layout once and keeps
 * its two text views, and refreshView then writes the bean's name and detail into them each time
 * the row shows an item.
 */
package cn.torveto.app.callservice.holder;

import android.view.View;
import android.widget.TextView;

import cn.torveto.app.callservice.R;
import cn.torveto.app.callservice.base.BaseApplication;
import cn.torveto.app.callservice.base.BaseHolder;
import cn.torveto.app.callservice.entity.AddressDetailBean;

/**
 * 检索到的地址适配器
 */
public class AddressHolder extends BaseHolder<AddressDetailBean> {
    TextView tvName;
    TextView tvAddress;
    @Override
    public View initView() {
        View view = View.inflate(BaseApplication.getContext(), R.layout.item_result,null);
        tvName = (TextView) view.findViewById(R.id.rt_name);
        tvAddress = (TextView) view.findViewById(R.id.rt_address);
        return view;
    }

    @Override
    public void refreshView(final AddressDetailBean data) {
        tvName.setText(data.getAddressName());
        tvAddress.setText(data.getAddressDetail());
    }
}
