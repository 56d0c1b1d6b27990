package com.dormevio.zhiyue.android.view.activity.article.commentview;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.CommentDraft;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.draft.TextImageCommentDraft;
import com.dormevio.zhiyue.android.service.draft.DraftImageUploadHelper;
import com.dormevio.zhiyue.android.sqlite.manager.DBCommentContentManager;
import com.dormevio.zhiyue.android.sqlite.model.DBCommentContent;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.emoticon.input.EmotionInputFragment;
import com.dormevio.zhiyue.android.utils.emoticon.meta.Emoticon;
import com.dormevio.zhiyue.android.view.activity.ImageUploadController;
import com.dormevio.zhiyue.android.view.activity.ImageUploadControllerBase;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.ayncio.DraftUploaderTask;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;

import org.apache.http.HttpException;

import java.util.List;

/**
 * Drives an article's CommentInputViewV2: replies (an anonymous user logs in first, request code
 * requestLoginCode), text with emoticons and up to 9 pictures (takePhotoCode, peekPhotoCode), the
 * send through the draft uploader, and the text draft kept in the comment_content table for two
 * days under the view's key.
 */
public class CommentInputViewV2Controller extends CommentInputViewController {

	static final long DRAFT_DAYS_MS = 2 * 24 * 60 * 60 * 1000L;

	final Activity activity;
	final CommentInputViewV2 view;
	final int requestLoginCode;
	final int takePhotoCode;
	final int peekPhotoCode;
	final String commentType;
	final ZhiyueApplication application;
	final ZhiyueModel zhiyueModel;
	final DBCommentContentManager dbCommentContentManager;
	public final ImageUploadController imageUploadController;
	CommentInputViewV2.DBCommentShowCallback dbCommentShowCallback;
	String dbUserId;
	boolean snsBindShow;

