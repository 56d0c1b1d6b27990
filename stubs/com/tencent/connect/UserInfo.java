// Stand-in for the Tencent QQ open SDK: the signed-in user's profile, answered from the session's open id.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /**
     * The QQ SDK fetches this profile from Tencent's server, but this stub calls no server and
     * makes the nickname from the open id.
     */
    public void getUserInfo(final IUiListener listener) {
        final boolean valid = token.isSessionValid();
        Map<String, Object> info = new HashMap<String, Object>();
        if (valid) {
            info.put("ret", 0);
            info.put("msg", "");
            info.put("nickname", "QQ" + token.getOpenId().substring(0, 8));
        }
        final JSONObject response = new JSONObject(info);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (valid) {
                    listener.onComplete(response);
                } else {
                    listener.onError(new UiError(100030, "no valid QQ session", null));
                }
            }
        });
    }
}
