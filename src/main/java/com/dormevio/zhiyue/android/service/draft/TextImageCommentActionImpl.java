/*
 * Uploads the draft's pictures with uploadAndGenSimpleText, so imageText is the comma-separated id
 * list rather than img tags, then calls commentArticle with it. If a picture fails to upload, its
 * message is returned and no comment is sent.
 */
package com.dormevio.zhiyue.android.service.draft;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.model.meta.draft.TextImageCommentDraft;

import org.apache.http.HttpException;

/**
 * Uploads a comment's pictures, then sends the comment with their ids.
 */
public class TextImageCommentActionImpl implements DraftAction<ActionMessage> {

	ZhiyueModel zhiyueModel;

	public TextImageCommentActionImpl(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	@Override
	public ActionMessage upload(Draft draft) {
		TextImageCommentDraft commentDraft = (TextImageCommentDraft) draft;
		try {
			DraftImageUploadHelper helper = new DraftImageUploadHelper();
			ActionMessage message = helper.uploadAndGenSimpleText(zhiyueModel, commentDraft.getImages());
			if (message != null) {
				return message;
			}
			// The share flag is always false here, unlike the text-only comment; with no pictures,
			// imageText is "" because upload leaves imageId empty.
			return zhiyueModel.commentArticle(commentDraft.getArticleId(), commentDraft.getArticleItemId(), commentDraft.getCommentId(),
					commentDraft.getPostText(), false, helper.imageText, commentDraft.getCommentType());
		} catch (HttpException | DataParserException e) {
			return Utils.failed(e);
		}
	}
}
