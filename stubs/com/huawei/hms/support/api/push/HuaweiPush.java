// Stand-in for the Huawei HMS push SDK: getToken answers with a token made from the app and the device and also hands it to the app's PushReceiver.
package com.huawei.hms.support.api.push;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.huawei.hms.api.Api;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.entity.push.TokenResp;

import java.util.UUID;

public class HuaweiPush {

    public static final Api PUSH_API = new Api();

    public static class HuaweiPushApi {

        public static PendingResult<TokenResult> getToken(HuaweiApiClient client) {
            Context context = client.getContext();
            String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String token = UUID.nameUUIDFromBytes(("hms:" + context.getPackageName() + ":" + device).getBytes())
                    .toString().replace("-", "");
            context.sendBroadcast(new Intent(PushReceiver.ACTION_REGISTRATION).setPackage(context.getPackageName())
                    .putExtra(PushReceiver.EXTRA_TOKEN, token));
            return new PendingResult<TokenResult>(new TokenResult(new TokenResp(token)));
        }

        /** The token lives only on this device: there is no push server to delete it from. */
        public static void deleteToken(HuaweiApiClient client, String token) {
        }
    }
}
