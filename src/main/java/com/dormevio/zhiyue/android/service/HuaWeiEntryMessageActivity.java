/*
 * Receives a Huawei notification tap as an Activity. A non-blank "payload" extra is passed to the
 * application's notify service tagged "huawei", with the extra flag set to true. The activity
 * finishes at once, whether or not a payload was present.
 */
package com.dormevio.zhiyue.android.service;

import android.app.Activity;
import android.os.Bundle;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;

public class HuaWeiEntryMessageActivity extends Activity {
    private static final String TAG = "HuaWeiEntryMessageActivity";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ((getIntent() != null) && (StringUtils.isNotBlank(getIntent().getStringExtra("payload"))))
            getNotifyService().start(new MessageNotifyServiceImpl.IMessageNotifyServiceImp() {
                public String prepare() {
                    // Reads the extra again when the service calls prepare, rather than reusing
                    // the value checked in onCreate.
                    String message = HuaWeiEntryMessageActivity.this.getIntent().getStringExtra("payload");
                    Log.i("HuaWeiEntryMessageActivity", "onEvent:收到通知消息： " + message);
                    return message;
                }

                public String pushType() {
                    return "huawei";
                }
            }, true);
        finish();
    }

    MessageNotifyServiceImpl getNotifyService() {
        return ZhiyueApplication.instance.getNoticeServiceImpl();
    }
}
