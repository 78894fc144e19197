/*
 * Base activity for the screens. When a subclass calls setContentView, it finds the shared
 * title-bar views in that layout. Clicks on the back arrow or left text go to onLeftArrow, and
 * clicks on the right text or icon go to onRightText; subclasses override these two. The title,
 * colour and visibility setters change those cached views, so they must run after setContentView.
 * Toast and progress-dialog calls are handed to CommonUtils with this activity as context.
 */
package cn.torveto.app.callservice.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torveto.app.callservice.R;
import cn.torveto.app.callservice.utils.CommonUtils;

/**
 * 所有界面的基类: 标题栏(layout_title)的设置和点击, 提示和进度对话框
 */
public class BaseActivity extends FragmentActivity {
    /**
     * Set to the activity itself in onCreate, so subclasses can pass it wherever a Context is
     * needed.
     */
    protected Context mContext;
    private View rlTitle;
    private ImageView ivBack, ivRight;
    private TextView tvLeft, tvTitle, tvRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // findViewById returns null when the layout lacks that id, so any of these title-bar
        // fields may be null; only the click wiring and setTitle check for that.
        rlTitle = findViewById(R.id.rl_title);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvLeft = (TextView) findViewById(R.id.tv_left);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvRight = (TextView) findViewById(R.id.tv_right);
        ivRight = (ImageView) findViewById(R.id.iv_right);
        View.OnClickListener left = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftArrow(v);
            }
        };
        View.OnClickListener right = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightText(v);
            }
        };
        // The null checks let layouts with only some title-bar views still work. The left pair
        // shares one listener and the right pair shares the other.
        if (ivBack != null) ivBack.setOnClickListener(left);
        if (tvLeft != null) tvLeft.setOnClickListener(left);
        if (tvRight != null) tvRight.setOnClickListener(right);
        if (ivRight != null) ivRight.setOnClickListener(right);
    }

    /**
     * Updates both the window title and the title-bar text view, when the layout has one.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    /**
     * Accepts any string Color.parseColor understands, such as #RRGGBB; an unknown colour throws
     * IllegalArgumentException.
     */
    public void setBackgroundColor(String color) {
        rlTitle.setBackgroundColor(Color.parseColor(color));
    }

    public void setTextColor(String color) {
        tvTitle.setTextColor(Color.parseColor(color));
    }

    /**
     * Hides with GONE rather than INVISIBLE, so the hidden views give up their space in the title
     * bar.
     */
    public void setLeftShowing(boolean show) {
        ivBack.setVisibility(visibility(show));
        tvLeft.setVisibility(visibility(show));
    }

    /**
     * Toggles only the back arrow and leaves the left text as it is.
     */
    public void setImage(boolean show) {
        ivBack.setVisibility(visibility(show));
    }

    public void setRightShowing(boolean show) {
        tvRight.setVisibility(visibility(show));
    }

    public void setLeft(int icon, String text, boolean show) {
        ivBack.setImageResource(icon);
        tvLeft.setText(text);
        setLeftShowing(show);
    }

    /**
     * The right icon is shown in every case, but the right text only when it is non-empty. For
     * example, setRight(icon, "") shows the icon alone.
     */
    public void setRight(int icon, String text) {
        ivRight.setImageResource(icon);
        ivRight.setVisibility(View.VISIBLE);
        tvRight.setText(text);
        tvRight.setVisibility(visibility(!TextUtils.isEmpty(text)));
    }

    /** 标题栏左侧点击, 默认关闭界面 */
    public void onLeftArrow(View view) {
        // The default left action closes the screen; override it to confirm first or do more.
        finish();
    }

    /** 标题栏右侧点击, 默认不处理 */
    public void onRightText(View view) {
    }

    public void showToast(String msg) {
        CommonUtils.showToast(this, msg);
    }

    public void showDialog(String msg) {
        CommonUtils.showDialog(this, msg);
    }

    public void closeDialog() {
        CommonUtils.closeDialog();
    }

    /**
     * Maps a flag to VISIBLE or GONE for all the show/hide setters.
     */
    private static int visibility(boolean show) {
        return show ? View.VISIBLE : View.GONE;
    }
}
