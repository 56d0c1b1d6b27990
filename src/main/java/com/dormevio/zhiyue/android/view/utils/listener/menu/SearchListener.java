/*
 * Forwards each tap on its menu entry to gotoSearch on the menuAction inherited from MenuListener.
 */
package com.dormevio.zhiyue.android.view.utils.listener.menu;

import android.view.View;

import com.dormevio.zhiyue.android.view.navigation.controller.IMenuAction;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class SearchListener extends MenuListener implements View.OnClickListener {

    public SearchListener(IMenuAction menuAction) {
        super(menuAction);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // There is no view or user check, so the search action runs on every click that reaches
        // this listener, between the trace enter and exit calls.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        menuAction.gotoSearch();
        NBSEventTraceEngine.onClickEventExit();
    }
}
