package cn.torveto.app.callservice.utils;

/**
 * 判空工具
 */
public class EmptyUtils {

	/**
	 * Null, and any object whose toString is empty, both count as empty.
	 */
	public static boolean isNotEmpty(Object obj) {
		return obj != null && obj.toString().length() > 0;
	}
}
