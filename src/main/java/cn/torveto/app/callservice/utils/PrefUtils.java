/*
 * Keeps strings in one private SharedPreferences file named config. Reads take a caller default,
 * and writes use apply, which saves asynchronously; clear removes every key in that file at once.
 */
package cn.torveto.app.callservice.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具, 所有数据保存在同一个文件中
 */
public class PrefUtils {
	private static final String NAME = "config";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defValue) {
		return getSp(context).getString(key, defValue);
	}

	public static void setString(Context context, String key, String value) {
		getSp(context).edit().putString(key, value).apply();
	}

	public static void clear(Context context) {
		getSp(context).edit().clear().apply();
	}
}
