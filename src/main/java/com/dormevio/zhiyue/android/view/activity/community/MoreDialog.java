/*
 * Builds a post's more menu based on whether the current user wrote the post. A logged-in author
 * gets delete, and anyone else gets report and block author. Delete runs DestoryPostAsyncTask with
 * the given callback, and report opens InformActivity. Block asks the server to block the author
 * and tells blockUserCallback on success. Of the constructor's arguments, only the item id, the
 * author's id, the model and the two callbacks are kept.
 */
package com.dormevio.zhiyue.android.view.activity.community;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.service.draft.DestoryPostAsyncTask;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.InformActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.ayncio.AuthBlockList;

import java.util.ArrayList;
import java.util.List;

/**
 * The "more" menu of a post: the author may delete it, others may report it or block its author.
 */
public class MoreDialog {

	public interface BlockUserCallback {
		void onBlockUser(String type);
	}

	final Activity activity;
	final ZhiyueModel zhiyueModel;
	final String itemId;
	final String userId;
	final DestoryPostAsyncTask.Callback deleteCallback;
	final BlockUserCallback blockUserCallback;

	public MoreDialog(Activity activity, ZhiyueModel zhiyueModel, String itemId, String clipId, String tagId,
			String articleId, String userId, String articleTitle, List<ImageInfo> images, int currentIndex,
			int articleType, DestoryPostAsyncTask.Callback deleteCallback, BlockUserCallback blockUserCallback) {
		this.activity = activity;
		this.zhiyueModel = zhiyueModel;
		this.itemId = itemId;
		this.userId = userId;
		this.deleteCallback = deleteCallback;
		this.blockUserCallback = blockUserCallback;
	}

	public void show() {
		// An anonymous user never counts as the author, even if the ids happen to match.
		final boolean own = !zhiyueModel.isUserAnonymous() && StringUtils.equals(userId, zhiyueModel.getUserId());
		final List<String> items = new ArrayList<String>();
		if (own) {
			items.add("删除");
		} else {
			items.add("举报");
			items.add("屏蔽作者");
		}
		new AlertDialog.Builder(activity).setItems(items.toArray(new String[items.size()]),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Choices are matched by their label, so these labels must stay in step
						// with the ones added above.
						String item = items.get(which);
						if ("删除".equals(item)) {
							new DestoryPostAsyncTask(zhiyueModel, itemId, deleteCallback).execute();
						} else if ("举报".equals(item)) {
							InformActivity.start(activity, itemId, 3);
						} else {
							// Any label other than delete or report is the block choice.
							block();
						}
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	private void block() {
		// Blocking needs an account. An anonymous user is sent to log in, nothing is blocked, and
		// the choice must be made again afterwards.
		if (zhiyueModel.isUserAnonymous()) {
			VipLoginActivity.start(activity);
			return;
		}
		AuthBlockList.blockAuth(zhiyueModel, userId, new AuthBlockList.CommitCallback() {
			@Override
			public void handle(AuthBlockList.CommitResult result) {
				// Success needs no exception, a message and code 0. Anything else is reported as a
				// failure, and the callback is not told.
				if (result.e == null && result.message != null && result.message.getCode() == 0) {
					Notice.notice(activity, "屏蔽成功");
					if (blockUserCallback != null) {
						blockUserCallback.onBlockUser("1");
					}
				} else {
					Notice.notice(activity, "屏蔽失败");
				}
			}
		});
	}
}
