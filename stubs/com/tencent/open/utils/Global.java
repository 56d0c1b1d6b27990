// Stand-in for the Tencent QQ open SDK: global app facts; the package is the running app's.
package com.tencent.open.utils;

import android.app.ActivityThread;

public class Global {

    public static String getPackageName() {
        return ActivityThread.currentApplication().getPackageName();
    }
}
