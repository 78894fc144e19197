/*
 * Closes a Closeable when it is not null, and prints any IOException instead of rethrowing it.
 */
package cn.torveto.app.callservice.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * 流的关闭
 */
public class IOUtils {

	public static void close(Closeable io) {
		if (io != null) {
			try {
				io.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
