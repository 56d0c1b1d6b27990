/*
 * Shows a dialog asking the user to check whether the app may connect to the network, with a
 * cancel button and a button that opens the system wireless settings. Every constructor passes its
 * context to create(), which inflates the layout, puts the app's label from getApplicationName()
 * into the message and wires both buttons. Each button handler does its work, closes the dialog,
 * and is wrapped in paired tracing enter/exit calls.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.tencent.open.utils.Global;

/**
 * 网络问题弹窗
 */

public class NetWorkDialog extends Dialog {

    /**
     * Stored by create(); the confirm handler starts the settings activity from this context.
     */
    private Context context;

    public NetWorkDialog(@NonNull Context context) {
        super(context, R.style.network_dialog);
        create(context);
    }

    public NetWorkDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        create(context);
    }

    protected NetWorkDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        create(context);
    }

    /**
     * Shared setup for all three constructors, run after super() so the dialog already exists when
     * its content view is set.
     */
    private void create(Context context){
        this.context = context;
        View view = View.inflate(context, R.layout.dialog_transparent,null);
        setContentView(view);

        // Only the two buttons close the dialog; a tap outside its content does nothing.
        setCanceledOnTouchOutside(false);

        TextView tv_dt_desc = (TextView) view.findViewById(R.id.tv_dt_desc);
        // The message is built by concatenation around the label returned by getApplicationName().
        tv_dt_desc.setText("请检查是否允许"+getApplicationName()+"连接网络");

        view.findViewById(R.id.bt_dt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        view.findViewById(R.id.bt_dt_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Opens the system wireless settings screen, then dismisses the dialog so it is no
                // longer showing once the settings screen is up.
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                context.startActivity(intent);
                dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

    }

    /**
     * 获取应用程序名称
     */
    public String getApplicationName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            // Looks up the ApplicationInfo for the package name from Global.getPackageName() and
            // returns its PackageManager label, cast to String.
            packageManager = getContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(Global.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        String applicationName =
                (String) packageManager.getApplicationLabel(applicationInfo);
        return applicationName;
    }
}
