/*
 * Static helpers for short toasts, one shared progress dialog, regex checks of mobile numbers and
 * emails, and formatting of timestamps and decimals. The dialog field is the only shared state:
 * showDialog closes any earlier dialog before it creates the next, and closeDialog clears the
 * field even when the dialog was not showing.
 */
package cn.torveto.app.callservice.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 通用工具: 提示, 共用的进度对话框, 格式校验和格式化
 */
public class CommonUtils {
	private static ProgressDialog dialog;

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示共用的进度对话框; 已有的先关闭
	 */
	public static void showDialog(Context context, String msg) {
		closeDialog();
		dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.show();
	}

	public static void closeDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}

	/**
	 * 手机号: 1开头的11位数字
	 */
	public static boolean isMobile(String str) {
		// The second digit must be 3 to 9, so 13812345678 passes and 12812345678 fails; null gives
		// false.
		return str != null && str.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * Accepts exactly what isMobile accepts.
	 */
	public static boolean isPhone(String str) {
		return isMobile(str);
	}

	public static boolean isEmail(String str) {
		return str != null && str.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	/**
	 * 毫秒数转为 yyyy-MM-dd HH:mm
	 */
	public static String getLongTimeToTime(String millis) {
		// Throws NumberFormatException for text that is not a long, and formats in the device's
		// default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(millis)));
	}

	/**
	 * 保留两位小数
	 */
	public static String doubleSave2(double d) {
		// Always keeps two decimals, so 3 becomes 3.00.
		return new DecimalFormat("0.00").format(d);
	}

	public static String nvl(String str) {
		return str == null ? "" : str;
	}
}
