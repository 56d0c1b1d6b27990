/*
 * Gives article screens shared state and a shared footer. onCreateImpl reads the atom and the
 * display options from the opener's extras once. A subclass sets its content view, assigns footer,
 * and then calls initFooter, which needs a non-null article. The footer's like tap goes through
 * onLikeClick to an AgreeController bound to the subclass's getLikeView. The share tap builds a
 * ShareInfo from buildShareInfo when tapped, and onShareBindActivityResult builds the same
 * ShareInfo to resume a share after an account binding returns.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.api.model.meta.LikeResult;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.clip.Clip;
import com.dormevio.zhiyue.android.model.transform.ArticleContentTransform;
import com.dormevio.zhiyue.android.utils.Share.ShareTargetList;
import com.dormevio.zhiyue.android.utils.Share.ShareToSNSAction;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.article.likeview.AgreeController;
import com.dormevio.zhiyue.android.view.activity.article.likeview.LikeView;
import com.dormevio.zhiyue.android.view.activity.community.ArticleShareInfo;
import com.dormevio.zhiyue.android.view.activity.community.ShareAction;
import com.dormevio.zhiyue.android.view.activity.community.ShareInfo;
import com.dormevio.zhiyue.android.view.activity.factory.ArticleActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.CommentActivityFactory;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.ayncio.ActionTask;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.slidingmenu.lib.SlidingMenu;

import java.util.List;

/**
 * The base of the article screens: the article (card atom) and the options the opener gave
 * (ArticleActivityFactory extras), the title, the like, comment and share footer, and sharing
 * after an account binding (request codes 1 to 3). Comments open with request code 5.
 */
public abstract class ArticleActivityFrame extends FrameActivity {

	/**
	 * Something that opens an article from its card atom.
	 */
	public interface GotoArticle {
		void gotoArticle(CardMetaAtom atom);
	}

	/**
	 * Passed to LikeView.setLikeCount as the upper bound for the displayed like count.
	 */
	protected static final int MAX_LIKE_COUNT = 9999;

	protected ZhiyueApplication zhiyueApplication;
	protected ZhiyueModel zhiyueModel;
	/**
	 * Null when the extras carry no atom; getArticle, getClip and getArticleType allow for this,
	 * but initFooter does not.
	 */
	protected CardMetaAtom curAtom;
	protected ArticleContentTransform articleContentTransform;
	protected ZhiyueScopedImageFetcher imageFetcher;
	protected LayoutInflater inflater;
	/**
	 * Created on the first share tap and reused for later shares.
	 */
	protected ShareTargetList shareTargetList;
	protected boolean showLink;
	protected boolean needLike;
	protected boolean needShare;
	protected boolean needComment;
	/**
	 * Not assigned here; a subclass must assign it before it calls initFooter.
	 */
	protected FooterViewBase footer;
	protected int oldLikeStat;

	/**
	 * A button of the footer: its image and count.
	 */
	protected class FooterButton {
		final ImageView button;
		final TextView count;
		final LinearLayout layout;

		/**
		 * Width 0 with weight 1 makes the visible buttons split the footer width equally.
		 */
		FooterButton(ViewGroup parent, int imageRes) {
			layout = new LinearLayout(ArticleActivityFrame.this);
			layout.setGravity(Gravity.CENTER);
			button = new ImageView(ArticleActivityFrame.this);
			button.setImageResource(imageRes);
			count = new TextView(ArticleActivityFrame.this);
			layout.addView(button);
			layout.addView(count);
			parent.addView(layout, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}

		public ImageView getImageButton() {
			return button;
		}
	}

	/**
	 * The footer below the screen's layout: comment, like and share.
	 */
	protected class FooterViewBase {
		public final LinearLayout footer;
		protected final FooterButton commentView;
		protected final LikeView likeView;
		protected final FooterButton shareView;

