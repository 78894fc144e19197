/*
 * Base for typed requests: a subclass gives the address and optional form fields, and
 * getDataFromNet POSTs them through the shared Volley queue. The response JSON is parsed with
 * fastjson into the class passed to the constructor before it goes to the listener. Without a
 * network connection no request is made; the dialog is closed and a toast shown instead. A 401
 * response ends the session: pending tagged requests are cancelled, code "401" is stored, the
 * login screen is started and the process exits.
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

import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseRequest<T> {

    /**
     * Used by parseJson to map the response object.
     */
    private Class<T> tClass;
    private Context mContext;

    public BaseRequest(Context context, Class<T> clazz, onResultChangeListener<T> listener) {
        mContext = context;
        tClass = clazz;
        this.listener = listener;
    }

    public Map<String, String> getRequestParams() {
        return null;
    }

    /**
     * IOException is caught here and printed, so callers never see it.
     */
    public void getDataFromNet() {
        try {
            requestDataFromServer();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void requestDataFromServer() throws IOException {

        // Checks connectivity first, so an offline call fails at once with a toast instead of
        // being queued.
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
                    T data = null;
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

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Log.d("error-->", volleyError.toString());
                    // Errors with no network response, such as timeouts, are only logged;
                    // closeDialog is not called for them.
                    if (volleyError.networkResponse != null) {
                        final int code = volleyError.networkResponse.statusCode;
                        Log.d("code---->", String.valueOf(code));
                        // Any status other than 401 closes the dialog and shows the error message
                        // as a toast.
                        if (code == 401) {
                            CommonUtils.closeDialog();
                            // Each request sent by this class and by DoubleRequest carries this
                            // tag, so all outstanding ones are dropped before the restart.
                            BaseApplication.getQueue().cancelAll("volley_tag");
                            CommonUtils.showToast(mContext, mContext.getResources().getString(R.string.err_token));
                            PrefUtils.setString(mContext, "code", "401");
                            restartApplication();
                        } else {
                            CommonUtils.closeDialog();
                            CommonUtils.showToast(mContext, volleyError.getMessage());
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
            // The tag lets the 401 handler cancel all outstanding requests at once.
            request.setTag("volley_tag");
            BaseApplication.getQueue().add(request);
        }
    }

    /**
     * Starts LoginActivity in a new task, clearing any activities above it. System.exit(0) then
     * ends the process right after the start call is issued.
     */
    private void restartApplication() {
        Intent intent = new Intent();
        intent.setClass(mContext, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
        System.exit(0);
    }


    /**
     * Maps a JSON object onto tClass; malformed text throws, and onResponse catches it and reports
     * it with a toast.
     */
    public T parseJson(String result) {
        return JSONObject.parseObject(result, tClass);
    }


    public abstract String getRequestAddress();


    private onResultChangeListener<T> listener;


    public interface onResultChangeListener<T> {
        void onSuccessResult(T t);
    }


}