	public CommentInputViewV2Controller(Activity activity, final CommentInputViewV2 view, int requestLoginCode,
			boolean visible, ReplyMeta defaultReplyMeta, int takePhotoCode, int peekPhotoCode, String commentType) {
		super(defaultReplyMeta);
		this.activity = activity;
		this.view = view;
		this.requestLoginCode = requestLoginCode;
		this.takePhotoCode = takePhotoCode;
		this.peekPhotoCode = peekPhotoCode;
		this.commentType = commentType != null ? commentType : CommentDraft.COMMENT_TYPE_ARTICLE;
		application = (ZhiyueApplication) activity.getApplication();
		zhiyueModel = application.getZhiyueModel();
		dbCommentContentManager = new DBCommentContentManager(activity);
		dbUserId = view.userId;
		imageUploadController = new ImageUploadController((ZhiyueActivity) activity,
				application.getSystemManager(), application.createScopedImageFetcher(), view.takeButton,
				view.peekButton, view.imagePanel, DensityUtil.dp2px(activity, 85), 9, false, takePhotoCode,
				peekPhotoCode, new ImageUploadControllerBase.ImageChangeCallback() {
					@Override
					public void onNewCount(int maxSizeLimit, int size) {
						view.imagePanel.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
					}
				}, new ImageUploadController.UiChangeCallback() {
					@Override
					public void uiChange(View clickedView) {
						ViewUtils.hideSoftInputMode(view.text, CommentInputViewV2Controller.this.activity, true);
					}
				}, view.imagePanel);
		view.sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				post();
			}
		});
		setVisible(visible);
	}

	public void setVisible(boolean visible) {
		view.footer.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Shows the real input with the keyboard, or hides both.
	 */
	public void setTextVisible(boolean visible) {
		view.inputRoot.setVisibility(visible ? View.VISIBLE : View.GONE);
		view.text.setFocusable(visible);
		view.text.setFocusableInTouchMode(visible);
		if (visible) {
			view.text.requestFocus();
		}
		ViewUtils.hideSoftInputMode(view.text, activity, !visible);
	}

	public void setMoreViewPanelVisible(boolean visible) {
		view.imagePanel.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setImageList(List<ImageDraftImpl> images) {
		imageUploadController.setImageInfos(images);
	}

	public List<ImageDraftImpl> getImageInfos() {
		return imageUploadController.getImageInfos();
	}

	public void setSnsBindShow(boolean snsBindShow) {
		this.snsBindShow = snsBindShow;
	}

	/**
	 * Opens the input for this target; an anonymous user is sent to log in once.
	 */
	public void beginReplyMeta(ReplyMeta meta) {
		replyMeta = meta;
		if (zhiyueModel.isUserAnonymous()) {
			if (!snsBindShow) {
				snsBindShow = true;
				VipLoginActivity.startForResult(activity, requestLoginCode);
			}
			return;
		}
		if (VenderLoader.checkBlocked(zhiyueModel.getUser(), activity)) {
			return;
		}
		view.text.setHint(meta.resevedText == null ? "" : meta.resevedText);
		view.setDBCommentId(StringUtils.isBlank(meta.commentId) ? "0" : meta.commentId);
		setTextVisible(true);
	}

	public void onCancelReplyComment() {
		clearReplyComment();
		view.text.setHint("");
		view.setDBCommentId("0");
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == takePhotoCode || requestCode == peekPhotoCode) {
			imageUploadController.onActivityResult(requestCode, resultCode, data);
			setMoreViewPanelVisible(!imageUploadController.getImageInfos().isEmpty());
		}
	}

	public void onEmojiconClicked(Emoticon emoticon) {
		EmotionInputFragment.input(view.text, emoticon);
	}

	public void onEmoticonBackspaceClicked(View v) {
		EmotionInputFragment.backspace(view.text);
	}

	public void setDBCommentShowCallback(CommentInputViewV2.DBCommentShowCallback callback) {
		this.dbCommentShowCallback = callback;
	}

	public void setDBCommentId(String commentId) {
		view.setDBCommentId(commentId);
	}

	public void setDBUserId(String userId) {
		this.dbUserId = userId;
	}

	/**
	 * Saves the draft text under its key, replacing an older one.
	 */
	public void addCommentContent(DBCommentContent content) {
		dbCommentContentManager.deleteCommentContent(content.getUserId(), content.getArticleId(),
				content.getCommentId());
		dbCommentContentManager.addCommentContent(content);
	}

	/**
	 * Puts back the draft saved for the current key if younger than two days; an older or empty
	 * one is deleted. A draft of the article itself (comment "0") goes to the show callback too.
	 */
	public void findDBCommentContent() {
		String commentId = view.getDBCommentId();
		DBCommentContent content = dbCommentContentManager.getCommentContent(dbUserId, view.type, view.articleId,
				commentId);
		if (content == null) {
			return;
		}
		long stamp = 0;
		try {
			stamp = Long.parseLong(content.getTimeStamp());
		} catch (NumberFormatException e) {
		}
		String text = content.getCommentText();
		if (System.currentTimeMillis() < stamp + DRAFT_DAYS_MS && StringUtils.isNotBlank(text)) {
			view.text.setText(text);
			view.text.setSelection(text.length());
			if ("0".equals(commentId) && dbCommentShowCallback != null) {
				dbCommentShowCallback.showComment(text);
			}
		} else {
			dbCommentContentManager.deleteCommentContent(dbUserId, view.articleId, commentId);
		}
	}

	private void post() {
		String content = view.text.getText().toString().trim();
		List<ImageDraftImpl> images = imageUploadController.getImageInfos();
		if (StringUtils.isBlank(content) && (images == null || images.isEmpty())) {
			Notice.notice(activity, "评论内容不能为空");
			return;
		}
		if (VenderLoader.checkBlocked(zhiyueModel.getUser(), activity)) {
			Notice.notice(activity, R.string.forum_comment_blocked_post_failed);
			return;
		}
		final ReplyMeta meta = replyMeta;
		final TextImageCommentDraft draft = new TextImageCommentDraft(System.currentTimeMillis(), meta.articleId,
				meta.articleItemId, meta.commentId, content, images, 0, commentType);
		view.sendButton.setEnabled(false);
		ViewUtils.hideSoftInputMode(view.text, activity, true);
		new DraftUploaderTask(zhiyueModel, draft, activity, application.getDraftManager(),
				(NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE), false,
				application.getSystemManager(), new DraftUploaderTask.Callback() {
					@Override
					public ActionMessage upload() throws HttpException, DataParserException {
						DraftImageUploadHelper helper = new DraftImageUploadHelper();
						ActionMessage msg = helper.uploadAndGenSimpleText(zhiyueModel, draft.getImages());
						if (msg == null) {
							msg = zhiyueModel.commentArticle(draft.getArticleId(), draft.getArticleItemId(),
									draft.getCommentId(), draft.getPostText(), false, helper.imageText,
									draft.getCommentType());
						}
						return msg;
					}

					@Override
					public void onPostExecute(boolean success, ActionMessage msg) {
						view.sendButton.setEnabled(true);
						if (success) {
							view.text.setText("");
							dbCommentContentManager.deleteCommentContent(dbUserId, view.articleId,
									view.getDBCommentId());
							onCancelReplyComment();
							setTextVisible(false);
						}
						if (callback != null) {
							callback.onNewComment(msg, success);
						}
					}
				}).execute();
	}
}
