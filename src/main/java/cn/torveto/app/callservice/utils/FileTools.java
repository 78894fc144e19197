/*
 * Builds a name from the current time down to the millisecond, followed by a random number from 0
 * to 999.
 */
package cn.torveto.app.callservice.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * 文件名工具
 */
public class FileTools {

	/**
	 * 时间加随机数, 用作不重复的文件名
	 */
	public static String getCharacterAndNumber() {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + new Random().nextInt(1000);
	}
}
