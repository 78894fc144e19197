// Stand-in for the Alipay SDK's PayTask: billing cannot be had here, so every payment answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        Log.w("PayTask", "Alipay is not available here: " + orderInfo);
        return "resultStatus={6001};memo={支付未完成};result={}";
    }
}
