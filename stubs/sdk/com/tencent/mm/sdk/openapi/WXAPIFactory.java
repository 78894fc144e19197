// Stand-in for the WeChat SDK's WXAPIFactory: billing cannot be had here, so every pay request answers unpaid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api();
    }

    /** Keeps the last registered app id and the last pay request, for tests to read. */
    public static class Api implements IWXAPI {
        public static volatile String lastAppId;
        public static volatile PayReq lastReq;

        @Override
        public boolean registerApp(String appId) {
            lastAppId = appId;
            return true;
        }

        @Override
        public boolean sendReq(PayReq req) {
            lastReq = req;
            Log.w("WXAPI", "WeChat pay is not available here");
            return false;
        }
    }
}
