// Stand-in for the WeChat SDK: plays WeChat's part, answering each request at the app's wxapi.WXEntryActivity (a sign-in with a code made from the app id, the device and the state); a sign-in and a message shared are written to the log, where the person reads what WeChat got.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.util.UUID;

public class WXAPIFactory {

    /**
     * The checkSignature argument is ignored here, so no signature is checked, whereas the SDK,
     * when it is true, checks that the installed WeChat is signed as expected.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApi(context, appId);
    }

    private static class WXApi implements IWXAPI {

        private final Context context;
        private final String appId;

        WXApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        private Intent entryIntent() {
            return new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
        }

        @Override
        public boolean registerApp(String appId) {
            return isWXAppInstalled();
        }

        /** The stand-in can answer only through the app's entry activity. */
        @Override
        public boolean isWXAppInstalled() {
            return context.getPackageManager().resolveActivity(entryIntent(), 0) != null;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            BaseResp resp;
            if (req instanceof SendAuth.Req) {
                SendAuth.Req auth = (SendAuth.Req) req;
                String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                SendAuth.Resp authResp = new SendAuth.Resp();
                // The same app, device, scope and state always give the same code, whereas WeChat
                // hands out a fresh one-time code for each sign-in.
                authResp.code = UUID.nameUUIDFromBytes((appId + ":" + device + ":" + auth.scope + ":" + auth.state)
                        .getBytes()).toString().replace("-", "");
                authResp.state = auth.state;
                resp = authResp;
                System.out.println("[wechat] sign-in for app " + appId);
            } else {
                if (req instanceof SendMessageToWX.Req) {
                    WXMediaMessage message = ((SendMessageToWX.Req) req).message;
                    System.out.println("[wechat] shared: " + message.title + " | " + message.description + " | "
                            + (message.mediaObject instanceof WXWebpageObject ? ((WXWebpageObject) message.mediaObject).webpageUrl : ""));
                }
                resp = new SendMessageToWX.Resp();
            }
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            resp.transaction = req.transaction;
            Bundle bundle = new Bundle();
            resp.toBundle(bundle);
            Intent intent = entryIntent().putExtras(bundle);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            BaseResp resp;
            switch (intent.getIntExtra("_wxapi_command_type", 0)) {
                case ConstantsAPI.COMMAND_SENDAUTH:
                    resp = new SendAuth.Resp();
                    break;
                case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                    resp = new SendMessageToWX.Resp();
                    break;
                // Any other command type returns false, so requests WeChat sends to the app never
                // reach handler.onReq, which the SDK calls for them.
                default:
                    return false;
            }
            resp.fromBundle(intent.getExtras());
            handler.onResp(resp);
            return true;
        }
    }
}
