/*
 * Base for endpoint protocols that POST to an address a subclass supplies and pass the raw
 * response string to one registered listener. A file cache in the "json" directory stores a
 * timestamp line followed by the body. loadLocalData returns that body only while it is younger
 * than Constant.PROTOCOLTIMEOUT, and it deletes files that are older. On network errors the stored
 * token is cleared and the listener receives the literal string "token" instead of a body, so
 * listeners must tell the two apart.
 */
package cn.torveto.app.callservice.base;

import android.util.Log;

import cn.torveto.app.callservice.utils.FileUtils;
import cn.torveto.app.callservice.utils.IOUtils;
import cn.torveto.app.callservice.utils.PrefUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseProtocol {
	private static final String TAG = "BaseProtocol";

	public String loadLocalData(String url) throws Exception {
		// 1,从本地获取数据
		String local = getDataFromLocal(url);
		return local;
	}

	public void loadNetData(String url, boolean is_read_from_cache) throws Exception {
	}


	/**
	 * Reads the first line as epoch milliseconds and the second as the cached body. For example, a
	 * file saved at 1,000,000 and read at 1,200,000 is 200,000 ms old, which is under the 300,000
	 * limit, so the body is returned. Any parse or read failure falls through to null.
	 */
	private String getDataFromLocal(String url) {
		File cacheFile = getCacheFile(url);
		if (cacheFile.exists()) {
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new FileReader(cacheFile));
				String savedTime = reader.readLine();
				long saved = Long.parseLong(savedTime);
				if (System.currentTimeMillis() - saved < Constant.PROTOCOLTIMEOUT) {
					String line = reader.readLine();
					Log.d("readFromLocal------->", line);
					return line;
				} else {
					boolean isDelete = cacheFile.delete();
					Log.d("isDelete", "" + isDelete);
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				IOUtils.close(reader);
			}
		}
		return null;
	}

	/**
	 * The URL string itself is used as the file name inside the json directory.
	 */
	public File getCacheFile(String url) {
		String dir = FileUtils.getDir("json");
		File file = new File(dir, url);
		return file;
	}

	/**
	 * Subclasses override this to supply POST form fields; null sends no body parameters.
	 */
	public Map<String, String> getRequestParams() {
		return null;
	}

	public void getDataFromNet()
			throws IOException {

		StringRequest request = new StringRequest(Request.Method.POST, getRequestAddress(), new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				Log.d("readFromNet------>", result);
				if (listener != null) {
					listener.onSuccessResult(result);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.d("msg-->", volleyError.toString());
				if (volleyError.networkResponse != null) {
					final int code = volleyError.networkResponse.statusCode;
					Log.d("code---->", String.valueOf(code));
					// A 401 or 405 clears the stored token and reports "token" to the listener;
					// other status codes do nothing beyond the log.
					if (code == 401 || code == 405) {
						if (listener != null) {
							PrefUtils.setString(BaseApplication.getContext(), "token", "");
							listener.onSuccessResult("token");
						}
					}
				} else {
					// With no network response, such as a timeout or no connection, the token is
					// cleared as well.
					if (listener != null) {
						listener.onSuccessResult("token");
						PrefUtils.setString(BaseApplication.getContext(), "token", "");
					}

				}
			}
		}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				String userAgent = android.os.Build.DEVICE + '-' + android.os.Build.BRAND + '-'
						+ android.os.Build.MODEL + '-' + android.os.Build.VERSION.RELEASE
						+ '-' + android.os.Build.TIME + '-'
						+ android.os.Build.VERSION.INCREMENTAL;
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("User-Agent", userAgent);
				return headers;
			}

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return getRequestParams();
			}
		};

		// A retry count of zero means the request is sent once, with Volley's default timeout.
		request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		BaseApplication.getQueue().add(request);
	}

	/**
	 * Writes the timestamp line and then the body, the format getDataFromLocal expects. The URL
	 * "no" or a false flag skips caching.
	 */
	private void saveToLocal(String result, String url, boolean is_read_from_local) {
		if (!url.equals("no") && is_read_from_local) {
			File cacheFile = getCacheFile(url);
			BufferedWriter writer = null;
			Log.d("savToLocal", result);
			try {
				writer = new BufferedWriter(new FileWriter(cacheFile));
				writer.write("" + System.currentTimeMillis());
				writer.write("\r\n");
				writer.write(result);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				IOUtils.close(writer);
			}
		}
	}


	public abstract String getRequestAddress();

	private onResultChangeListener listener;
	public void setOnResultChangeListener(onResultChangeListener listener) {
		this.listener = listener;
	}

	public interface onResultChangeListener {
		void onSuccessResult(String result);
	}

}
