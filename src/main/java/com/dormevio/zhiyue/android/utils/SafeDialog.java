package com.dormevio.zhiyue.android.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

/**
 * A dialog that is not shown over a finishing activity, and whose dismiss does not fail once the
 * window is gone.
 */
public class SafeDialog extends Dialog {

	// getContext() gives the themed wrapper, not the activity
	private final Context owner;

	public SafeDialog(Context context, int theme) {
		super(context, theme);
		owner = context;
	}

	@Override
	public void show() {
		if (owner instanceof Activity && ((Activity) owner).isFinishing()) {
			return;
		}
		try {
			super.show();
		} catch (WindowManager.BadTokenException e) {
			Log.e("SafeDialog", e);
		}
	}

	@Override
	public void dismiss() {
		try {
			super.dismiss();
		} catch (IllegalArgumentException e) {
			Log.e("SafeDialog", e);
		}
	}
}
