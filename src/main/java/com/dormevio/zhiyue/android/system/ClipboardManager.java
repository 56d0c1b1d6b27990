/*
 * Wraps the legacy android.text.ClipboardManager service, looking it up from the stored Context on
 * each call to write text or read it back.
 */
package com.dormevio.zhiyue.android.system;

import android.content.Context;

public class ClipboardManager {

    private final Context context;

    public ClipboardManager(Context context){
        this.context=context;
    }

    public void copy(String text) {
        android.text.ClipboardManager cm = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(text);
    }

    public String getText() {
        android.text.ClipboardManager cm = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // An empty clipboard yields null; otherwise surrounding whitespace is trimmed, so "  abc
        // \n" is returned as "abc".
        return cm.getText()==null ? null : cm.getText().toString().trim();
    }
}
