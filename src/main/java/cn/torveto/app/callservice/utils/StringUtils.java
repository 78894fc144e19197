/*
 * Checks strings with regular expressions that must match the whole string; an empty string fails
 * every check, and null throws NullPointerException.
 */
package cn.torveto.app.callservice.utils;

/**
 * 字符串组成的判断
 */
public class StringUtils {

	/** 只由数字和字母组成 */
	public static boolean isNumOrChar(String str) {
		return str.matches("[0-9a-zA-Z]+");
	}

	/** 全是字母 */
	public static boolean isAllChar(String str) {
		return str.matches("[a-zA-Z]+");
	}

	/** 全是数字 */
	public static boolean isAllNum(String str) {
		return str.matches("[0-9]+");
	}
}
