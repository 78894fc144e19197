// Stand-in for the JPush client: no push server here; a test or the start plays it by sending the MESSAGE_RECEIVED broadcast.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.EXTRA_MESSAGE";

    public static void init(Context context) {
        Log.d("JPush", "stand-in init, registration id " + getRegistrationID(context));
    }

    /** An id made on first use and kept in preferences; never null. */
    public static synchronized String getRegistrationID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
        String id = sp.getString("registration_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("registration_id", id).apply();
        }
        return id;
    }
}
