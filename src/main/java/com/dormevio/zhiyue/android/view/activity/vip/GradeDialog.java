package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.app.AlertDialog;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.personal.UserGradeShareMeta;

/**
 * Congratulates the user on reaching a new level.
 */
public class GradeDialog {

	private final Activity activity;

	public GradeDialog(Activity activity) {
		this.activity = activity;
	}

	public void show(int level, UserGradeShareMeta shareMeta) {
		if (activity.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(activity).setTitle("恭喜升级")
				.setMessage(String.format("您已升级到 Lv.%1$d", level))
				.setPositiveButton(R.string.btn_ok, null).show();
	}
}
