/*
 * Binds one saved car to a garage list row: initView inflates the layout and caches its five text
 * views, so refreshView only has to copy the bean's fields into them.
 */
package cn.torveto.app.callservice.holder;

import android.view.View;
import android.widget.TextView;

import cn.torveto.app.callservice.R;
import cn.torveto.app.callservice.base.BaseApplication;
import cn.torveto.app.callservice.base.BaseHolder;
import cn.torveto.app.callservice.entity.GarageBean;

public class GarageHolder extends BaseHolder<GarageBean> {

    TextView tvName;
    TextView tvLines;
    TextView tvType;
    TextView tvYear;
    TextView tvNumber;

    @Override
    public View initView() {
        View view = View.inflate(BaseApplication.getContext(),R.layout.item_garage,null);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        tvLines = (TextView) view.findViewById(R.id.tv_lines);
        tvType = (TextView) view.findViewById(R.id.tv_type);
        tvYear = (TextView) view.findViewById(R.id.tv_year);
        tvNumber = (TextView) view.findViewById(R.id.tv_number);
        return view;
    }

    @Override
    public void refreshView(GarageBean data) {
        // Brand and model are joined with no separator, so brand "A" and model "B1" display as
        // "AB1"; the model name also appears again on its own in tvType.
        tvName.setText(data.getBrandName()+data.getModelName());
        tvLines.setText(data.getSeriesName());
        tvType.setText(data.getModelName());
        // String.valueOf makes the year show as text; a bare int passed to setText would be taken
        // as a string resource id instead.
        tvYear.setText(String.valueOf(data.getFactoryYear()));
        tvNumber.setText(data.getPlateNumber());
    }
}