		/**
		 * Must run after the subclass's setContentView, because it takes the first child of
		 * android.R.id.content and adds the footer to it. That child, or the sliding menu's
		 * content, must be a ViewGroup.
		 */
		protected FooterViewBase() {
			footer = new LinearLayout(ArticleActivityFrame.this);
			footer.setOrientation(LinearLayout.HORIZONTAL);
			footer.setPadding(0, 16, 0, 16);
			commentView = new FooterButton(footer, android.R.drawable.ic_menu_edit);
			FooterButton like = new FooterButton(footer, android.R.drawable.btn_star_big_off);
			likeView = new LikeView(like.layout, like.button, like.count, android.R.drawable.btn_star_big_off,
					android.R.drawable.btn_star_big_on, false);
			shareView = new FooterButton(footer, android.R.drawable.ic_menu_share);
			// the screen's layout, which a slide-to-close menu holds as its content once attached
			View layout = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
			if (layout instanceof SlidingMenu) {
				layout = ((SlidingMenu) layout).getContent();
			}
			((ViewGroup) layout).addView(footer);
		}

		/**
		 * GONE rather than INVISIBLE, so the remaining buttons widen to fill the freed space.
		 */
		protected void setNeedLikeAndShare(boolean needLike, boolean needShare, boolean needComment) {
			likeView.getLayout().setVisibility(needLike ? View.VISIBLE : View.GONE);
			shareView.layout.setVisibility(needShare ? View.VISIBLE : View.GONE);
			commentView.layout.setVisibility(needComment ? View.VISIBLE : View.GONE);
		}

		public void setCommentCount(int count) {
			// A count of 0 or less shows no number instead of "0".
			commentView.count.setText(count > 0 ? String.valueOf(count) : "");
		}

		public LikeView getLikeView() {
			return likeView;
		}
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		zhiyueApplication = (ZhiyueApplication) getApplication();
		zhiyueModel = zhiyueApplication.getZhiyueModel();
		articleContentTransform = zhiyueApplication.getArticleContentTransform();
		imageFetcher = zhiyueApplication.createScopedImageFetcher();
		inflater = getLayoutInflater();
		Intent intent = getIntent();
		// Read only once at creation; later changes to the Intent are not picked up.
		curAtom = ArticleActivityFactory.getInputAtom(intent);
		showLink = ArticleActivityFactory.getInputShowLink(intent);
		needLike = ArticleActivityFactory.getInputNeedLike(intent);
		needShare = ArticleActivityFactory.getInputNeedShare(intent);
		needComment = ArticleActivityFactory.getInputNeedComment(intent);
	}

	public Article getArticle() {
		return curAtom == null ? null : curAtom.getArticle();
	}

	/**
	 * The article when it is a grab (category 7), else null.
	 */
	protected Article getGrabArticle() {
		Article article = getArticle();
		return article != null && article.getCat() == 7 ? article : null;
	}

	protected Clip getClip() {
		return curAtom == null ? null : curAtom.getClip();
	}

	protected int getArticleType() {
		Article article = getArticle();
		// Returns 0 when there is no article; a grab article gives 7.
		return article == null ? 0 : article.getCat();
	}

	protected void setTitleView(String title) {
		TextView header = (TextView) findViewById(R.id.header_title);
		// The null check lets layouts without a header_title view use this.
		if (header != null) {
			header.setText(title);
		}
	}

	/**
	 * The like state (UserStat liked) the article had when opened.
	 */
	protected void setOldLikeStat(int likeStat) {
		oldLikeStat = likeStat;
	}

	/**
	 * The candidate image shared; screens showing one image of many override it.
	 */
	protected int getShareImageIndex() {
		// Index into the article's image list; buildShareInfo skips setting an image URL when the
		// index is past the end of the list.
		return 0;
	}

	protected abstract LikeView getLikeView();

