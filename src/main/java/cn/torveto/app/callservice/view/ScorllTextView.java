/*
 * A TextView that always reports itself as focused, so focus-dependent behaviour such as marquee
 * scrolling keeps running even when another view holds real focus.
 */
package cn.torveto.app.callservice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 获取焦点的 view 写一个类 继承于 textview 复写 isfouse方法使得 textview 时刻获取焦点
 * 
 */
public class ScorllTextView extends TextView {
	
	public ScorllTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScorllTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScorllTextView(Context context) {
		super(context);
	}

	// 复写focus
	@Override
	public boolean isFocused() {
		return true;
	}
}
