package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dormevio.zhiyue.android.R;

/**
 * Shows the points just earned; the callback runs when the user closes it.
 */
public class ScoreGetDialog {

	public interface Callback {
		void handle();
	}

	private final Activity activity;
	private final Callback callback;

	public ScoreGetDialog(Activity activity, Callback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	/**
	 * The points of a daily sign-in, e.g. "5".
	 */
	public void show(String score) {
		show("签到成功！", "+" + score);
	}

	/**
	 * score is shown as given (e.g. "+10"); null shows the title alone.
	 */
	public void show(String title, String score) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title)
				.setPositiveButton(R.string.btn_ok, null);
		if (score != null) {
			builder.setMessage("积分 " + score);
		}
		AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if (callback != null) {
					callback.handle();
				}
			}
		});
		dialog.show();
	}
}