	/**
	 * Binds the footer built into footer to the article.
	 */
	protected void initFooter() {
		// Without a stat, the counts keep whatever the footer views show by default; only an
		// agreed user stat marks the footer's like as liked.
		final Article article = getArticle();
		if (article.getStat() != null) {
			footer.setCommentCount(article.getStat().getCommentCount());
			footer.getLikeView().setLikeCount(article.getStat().getAgrees(), MAX_LIKE_COUNT);
		}
		if (article.getUserStat() != null && article.getUserStat().isAgreed()) {
			footer.getLikeView().setLiked();
		}
		footer.commentView.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The comment count is read when tapped, not when the footer is bound.
				int count = article.getStat() == null ? 0 : article.getStat().getCommentCount();
				CommentActivityFactory.startForResult(getActivity(), article.getId(), article.getItemId(), count, 5);
			}
		});
		footer.likeView.getLayout().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null callback means only the like view is updated by the AgreeController.
				onLikeClick(getActivity(), null);
			}
		});
		footer.shareView.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (shareTargetList == null) {
					shareTargetList = new ShareTargetList(getActivity());
				}
				// The ShareInfo is built from the article at tap time, so it reflects the
				// article's current fields.
				CuttDialog.createShareToSNSDialog(zhiyueApplication, getActivity(), inflater, "", 204, 20, 26, 20,
						26, 0, shareTargetList.getArticleSahreList(), 5, 0, 0, 45, 3, 20, 3, buildShareInfo(article),
						ShareToSNSAction.SHARE_TAG_ARTICLE, (ShareToSNSAction.ShareActionDialogCallback) null);
			}
		});
	}

	/**
	 * Likes the article or takes the like back; an anonymous user logs in first.
	 */
	protected void onLikeClick(Activity activity, AgreeController.AgreeCallback callback) {
		// The login is started without a result, so the like is not retried after login; the user
		// has to tap again.
		if (zhiyueModel.isUserAnonymous()) {
			VipLoginActivity.start(activity);
			return;
		}
		// Uses the subclass's getLikeView, which is not necessarily the footer's like view.
		new AgreeController(activity, zhiyueModel, getLikeView(), callback).agree(getArticle());
	}

	/**
	 * After an account was bound for sharing, the share goes on.
	 */
	protected void onShareBindActivityResult(int requestCode, int resultCode, Intent data, Article article) {
		// With a null article, the bind result is ignored and the share does not resume.
		if (article != null) {
			ShareAction.onActivityResult(requestCode, resultCode, data, this, buildShareInfo(article),
					ShareToSNSAction.BIND_SINA_FOR_SHARE_FLAG, 2, 3);
		}
	}

	/**
	 * Deletes the post once the user confirms.
	 */
	protected void deleteArticle(final String itemId, String itemTitle, final ActionTask.ActionCallback callback) {
		CuttDialog.createDeleteDialog(getActivity(), getLayoutInflater(), getString(R.string.ask_article_delete),
				itemTitle, new CuttDialog.ConfirmCallback() {
					@Override
					public void onClick(View v) {
						// The delete runs only after confirmation; its outcome goes to callback.
						new ActionTask(zhiyueModel, itemId, ActionTask.TYPE_DELETE, callback).execute();
					}
				});
	}

	protected ShareInfo buildShareInfo(Article article) {
		List<ImageInfo> images;
		ShareInfo shareInfo;
		String appName = zhiyueApplication.getBaseAppParams().appChName();
		// A socialShare overrides the title, description, URL and images with its single image.
		// Otherwise the content images are used, and a blank title falls back to the app name.
		if (article.getSocialShare() != null) {
			images = ShareInfo.buildSingleImageList(article.getSocialShare().getImage());
			shareInfo = new ArticleShareInfo("", article.getSocialShare().getTitle(), article.getId(),
					article.getItemId(), article.getSocialShare().getDesc(), getShareImageIndex(),
					article.getSocialShare().getUrl(), images, null, appName);
		} else {
			images = article.getContent() == null ? null : article.getContent().getImageInfos();
			String title = StringUtils.isNotBlank(article.getTitle()) ? article.getTitle() : appName;
			shareInfo = new ArticleShareInfo("", title, article.getId(), article.getItemId(),
					article.getShareText(), getShareImageIndex(), article.getShareUrl(), images, null, appName);
		}
		// Example: index 0 with three images sets the first image's URL. Index 0 with an empty or
		// null list leaves the ShareInfo without an image URL.
		if (images != null && getShareImageIndex() < images.size()) {
			ImageInfo image = images.get(getShareImageIndex());
			shareInfo.setImageUrl(articleContentTransform.getImageUrl(image.getImageId(), image));
		}
		return shareInfo;
	}
}
