// Stand-in for the GrowingIO SDK: performs the actions the app hands it; the tracking hooks do nothing.
package com.growingio.android.sdk.agent;

import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.Toast;

/**
 * Each on... hook returns at once, so no click, item, check, location or intent event is recorded,
 * as the GrowingIO agent does for the calls its build plugin inserts.
 */
public class VdsAgent {

    public static void onClick(Object thisObject, View view) {
    }

    public static void onItemClick(Object thisObject, AdapterView<?> parent, View view, int position, long id) {
    }

    public static void onCheckedChanged(Object thisObject, RadioGroup group, int checkedId) {
    }

    public static void onLocationChanged(Object thisObject, Location location) {
    }

    public static void onNewIntent(Object thisObject, Intent intent) {
    }

    public static void showToast(Toast toast) {
        toast.show();
    }

    public static void showDialog(Dialog dialog) {
        dialog.show();
    }

    public static void showDialogFragment(DialogFragment fragment, FragmentManager manager, String tag) {
        fragment.show(manager, tag);
    }

    public static void setWebChromeClient(WebView webView, WebChromeClient client) {
        webView.setWebChromeClient(client);
    }
}
