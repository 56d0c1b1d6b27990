/*
 * Receives Huawei push callbacks and registers the device token with the server. A non-blank token
 * is committed synchronously through ZhiyueApi with type "3". A reply with code 0 stores the token
 * and time; a null reply, a non-zero code or any exception posts a message to a static handler,
 * which calls initNormalPush. The other callbacks only log or delegate to the superclass.
 */
package com.dormevio.zhiyue.android.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.huawei.hms.support.api.push.PushReceiver;

import java.util.Calendar;

public class HuaWeiPushBroadcastReceiver extends PushReceiver {

    private static final String TAG = "HuaWeiPushBroadcastReceiver";
    private static final int SEND_MESSAGE_TO_MAIN_THREAD = 1;


    /**
     * Acts only on SEND_MESSAGE_TO_MAIN_THREAD; any other what value is ignored.
     */
    public static class HWPushHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case SEND_MESSAGE_TO_MAIN_THREAD:
                    ZhiyueApplication.instance.initNormalPush();
                    break;
            }
        }
    }

    /**
     * Created by the static initializer with the no-argument Handler constructor. It is therefore
     * bound to the Looper of the thread that loads this class, and initNormalPush runs there
     * rather than on the thread whose commit failed.
     */
    private static HWPushHandler hwPushHandler = new HWPushHandler();

    @Override
    public void onPushMsg(Context context, byte[] bytes, String s) {
        super.onPushMsg(context, bytes, s);

    }

    @Override
    public void onToken(Context context, String token) {
        super.onToken(context, token);

    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras){
        super.onEvent(context, event, extras);

    }

    /**
     * A blank token falls back to another push channel. Otherwise the token is committed first,
     * then saved with the current time once the commit succeeds.
     */
    @Override
    public void onToken(Context context, String token, Bundle extras) {
        if (StringUtils.isNotBlank(token)) {
            Log.d(TAG, "获取token成功,token=" + token + "");
            if (StringUtils.isNotBlank(token)) {
                Log.p(TAG, token);
            }
            commitClientId(token);
        } else {
            // token 为空时改用其他推送通道
            ZhiyueApplication.instance.initNormalPush();
        }
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        try {
            String state = "查询push通道状态： " + (pushState ? "已连接" : "未连接");
            Log.d(TAG, state + "");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            // The bytes are decoded as UTF-8 only for this log line and are not otherwise handled.
            // A decode failure is printed.
            String content = "收到一条Push消息： " + new String(msg, "UTF-8");
            Log.d(TAG, content);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private void commitClientId(final String cid) {
        try {
            Log.p(TAG, "is do commit huawei token");
            // Sets the flag to false before the request, where the Baidu commit sets it to true.
            ZhiyueApplication.instance.setNotInitSystemPush(false);
            final ZhiyueApi zhiyueApi = ZhiyueApi.getInstance();
            ActionMessage am = zhiyueApi.commitToken(cid, "3");
            // Settings are written only after code 0, so a failed commit keeps whatever token and
            // time were saved before.
            if (am != null) {
                if (am.getCode() != 0) {
                    toInitOtherPush();
                } else {
                    Log.p(TAG, "is complete commit huawei token");
                    ZhiyueApplication.instance.getBaseUserSettings().setLastHuaWeiCid(cid);
                    ZhiyueApplication.instance.getBaseUserSettings().setLastHuaWeiCidCommiteTime(Calendar.getInstance().getTimeInMillis());
                }
            } else {
                toInitOtherPush();
            }
        } catch (Exception e) {
            toInitOtherPush();
        }
    }

    private void toInitOtherPush() {
        // Posting instead of calling initNormalPush directly makes the fallback run on the
        // handler's thread.
        hwPushHandler.sendEmptyMessage(SEND_MESSAGE_TO_MAIN_THREAD);
    }

}
