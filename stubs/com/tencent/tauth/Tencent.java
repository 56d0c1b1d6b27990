// Stand-in for the Tencent QQ open SDK: sign-in answers with an open id made from the app id and the device and a token made from it and the scope; shares answer done.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Tencent {

    private static final long EXPIRES_IN = 90L * 24 * 3600;

    private final QQToken qqToken;

    private Tencent(String appId) {
        qqToken = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Answers go straight to the listener given to login or share: no activity result is pending. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        String openId = hex("qq:" + qqToken.getAppId() + ":" + device);
        String accessToken = hex(openId + ":" + scope);
        qqToken.setOpenId(openId);
        qqToken.setAccessToken(accessToken, String.valueOf(EXPIRES_IN));
        Map<String, Object> response = new HashMap<String, Object>();
        response.put("ret", 0);
        response.put("openid", openId);
        response.put("access_token", accessToken);
        response.put("expires_in", EXPIRES_IN);
        // The answer always goes to onComplete, posted to the main thread, whereas the SDK can
        // also answer onError or onCancel.
        complete(listener, response);
        return 0;
    }

    public void logout(Context context) {
        qqToken.setOpenId(null);
        qqToken.setAccessToken(null, "0");
    }

    /**
     * The params are ignored and nothing is shown, whereas the SDK opens QQ with them and can
     * answer an error or a cancel.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        complete(listener, Collections.singletonMap("ret", 0));
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        complete(listener, Collections.singletonMap("ret", 0));
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        qqToken.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        qqToken.setOpenId(openId);
    }

    public String getAccessToken() {
        return qqToken.getAccessToken();
    }

    public String getOpenId() {
        return qqToken.getOpenId();
    }

    public boolean isSessionValid() {
        return qqToken.isSessionValid();
    }

    public QQToken getQQToken() {
        return qqToken;
    }

    private static String hex(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "").toUpperCase();
    }

    private static void complete(final IUiListener listener, Map<String, ?> response) {
        final JSONObject json = new JSONObject(response);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(json);
            }
        });
    }
}
