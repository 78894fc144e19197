/*
 * Returns the absolute path of a named folder under the app's cache directory, creating it and any
 * missing parents with mkdirs.
 */
package cn.torveto.app.callservice.utils;

import cn.torveto.app.callservice.base.BaseApplication;

import java.io.File;

/**
 * 应用缓存目录下的文件夹
 */
public class FileUtils {

	/**
	 * 返回缓存目录下名为name的文件夹(不存在则创建)的路径
	 */
	public static String getDir(String name) {
		File dir = new File(BaseApplication.getContext().getCacheDir(), name);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
