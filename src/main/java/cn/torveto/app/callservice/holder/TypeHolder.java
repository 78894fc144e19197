/*
 * Binds one service type to a row, showing its name and loading its picture through PicassoUtils
 * into the image view cached by initView.
 */
package cn.torveto.app.callservice.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torveto.app.callservice.R;
import cn.torveto.app.callservice.base.BaseApplication;
import cn.torveto.app.callservice.base.BaseHolder;
import cn.torveto.app.callservice.entity.ServiceBean;
import cn.torveto.app.callservice.utils.PicassoUtils;

public class TypeHolder extends BaseHolder<ServiceBean> {

    private ImageView ivType;
    private TextView tvName;
    @Override
    public View initView() {

        View view = View.inflate(BaseApplication.getContext(), R.layout.item_service_type,null);
        tvName = (TextView) view.findViewById(R.id.tv_type);
        ivType = (ImageView) view.findViewById(R.id.iv_type);
        return view;
    }

    @Override
    public void refreshView(ServiceBean data) {
        tvName.setText(data.getName());
        PicassoUtils.loadNormalImage(BaseApplication.getContext(), data.getPic(), ivType);

    }
}
