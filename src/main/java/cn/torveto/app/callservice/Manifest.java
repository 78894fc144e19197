/*
 * Holds the app's custom permission name as a string constant.
 */
package cn.torveto.app.callservice;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "cn.torveto.app.callservice.permission.JPUSH_MESSAGE";
	}
}
