// Stand-in for the Getui push SDK: starts the app's push service and hands its intent service a client id made from the app and the device.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.util.UUID;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private Class<? extends Service> pushService;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<? extends Service> userPushService) {
        pushService = userPushService;
        context.startService(new Intent(context, userPushService));
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> intentService) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String clientId = UUID.nameUUIDFromBytes(("getui:" + context.getPackageName() + ":" + device).getBytes())
                .toString().replace("-", "");
        context.startService(new Intent(context, intentService).putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId));
    }

    public void turnOffPush(Context context) {
        if (pushService != null) {
            context.stopService(new Intent(context, pushService));
        }
    }
}
