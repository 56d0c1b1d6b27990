// Stand-in for the Baidu push SDK: startWork binds at once and hands the app's PushMessageReceiver a channel made from the app and the device.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.util.UUID;

public class PushManager {

    public static void startWork(Context context, int loginType, String apiKey) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = context.getPackageName() + ":" + device;
        context.sendBroadcast(new Intent(PushMessageReceiver.ACTION_BIND).setPackage(context.getPackageName())
                .putExtra("appid", apiKey)
                .putExtra("user_id", UUID.nameUUIDFromBytes(("baidu-user:" + seed).getBytes()).toString())
                .putExtra("channel_id", UUID.nameUUIDFromBytes(("baidu-channel:" + seed).getBytes()).toString())
                .putExtra("request_id", UUID.randomUUID().toString()));
    }

    /** Lets the push server target by location; there is no push server here. */
    public static void enableLbs(Context context) {
    }
}
