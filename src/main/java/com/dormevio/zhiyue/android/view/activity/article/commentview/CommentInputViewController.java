package com.dormevio.zhiyue.android.view.activity.article.commentview;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;

/**
 * What the comment composers of an article share: the comment a reply goes to, and the callback
 * told of each comment sent.
 */
public abstract class CommentInputViewController {

	/**
	 * A reply target: the text shown before the input (e.g. "回复 name："), the article and the
	 * comment replied to (null: the article itself).
	 */
	public static class ReplyMeta {
		final String resevedText;
		final String articleId;
		final String commentId;
		final String articleItemId;

		public ReplyMeta(String resevedText, String articleId, String commentId, String articleItemId) {
			this.resevedText = resevedText;
			this.articleId = articleId;
			this.commentId = commentId;
			this.articleItemId = articleItemId;
		}

		public String getResevedText() {
			return resevedText;
		}

		public String getCommentId() {
			return commentId;
		}
	}

	public interface Callback {
		/**
		 * successUploaded false: the comment was kept as a draft to be sent again.
		 */
		void onNewComment(ActionMessage actionMessage, boolean successUploaded);
	}

	protected final ReplyMeta defaultReplyMeta;
	protected ReplyMeta replyMeta;
	protected Callback callback;

	protected CommentInputViewController(ReplyMeta defaultReplyMeta) {
		this.defaultReplyMeta = defaultReplyMeta;
		this.replyMeta = defaultReplyMeta;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public ReplyMeta getReplyMeta() {
		return replyMeta;
	}

	public void setReplyMeta(ReplyMeta replyMeta) {
		this.replyMeta = replyMeta;
	}

	public ReplyMeta getDefaultReplayMeta() {
		return defaultReplyMeta;
	}

	public boolean isDefaultReplayMeta() {
		return replyMeta == defaultReplyMeta;
	}

	/**
	 * Back to commenting on the article itself.
	 */
	public void clearReplyComment() {
		replyMeta = defaultReplyMeta;
	}
}
