/*
 * Groups small UI helpers: an empty-state label for list views, soft-keyboard control, date
 * formatting with Chinese weekday names, and a confirm/cancel dialog. The keyboard toggle picks
 * between the close helper and the delayed-open helper based on whether the input method is
 * active. The list-style date string joins a formatted month-day and time with the weekday from
 * the private weekday helper.
 */
package cn.torveto.app.callservice.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 暂时使用的工具类
 * 
 */
public class TempUtils {
	 
	/**
	 * The label is added to the list's parent and fills it, so the parent must be a ViewGroup; it
	 * only becomes the empty view when none is set yet.
	 */
	public static void setEmptyView(Context context, ListView lv, String text) {
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setText(text);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		textView.setVisibility(View.VISIBLE);
		((ViewGroup) lv.getParent()).addView(textView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		if (null == lv.getEmptyView())
			lv.setEmptyView(textView);
	}

	/**
	 * 关闭键盘
	 * 
	 * @param currentActivity
	 */
	public static void colseKeyBoard(Activity currentActivity) {
	    // Nothing happens without an activity, a focused view or a window, since the window token
	    // is taken from the decor view.
	    if (currentActivity == null || currentActivity.getCurrentFocus() == null
	            || currentActivity.getWindow() == null) return;
	    currentActivity.getWindow().getDecorView().clearFocus();
	    InputMethodManager im = ((InputMethodManager) currentActivity.getApplicationContext()
	            .getSystemService(Context.INPUT_METHOD_SERVICE));
	    if (im != null) {
	        im.hideSoftInputFromWindow(currentActivity.getWindow().getDecorView().getWindowToken(),
	                InputMethodManager.HIDE_NOT_ALWAYS);
	    }
	}
	/**
     * 打开键盘
     * 
     * @param acitivity
     */
    public static void showKeyBoard(final Activity acitivity) {
        // Opens the keyboard after a 300 ms delay on a Timer thread; the task cancels its own
        // timer, so the thread ends after one run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) acitivity.
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                timer.cancel();
            }
        }, 300);

    }
  /**
  * 打开或关闭键盘
  * 
  */
	public static void showOrHideKeyBoard(Activity acitivity) {
		InputMethodManager imm = (InputMethodManager) acitivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// isActive() decides the direction: active means close, otherwise the delayed open.
		boolean isOpen = imm.isActive();
		if (isOpen)
			colseKeyBoard(acitivity);
		else
			showKeyBoard(acitivity);
	}
		/**
		 * 根据long类型的时间参数返回日期(yyyy-MM-dd)
		 * @param time
		 * @return
		 */
	public static String getDate_ymd(long time){
		String paramFormat = "yyyy-MM-dd";
		// Formats in the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat(paramFormat);
		String resTime = sdf.format(time);
		return resTime;
		}
		
	@SuppressLint("SimpleDateFormat")
	public static String getStringDate(Long date) {
	   SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
	     // The space separates date from time so the weekday can be inserted between them, giving
	     // text shaped like MM-dd星期三HH:mm with no spaces.
	     String[] split = formatter.format(date).split(" ");
	    String currentTime = split[0] + getWeek(date) + split[1];
	    return currentTime;
	}
	
	private static String getWeek(long date) {
		String Week = "星期";
		Calendar c = Calendar.getInstance();
		c.setTime(new Date(date));
		// Each check appends one character, with Sunday becoming 天, so the result is 星期 plus
		// exactly one day name.
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			Week += "天";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
	Week += "一";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
			Week += "二";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
			Week += "三";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
			Week += "四";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
			Week += "五";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
			Week += "六";
		}
		return Week;
	}
	//alert对话框
	public static void showAlertDailog(Context context, String title, DialogInterface.OnClickListener op) {
		// The title is shown as the message; confirm runs op and cancel only dismisses.
		new AlertDialog.Builder(context).setMessage(title)
				.setPositiveButton("确认", op).setNegativeButton("取消", null).show();
	}
}
