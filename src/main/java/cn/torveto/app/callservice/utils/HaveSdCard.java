/*
 * Reports whether external storage is mounted; any other state, including a read-only mount,
 * yields false.
 */
package cn.torveto.app.callservice.utils;

import android.os.Environment;

/**
 * 判断手机是否有SD卡
 */
public class HaveSdCard {
	public static boolean hasSdcard(){
		String state = Environment.getExternalStorageState();
		if(state.equals(Environment.MEDIA_MOUNTED)){
			return true;
		} else {
			return false;
		}
	}
}
