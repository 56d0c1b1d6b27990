/*
 * Routes a tap on the menu avatar either to login or to the VIP info screen, depending on whether
 * the application model holds a signed-in user.
 */
package com.dormevio.zhiyue.android.view.utils.listener.menu;

import android.view.View;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.view.navigation.controller.IMenuAction;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class AvatarListener extends MenuListener implements View.OnClickListener {

    private ZhiyueApplication application;

    public AvatarListener(IMenuAction menuAction, ZhiyueApplication application) {
        super(menuAction);
        this.application = application;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // The user is read again on every click, so a login or logout after construction takes
        // effect; a null user is handled the same way as an anonymous one.
        User user = application.getZhiyueModel().getUser();
        if (user == null || user.isAnonymous()) {
            menuAction.gotoLogin();
        } else {
            menuAction.gotoShowVipInfo(null);
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
