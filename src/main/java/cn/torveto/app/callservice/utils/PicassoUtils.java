/*
 * Loads images into ImageViews with Picasso and shows a light gray placeholder while loading, on
 * error, and straight away when the URL is null or empty. The two public methods share the request
 * that load builds and differ only in whether the memory cache is used.
 */
package cn.torveto.app.callservice.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Picasso加载图片; 地址为空时显示占位图
 */
public class PicassoUtils {

	/**
	 * 不使用内存缓存, 同一地址的新图片也能显示
	 */
	public static void loadNormalImage(Context context, String url, ImageView imageView) {
		if (TextUtils.isEmpty(url)) {
			imageView.setImageDrawable(placeholder());
			return;
		}
		// NO_CACHE skips the memory cache lookup and NO_STORE keeps the result out of it, so each
		// call fetches the image again.
		load(context, url).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(imageView);
	}

	public static void loadCachelImage(Context context, String url, ImageView imageView) {
		if (TextUtils.isEmpty(url)) {
			imageView.setImageDrawable(placeholder());
			return;
		}
		load(context, url).into(imageView);
	}

	private static RequestCreator load(Context context, String url) {
		// The same placeholder color covers both the loading and the error state.
		return Picasso.with(context).load(url).placeholder(placeholder()).error(placeholder());
	}

	private static ColorDrawable placeholder() {
		// A new drawable is created for each call.
		return new ColorDrawable(Color.LTGRAY);
	}
}
