/*
 * Makes one commentArticle call from a TextCommentDraft's article ids, comment id, text, share
 * flag and comment type, passing "" where the image comment action passes its image ids.
 */
package com.dormevio.zhiyue.android.service.draft;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.model.meta.draft.TextCommentDraft;

import org.apache.http.HttpException;

/**
 * Sends a text comment, or a reply when the draft names a comment.
 */
public class TextCommentActionImpl implements DraftAction<ActionMessage> {

	ZhiyueModel zhiyueModel;

	public TextCommentActionImpl(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	@Override
	public ActionMessage upload(Draft draft) {
		TextCommentDraft commentDraft = (TextCommentDraft) draft;
		try {
			// The draft is cast outside the try, so a draft of another class throws instead of
			// returning a failed message.
			return zhiyueModel.commentArticle(commentDraft.getArticleId(), commentDraft.getArticleItemId(), commentDraft.getCommentId(),
					commentDraft.getPostText(), commentDraft.isShare(), "", commentDraft.getCommentType());
		} catch (HttpException | DataParserException e) {
			return Utils.failed(e);
		}
	}
}
