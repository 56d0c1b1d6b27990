// Stand-in for the Huawei HMS push SDK: receiver of the push broadcasts; hands a token broadcast to onToken on a worker thread.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class PushReceiver extends BroadcastReceiver {

    public static final String ACTION_REGISTRATION = "com.huawei.android.push.intent.REGISTRATION";
    static final String EXTRA_TOKEN = "device_token";

    public enum Event {
        NOTIFICATION_OPENED
    }

    /** The token is handed on off the main thread, since the app commits it to its server right there. */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (ACTION_REGISTRATION.equals(intent.getAction())) {
            final PendingResult pending = goAsync();
            new Thread() {
                @Override
                public void run() {
                    try {
                        onToken(context, intent.getStringExtra(EXTRA_TOKEN), intent.getExtras());
                    } finally {
                        pending.finish();
                    }
                }
            }.start();
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
        onToken(context, token);
    }

    public void onToken(Context context, String token) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        onPushMsg(context, msg, bundle.getString(EXTRA_TOKEN));
        return false;
    }

    public void onPushMsg(Context context, byte[] msg, String token) {
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }

    public void onPushState(Context context, boolean pushState) {
    }
}
