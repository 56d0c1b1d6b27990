/*
 * Shows a level-up alert with a share button and an OK button. Tapping share calls share, which
 * builds a UserShareInfo from the UserGradeShareMeta and opens CuttDialog's share-to-SNS dialog
 * with the article share targets. The meta is read only at that tap, not when the alert is built.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.model.meta.personal.UserGradeShareMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.Share.ShareTargetList;
import com.dormevio.zhiyue.android.view.activity.community.ShareInfo;
import com.dormevio.zhiyue.android.view.activity.community.UserShareInfo;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;

import java.util.List;

/**
 * Congratulates the user on reaching a new level, and offers to share it as the share meta tells.
 */
public class GradeDialog {

	private final Activity activity;

	public GradeDialog(Activity activity) {
		this.activity = activity;
	}

	public void show(int level, final UserGradeShareMeta shareMeta) {
		// A finishing activity gets no alert, since its window is on its way out.
		if (activity.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(activity).setTitle("恭喜升级")
				.setMessage(String.format("您已升级到 Lv.%1$d", level))
				.setNegativeButton(R.string.btn_share, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						share(shareMeta);
					}
				})
				.setPositiveButton(R.string.btn_ok, null).show();
	}

	/**
	 * The share sheet of the user's own profile, with the level's title, text, page and image (if
	 * any).
	 */
	private void share(UserGradeShareMeta shareMeta) {
		ZhiyueApplication application = ZhiyueApplication.getApplication();
		// A blank image gives a null image list, so the share carries no image and the image URL
		// step below is skipped.
		List<ImageInfo> images = StringUtils.isNotBlank(shareMeta.getImage()) ? ShareInfo.buildSingleImageList(shareMeta.getImage()) : null;
		// The share is tied to the signed-in user's id and carries the app's channel name from the
		// base params; the 0 is passed unchanged.
		ShareInfo info = new UserShareInfo(shareMeta.getTitle(), application.getZhiyueModel().getUserId(), shareMeta.getDesc(), 0,
				shareMeta.getUrl(), images, application.getBaseAppParams().appChName());
		if (images != null) {
			// Only the first image is used: the article content transform turns its id and info
			// into the image URL that is attached to the share.
			info.setImageUrl(application.getArticleContentTransform().getImageUrl(images.get(0).getImageId(), images.get(0)));
		}
		// An empty title, the article share target list and the share info go to CuttDialog; the
		// other numeric and flag arguments are passed unchanged.
		CuttDialog.createShareToSNSDialog(application, activity, activity.getLayoutInflater(), "", 204, 20, 26, 20, 26, 0,
				new ShareTargetList(activity).getArticleSahreList(), 5, 0, 0, 45, 3, 20, 3, info, 4, null, null, 1, false, "", "");
	}
}
