/*
 * Builds the share sheet in code and shows it at once. A vertical LinearLayout holds, in order, an
 * optional title, an optional points notice, a weighted GridView of share buttons and a cancel
 * row. The window's height is fixed from dialogHeightDp plus the notice's extra height, and the
 * grid gets whatever height that leaves. ShareToSNSAction fills the grid from btnList and gets a
 * completion callback that dismisses the same dialog the notice and cancel rows close. Every size
 * argument passes through dp() before it reaches a view.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.Share.ShareButton;
import com.dormevio.zhiyue.android.utils.Share.ShareToSNSAction;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.SimpleBorwser;
import com.dormevio.zhiyue.android.view.activity.community.ShareInfo;

import java.util.List;

/**
 * The share sheet at the bottom of the screen: a title, a grid of share buttons and a cancel
 * row. A tap on a button starts that share through ShareToSNSAction and closes the sheet. Sizes
 * are in dp.
 */
public class CuttShareDialog {

	/**
	 * btnListSize is the number of columns, heightDp the height of the cancel row. With
	 * isShowWeixinShareNotice (a share that earns points), a notice row above the buttons opens
	 * weixinShareNoticeUrl, the page that tells of it.
	 */
	public static void createShareToSNSDialog(ZhiyueApplication application, Context context, LayoutInflater inflater,
			String dialogTitle, int dialogHeightDp, int dialogPaddingLeft, int dialogPaddingTop, int dialogPaddingRight,
			int dialogPaddingBottom, int titleMarginDp, List<ShareButton> btnList, int btnListSize,
			int leftHorizontalSpacingDp, int topVerticalSpacingDp, int heightDp, int paddingLeftDp, int paddingTopDp,
			int paddingRightDp, ShareInfo shareInfo, int shareTag, ShareToSNSAction.ShareActionActivityCallback callBack,
			ShareToSNSAction.ShareActionDialogCallback shareActionDialogCallback, int REQUEST_CODE_SINA_DIALOG_BIND,
			boolean isShowWeixinShareNotice, String weixinShareNoticeUrl, String weiboShareText) {
		// Final so the click listeners and the completion callback below can all dismiss this one
		// instance.
		final Dialog dialog = new Dialog(context, R.style.common_dialog);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFFFFFFFF);
		// The padding arguments are in dp like every other size and are converted here.
		root.setPadding(dp(context, dialogPaddingLeft), dp(context, dialogPaddingTop), dp(context, dialogPaddingRight),
				dp(context, dialogPaddingBottom));

		// A blank title adds no row, and so no title margin either.
		if (StringUtils.isNotBlank(dialogTitle)) {
			TextView title = new TextView(context);
			title.setText(dialogTitle);
			title.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			titleParams.bottomMargin = dp(context, titleMarginDp);
			root.addView(title, titleParams);
		}

		// Extra window height in dp, which stays 0 without the notice row; for example heightDp 50
		// and titleMarginDp 10 give 60, the notice row's height plus its bottom margin.
		int noticeDp = 0;
		if (isShowWeixinShareNotice && StringUtils.isNotBlank(weixinShareNoticeUrl)) {
			// the notice row makes the sheet taller, so the buttons keep their room
			noticeDp = heightDp + titleMarginDp;
			// Final copies for the anonymous listener below.
			final Context noticeContext = context;
			final String noticeUrl = weixinShareNoticeUrl;
			TextView notice = new TextView(context);
			notice.setText(R.string.share_score_notice);
			notice.setGravity(Gravity.CENTER);
			notice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The sheet closes before the page opens, and the notice text doubles as the
					// page title.
					dialog.dismiss();
					SimpleBorwser.start(noticeContext, noticeContext.getString(R.string.share_score_notice), noticeUrl);
				}
			});
			LinearLayout.LayoutParams noticeParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(context, heightDp));
			noticeParams.bottomMargin = dp(context, titleMarginDp);
			root.addView(notice, noticeParams);
		}

		// Columns come from btnListSize; the bottom padding is 0, so the grid ends right at the
		// cancel row.
		GridView grid = new GridView(context);
		grid.setNumColumns(btnListSize);
		grid.setHorizontalSpacing(dp(context, leftHorizontalSpacingDp));
		grid.setVerticalSpacing(dp(context, topVerticalSpacingDp));
		grid.setPadding(dp(context, paddingLeftDp), dp(context, paddingTopDp), dp(context, paddingRightDp), 0);
		grid.setGravity(Gravity.CENTER);
		// Height 0 with weight 1: the grid takes what the fixed-height rows leave inside the
		// window height set below.
		root.addView(grid, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		TextView cancel = new TextView(context);
		cancel.setText(R.string.btn_cancel);
		cancel.setGravity(Gravity.CENTER);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// The cancel row is as high as the notice row, both heightDp.
		root.addView(cancel, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(context, heightDp)));

		ShareToSNSAction action = new ShareToSNSAction(context, application, shareInfo, shareTag, callBack,
				shareActionDialogCallback, REQUEST_CODE_SINA_DIALOG_BIND, weiboShareText);
		action.initButton(grid, btnList, new ShareToSNSAction.ShareActionComplete() {
			@Override
			public void onComplete() {
				dialog.dismiss();
			}
		});

		dialog.setContentView(root);
		// Converted only here, after the sum; for example dialogHeightDp 300 with a noticeDp of 60
		// gives a window 360 dp high.
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, dp(context, dialogHeightDp + noticeDp));
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.setCanceledOnTouchOutside(true);
		// Unlike CuttListDialog.createDialog, the sheet is shown here and no reference to it is
		// returned.
		dialog.show();
	}

	/**
	 * Converts dp to pixels for this context through DensityUtil.
	 */
	private static int dp(Context context, int dp) {
		return DensityUtil.dp2px(context, dp);
	}
}
