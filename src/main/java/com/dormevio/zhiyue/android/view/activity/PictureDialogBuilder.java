/*
 * Shows a two-item dialog and passes the choice to a PictureDialogController. The first item
 * starts the camera; the second starts the gallery with the multiple flag, the limit and the
 * pictures already chosen. The result arrives later in the activity and must go to the same
 * controller, because that controller keeps the camera target and the gallery state.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;

import java.util.List;

/**
 * The dialog that asks whether to take a picture or pick from the gallery.
 */
public class PictureDialogBuilder {

	private final Activity activity;
	private final PictureDialogController controller;

	public PictureDialogBuilder(Activity activity, PictureDialogController controller) {
		this.activity = activity;
		this.controller = controller;
	}

	public void show(boolean multiple, int maxCount, List<ImageDraftImpl> selected) {
		// The short form shows the dialog with no cancel listener.
		show(multiple, maxCount, selected, null);
	}

	/**
	 * selected are the pictures already chosen; a multiple gallery result keeps them.
	 */
	public void show(final boolean multiple, final int maxCount, final List<ImageDraftImpl> selected,
			DialogInterface.OnCancelListener onCancelListener) {
		String[] items = { activity.getString(R.string.picture_take), activity.getString(R.string.picture_peek) };
		new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Index 0 is the take-picture item, the first entry in items.
				if (which == 0) {
					controller.startCameraActivity();
				} else {
					controller.startPhotoAlbumActivity(multiple, maxCount, selected);
				}
			}
		}).setNegativeButton(R.string.btn_cancel, null).setOnCancelListener(onCancelListener).show();
	}
}
