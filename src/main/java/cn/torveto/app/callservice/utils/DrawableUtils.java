/*
 * Downloads an image from a URL and decodes it into a Drawable. It returns null when the
 * connection or read throws IOException or the data cannot be decoded, and a debug log records
 * which outcome occurred.
 */
package cn.torveto.app.callservice.utils;

import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Drawable工具类
 * 
 */
public class DrawableUtils {

	public static Drawable getDrawable(String url) {
		Drawable d = null;
		try {
			URL imageUrl = new URL(url);
			URLConnection conn = imageUrl.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			d = Drawable.createFromStream(is, "background.jpg");
			IOUtils.close(is);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (d == null) {
			Log.d("test--->", "null drawable");
		} else {
			Log.d("test--->", "not null drawable");
		}
		return d;
	}
}
