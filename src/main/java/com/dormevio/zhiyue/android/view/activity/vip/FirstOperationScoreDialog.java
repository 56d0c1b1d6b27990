package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.UserSettings;

/**
 * The points notice for the first time a user does an operation of a type (posting, sharing an
 * article, the app, ...). Each user sees it once per type.
 */
public class FirstOperationScoreDialog {

	public enum OperationType {
		POST("发帖"), SHARE_ARTICLE("分享文章"), SHARE_APP("分享应用"), SHARE_COUPON("分享优惠券"),
		SHARE_SHOP("分享商家"), SHARE_GRAB("分享抢购"), SHARE_USER("分享用户");

		final String text;

		OperationType(String text) {
			this.text = text;
		}
	}

	private final Activity activity;
	private final OperationType type;
	private final ScoreGetDialog.Callback callback;

	public FirstOperationScoreDialog(Activity activity, OperationType type, ScoreGetDialog.Callback callback) {
		this.activity = activity;
		this.type = type;
		this.callback = callback;
	}

	/**
	 * A null title or score takes the default text of the operation.
	 */
	public void show(String title, String score) {
		ZhiyueApplication application = (ZhiyueApplication) activity.getApplication();
		String userId = application.getZhiyueModel().getUserId();
		UserSettings settings = application.getUserSettings();
		String key = "first_operation_" + type.name();
		if (userId == null || settings.getBoolNoticeSetting(userId, key, false) || activity.isFinishing()) {
			return;
		}
		settings.setNoticeSetting(userId, key, true);
		new ScoreGetDialog(activity, callback).show(title != null ? title : "首次" + type.text + "成功！",
				score != null ? score : "获得积分奖励");
	}
}
