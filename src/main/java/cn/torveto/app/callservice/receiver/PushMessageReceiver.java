/*
 * Receives JPush broadcasts and forwards the custom message text as a new broadcast limited to
 * this app's package.
 */
package cn.torveto.app.callservice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

/**
 * 接收JPush自定义消息, 以广播"cn.torveto.app.callservice"(extra "name")转给地图界面
 */
public class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Intents without extras are dropped and nothing is forwarded.
        if (bundle == null) {
            return;
        }
        Intent message = new Intent("cn.torveto.app.callservice");
        // setPackage delivers the broadcast only to receivers in this app.
        message.setPackage(context.getPackageName());
        // The extra is null when the push carries no custom message text.
        message.putExtra("name", bundle.getString(JPushInterface.EXTRA_MESSAGE));
        context.sendBroadcast(message);
    }
}
