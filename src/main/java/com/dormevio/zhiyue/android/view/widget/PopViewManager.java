package com.dormevio.zhiyue.android.view.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.dormevio.zhiyue.android.model.manager.PopMeta;
import com.dormevio.zhiyue.android.view.ActivityManager;

/**
 * Shows the in-app pop banner (PopView) over the app's top activity. It may be called from any
 * thread; the banner is handled on the main thread. A message of the kind already shown updates
 * that banner; another kind replaces it.
 */
public class PopViewManager {

	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static PopView popView;

	public static void show(final PopMeta popMeta) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Without a screen of the app open there is nowhere to show it.
				Activity top = ActivityManager.getInstance().getTopActivity();
				if (top == null || top.isFinishing()) {
					return;
				}
				if (popView == null) {
					popView = new PopView(handler);
				} else if (popView.isShown && !popView.isTheSameType(popMeta)) {
					popView.hidePopupWindow();
				}
				popView.showPopupWindow(top, popMeta);
			}
		});
	}
}
