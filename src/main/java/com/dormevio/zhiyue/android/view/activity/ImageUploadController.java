/*
 * Binds the take-photo and pick-from-gallery buttons to click listeners according to how many
 * images are selected against the limit. Once the limit is reached, the buttons switch to a
 * listener that shows a limit notice. The constructor stores the views and calls checkMax. That
 * override reads selectedImageInfos, imageCountLimit and activity from the base class, and the
 * listeners use pictureDialogController from there as well. Each listener reports the clicked view
 * through the optional UiChangeCallback and brackets its work with tracing enter and exit calls.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.article.ArticleForumActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleForumNewActivity;
import com.dormevio.zhiyue.android.view.activity.order.OrderCommentsActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipMessageCenterActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class ImageUploadController extends ImageUploadControllerBase {

	// 拍照
	View takeButton;
	// 从图库中选择
	View peekButton;
	View moreViewPanel;

	public static interface UiChangeCallback {
		void uiChange(View view);
	}

	public ImageUploadController(ZhiyueActivity a, SystemManagers m, ZhiyueScopedImageFetcher fetcher,
			View take, View peek, LinearLayout images, int MAXPX, int imageCountLimit, Boolean cycloImage,
			int take_picture_flag, int peek_picture_flag, ImageChangeCallback icCallback, UiChangeCallback uiChangeCallback, View moreViewPanel) {
		super(a, m, fetcher, images, take_picture_flag, peek_picture_flag, cycloImage, MAXPX, imageCountLimit, icCallback, 2);
		this.takeButton = take;
		this.peekButton = peek;
		this.uiChangeCallback = uiChangeCallback;
		this.moreViewPanel = moreViewPanel;
		// This call must come after the assignments above, because checkMax calls
		// setOnClickListener on takeButton and peekButton.
		this.checkMax();
	}

	@Override
	protected void checkMax() {
		// With a limit of 9 and 9 images selected, the take button only shows the limit notice.
		// With 8 selected, both buttons get their normal actions.
		if (selectedImageInfos.size() >= imageCountLimit) {
			takeButton.setOnClickListener(reachMaxListener);
			// 这些页面在达到上限时仍可打开图库
			if (activity instanceof ArticleForumNewActivity || activity instanceof OrderCommentsActivity
					|| activity instanceof VipMessageCenterActivity
					|| activity instanceof CommentActivity || activity instanceof ArticleForumActivity) {
				peekButton.setOnClickListener(peekListener);
			} else {
				peekButton.setOnClickListener(reachMaxListener);
			}
		} else {
			takeButton.setOnClickListener(takeListener);
			peekButton.setOnClickListener(peekListener);
		}

	}

	/**
	 * This callback is optional, and every listener checks it for null before calling it.
	 */
	UiChangeCallback uiChangeCallback;

	View.OnClickListener reachMaxListener = new View.OnClickListener() {
		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			NBSEventTraceEngine.onClickEventEnter(v, this);
			// The notice is shown first, and the click is still reported to the callback
			// afterwards.
			activity.notice(R.string.images_reach_limit);
			if (uiChangeCallback != null) {
				uiChangeCallback.uiChange(v);
			}
			NBSEventTraceEngine.onClickEventExit();
		}
	};

	View.OnClickListener takeListener = new View.OnClickListener() {
		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			NBSEventTraceEngine.onClickEventEnter(v, this);
			if (uiChangeCallback != null) {
				uiChangeCallback.uiChange(v);
			}
			// The callback is told about the click before the camera is launched.
			pictureDialogController.startCameraActivity();
			NBSEventTraceEngine.onClickEventExit();
		}
	};

	View.OnClickListener peekListener = new View.OnClickListener() {
		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			NBSEventTraceEngine.onClickEventEnter(v, this);
			// When some but not all images are chosen and a callback exists, the album opens only
			// if moreViewPanel is visible. Example: with a limit of 9, 3 selected and the panel
			// hidden, nothing opens, but the callback below still fires.
			if (selectedImageInfos.size() > 0 && selectedImageInfos.size() < imageCountLimit
					&& uiChangeCallback != null) {
				if (moreViewPanel.getVisibility() == View.VISIBLE) {
					// Multi-select is enabled only when the limit is above 1, and the current
					// selection is passed along.
					pictureDialogController.startPhotoAlbumActivity(imageCountLimit <=1 ? false : true, imageCountLimit,
							selectedImageInfos); 
				}
			} else {
				pictureDialogController.startPhotoAlbumActivity(imageCountLimit <=1 ? false : true, imageCountLimit,
						selectedImageInfos);
			}
			if (uiChangeCallback != null) {
				uiChangeCallback.uiChange(v);
			}
			NBSEventTraceEngine.onClickEventExit();
		}
	};

}
