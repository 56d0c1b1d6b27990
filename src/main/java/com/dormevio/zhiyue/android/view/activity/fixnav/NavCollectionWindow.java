/*
 * Shows a popup listing the app's columns whose contrib is 1, one text row per column. Tapping a
 * row dismisses the popup, then hands the column to the listener set by init. Each call to
 * showMoreWindow builds a new PopupWindow and stores it in window.
 */
package com.dormevio.zhiyue.android.view.activity.fixnav;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;

/**
 * The window of the middle tab: the columns the user can post to (contrib 1), one row each; a
 * tap goes to that column through the listener.
 */
public class NavCollectionWindow {

	final Activity activity;
	Navigation.CollectionClipListener listener;
	/**
	 * Reassigned on every show, and the row click handlers read this field at tap time, so they
	 * dismiss the most recent popup.
	 */
	PopupWindow window;

	public NavCollectionWindow(Activity activity) {
		this.activity = activity;
	}

	public void init(Navigation.CollectionClipListener listener) {
		this.listener = listener;
	}

	/**
	 * Built from the current columns on each show, above the anchor.
	 */
	public void showMoreWindow(View anchor) {
		LinearLayout list = new LinearLayout(activity);
		list.setOrientation(LinearLayout.VERTICAL);
		list.setBackgroundColor(Color.WHITE);
		ClipMetaList clips = ZhiyueApplication.getApplication().getZhiyueModel().getAppClips();
		// When there are no columns, or none has contrib 1, the popup is an empty strip.
		if (clips != null) {
			for (final ClipMeta clip : clips) {
				if (clip.getContrib() != 1) {
					continue;
				}
				TextView row = new TextView(activity);
				row.setText(clip.getName());
				row.setPadding(40, 30, 40, 30);
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						window.dismiss();
						// Before init, or with a null listener, a tap only closes the popup.
						if (listener != null) {
							listener.gotoClip(clip);
						}
					}
				});
				list.addView(row);
			}
		}
		window = new PopupWindow(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Setting a background together with outside-touchable lets a touch outside the popup
		// dismiss it.
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setOutsideTouchable(true);
		// With BOTTOM gravity, the y offset lifts the popup's bottom edge by the anchor's height
		// above the bottom of the screen.
		window.showAtLocation(anchor, Gravity.BOTTOM, 0, anchor.getHeight());
	}
}
