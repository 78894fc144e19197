/*
 * Variant of BaseRequest whose result type K can differ from the class T. When isBean is true the
 * response is parsed as one T object; otherwise it is parsed as a List of T. Requests are POSTed
 * through the shared queue with the same User-Agent header and "volley_tag" tag. Any error closes
 * the dialog. Unlike BaseRequest, the process keeps running after the login screen is started.
 */
package cn.torveto.app.callservice.base;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.torveto.app.callservice.R;
import cn.torveto.app.callservice.login.LoginActivity;
import cn.torveto.app.callservice.utils.CommonUtils;
import cn.torveto.app.callservice.utils.NetworkManager;
import cn.torveto.app.callservice.utils.PrefUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public abstract class DoubleRequest<T, K> {

    /**
     * The bean or element class; K must match what parseJson returns for the chosen isBean mode.
     */
    private Class<T> tClass;
    private Context mContext;
    /**
     * true parses a single JSON object, false parses a JSON array.
     */
    private boolean isBean;

    public DoubleRequest(Context context, Class<T> clazz, boolean isBean, onResultChangeListener<K> listener) {
        mContext = context;
        tClass = clazz;
        this.listener = listener;
        this.isBean = isBean;
    }

    public Map<String, String> getRequestParams() {
        return null;
    }

    /**
     * IOException from setting up the request is caught and printed here.
     */
    public void getDataFromNet() {
        try {
            requestDataFromServer();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void requestDataFromServer() throws IOException {

        // With no connection nothing is queued; the dialog is closed and a network toast is shown.
        if (!NetworkManager.isNetworkAvailable(mContext)) {
            CommonUtils.closeDialog();
            CommonUtils.showToast(mContext, "网络异常,请检查您的网络");
        } else {
            StringRequest request = new StringRequest(Request.Method.POST, getRequestAddress(), new Response.Listener<String>() {

                @Override
                public void onResponse(String result) {
                    Log.d("result----->", result);

                    // If parsing throws or yields null, the listener is not called; a parse failure
                    // closes the dialog and toasts.
                    K data = null;
                    try {
                        data = parseJson(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtils.closeDialog();
                        CommonUtils.showToast(mContext, "服务器异常,请稍后");
                    }
                    if (listener != null && data != null) {
                        listener.onSuccessResult(data);
                    }
                }
            }, new Response.ErrorListener() {

                // As in BaseProtocol, only 401 or 405 is handled as an expired token: the handler cancels
                // all "volley_tag" requests, stores code "401" and opens LoginActivity. Other errors,
                // such as timeouts, server errors or no connection, only close the dialog and toast.
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    CommonUtils.closeDialog();
                    // Mapping a missing response to 0 keeps the null check in one place and sends
                    // that case down the non-token branch.
                    int code = volleyError.networkResponse == null ? 0 : volleyError.networkResponse.statusCode;
                    if (code != 401 && code != 405) {
                        CommonUtils.showToast(mContext, "服务器异常,请稍后");
                        return;
                    }
                    BaseApplication.getQueue().cancelAll("volley_tag");
                    CommonUtils.showToast(mContext, mContext.getResources().getString(R.string.err_token));
                    PrefUtils.setString(mContext, "code", "401");
                    restartApplication();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Built from device, brand, model, OS release, build time and incremental
                    // build, joined by hyphens.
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
            // Tagged so that a token failure from any request can cancel all pending ones.
            request.setTag("volley_tag");
            BaseApplication.getQueue().add(request);
        }
    }

    /**
     * The flags start LoginActivity outside any existing task stack and, if it is already in the
     * task, clear the activities above it. The process is not exited here.
     */
    private void restartApplication() {
        Intent intent = new Intent();
        intent.setClass(mContext, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
    }

    /**
     * The casts are unchecked: with isBean true, K should be T; with false, K should be List<T>.
     * For example, Item.class with isBean false turns a two-element JSON array into a two-element
     * List<Item>. A mismatched K shows up as a ClassCastException where the listener uses the
     * value, not here.
     */
    public K parseJson(String result) {
        return isBean ? (K) JSONObject.parseObject(result, tClass) : (K) JSONArray.parseArray(result, tClass);
    }


    public abstract String getRequestAddress();


    private onResultChangeListener<K> listener;


    /**
     * This T is independent of the class's T; the class uses it with K.
     */
    public interface onResultChangeListener<T> {
        void onSuccessResult(T t);
    }


}
