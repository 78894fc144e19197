/*
 * Shows one picture in a picture list: initView sizes the image view from the screen dimensions
 * held in Constant, and refreshView loads the bean's URL into it with Picasso, or clears it when
 * there is no URL.
 */
package cn.torveto.app.callservice.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.torveto.app.callservice.R;
import cn.torveto.app.callservice.base.BaseApplication;
import cn.torveto.app.callservice.base.BaseHolder;
import cn.torveto.app.callservice.base.Constant;
import cn.torveto.app.callservice.entity.LostPictureBean;

import com.squareup.picasso.Picasso;

public class LostPictureHolder  extends BaseHolder<LostPictureBean>{

    private ImageView ivPicture;
    @Override
    public View initView() {
        View view = View.inflate(BaseApplication.getContext(), R.layout.item_lost_picuure,null);
        ivPicture = (ImageView) view.findViewById(R.id.iv_image);
        //按屏幕尺寸设置图片大小和边距
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivPicture.getLayoutParams();
        // The cast requires the image's parent in the row layout to be a LinearLayout; a 1080 by
        // 1920 screen gives an image 540 wide and 480 high, with 10-pixel margins.
        layoutParams.height = Constant.SCREEN_HEIGHT / 4;
        layoutParams.width = Constant.SCREEN_WIDTH / 2;
        layoutParams.setMargins(10,10,10,10);
        ivPicture.setLayoutParams(layoutParams);
        return view;
    }

    @Override
    public void refreshView(LostPictureBean data) {
        if(data.getUrl()!=null && !data.getUrl().equals("")){
            Picasso.with(BaseApplication.getContext()).load(data.getUrl()).into(ivPicture);
        }else {
            // Rows are reused, so a null or empty URL cancels any load still pending for this view
            // and removes the old picture, which keeps the previous item's image from showing.
            Picasso.with(BaseApplication.getContext()).cancelRequest(ivPicture);
            ivPicture.setImageDrawable(null);
        }

    }
}
