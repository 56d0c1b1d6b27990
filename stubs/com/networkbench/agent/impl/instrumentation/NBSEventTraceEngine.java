// Stand-in for the Tingyun (NetworkBench) APM SDK: event enter/exit hooks, which do nothing.
package com.networkbench.agent.impl.instrumentation;

import android.view.View;

public class NBSEventTraceEngine {

    public static void onClickEventEnter(View view, Object thisObject) {
    }

    public static void onClickEventExit() {
    }

    public static void onItemClickEnter(View view, int position, Object thisObject) {
    }

    public static void onItemClickExit() {
    }

    public static void onPageSelectedEnter(int position, Object thisObject) {
    }

    public static void onPageSelectedExit() {
    }
}
