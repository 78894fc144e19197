/*
 * Starts an Alipay payment. It appends the URL-encoded signature to the server's order info and
 * runs PayTask.pay on a new thread, off the main thread. It then pulls resultStatus from the reply
 * and shows a toast on the UI thread.
 */
package cn.torveto.app.callservice.demoalipay;

import android.app.Activity;

import cn.torveto.app.callservice.utils.CommonUtils;

import com.alipay.sdk.app.PayTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 支付宝支付: 拼接订单信息和签名, 在子线程调用支付, 在主线程提示结果
 */
public class AlipayActivity {
    private Activity mActivity;

    public AlipayActivity(Activity activity) {
        this.mActivity = activity;
    }

    public void callAlipay(String orderInfo, String sign) {
        try {
            // If UTF-8 encoding fails, the exception is printed and the raw signature is used as
            // is.
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Example: orderInfo a="1" with sign xyz gives a="1"&sign="xyz"&sign_type="RSA".
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
        new Thread() {
            @Override
            public void run() {
                String result = new PayTask(mActivity).pay(payInfo, true);
                final String status = getResultStatus(result);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 9000 shows success and 8000 shows pending. Any other code, or a null
                        // status when none was found, shows failure.
                        if ("9000".equals(status)) {
                            CommonUtils.showToast(mActivity, "支付成功");
                        } else if ("8000".equals(status)) {
                            CommonUtils.showToast(mActivity, "支付结果确认中");
                        } else {
                            CommonUtils.showToast(mActivity, "支付失败");
                        }
                    }
                });
            }
        }.start();
    }

    /** 从 "resultStatus={9000};memo={...};result={...}" 中取出 resultStatus */
    private static String getResultStatus(String result) {
        if (result == null) {
            return null;
        }
        for (String part : result.split(";")) {
            // Example: the part resultStatus={9000} passes both tests and yields 9000. If no part
            // matches, null is returned.
            if (part.startsWith("resultStatus={") && part.endsWith("}")) {
                return part.substring("resultStatus={".length(), part.length() - 1);
            }
        }
        return null;
    }
}
