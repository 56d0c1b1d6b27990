/*
 * Each tap on the filter view opens a single-choice dialog with the current order checked. Picking
 * a different entry records it and calls the listener; picking the current entry only closes the
 * dialog. The order starts at 0.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * A tap on the filter view asks for the comment order: 0 oldest first, 1 newest first.
 */
public class CommentFilterDialogController {

	public interface OnFilterClickListener {
		void onSelect(int seq);
	}

	/**
	 * The position in this array is the seq value passed to onSelect.
	 */
	static final String[] FILTERS = {"按时间正序", "按时间倒序"};

	int selected = 0;

	public CommentFilterDialogController(final Activity activity, View filterView,
			final OnFilterClickListener listener) {
		filterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(activity).setSingleChoiceItems(FILTERS, selected,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Re-picking the current order triggers no reload.
								if (which != selected) {
									selected = which;
									listener.onSelect(which);
								}
							}
						}).show();
			}
		});
	}
}
