// Stand-in for the GrowingIO SDK: the page and fragment tracking settings are hooks that do nothing.
package com.growingio.android.sdk.collection;

import android.app.Activity;
import android.support.v4.app.Fragment;

public class GrowingIO {

    private static final GrowingIO INSTANCE = new GrowingIO();

    public static GrowingIO getInstance() {
        return INSTANCE;
    }

    public void ignoreFragment(Activity activity, Fragment fragment) {
    }

    public void setPageGroup(Activity activity, String pageGroup) {
    }
}
