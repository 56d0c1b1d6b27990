/*
 * A DialogFragment whose alert invites the user to complete their profile. The positive button
 * opens VipInfoActivityV2 and the negative button only closes the alert. Because the alert is
 * built in onCreateDialog, the fragment can create it again when it is recreated.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Invites a user whose profile lacks a region, birthday or avatar to complete it.
 */
public class GuideDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity()).setTitle("完善个人资料")
				.setMessage("补全头像、生日和所在地区，获得更多关注哦~")
				.setPositiveButton("去完善", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// getActivity is read at tap time, from the activity the fragment is
						// attached to then.
						VipInfoActivityV2.start(getActivity());
					}
				})
				.setNegativeButton("以后再说", null).create();
	}
}
