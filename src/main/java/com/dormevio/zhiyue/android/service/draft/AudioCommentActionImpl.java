/*
 * Casts the draft to AudioCommentDraft and passes its audio file, comment type, duration, article
 * and comment ids, and text to uploadAudio in one call.
 */
package com.dormevio.zhiyue.android.service.draft;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.draft.AudioCommentDraft;
import com.dormevio.zhiyue.android.model.meta.draft.Draft;

import org.apache.http.HttpException;

/**
 * Uploads a voice comment with its text; the new comment, or null when it failed.
 */
public class AudioCommentActionImpl implements DraftAction<ArticleComment> {

	ZhiyueModel zhiyueModel;

	public AudioCommentActionImpl(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	@Override
	public ArticleComment upload(Draft draft) {
		// A draft of any other class throws ClassCastException here, outside the try.
		AudioCommentDraft audioDraft = (AudioCommentDraft) draft;
		try {
			return zhiyueModel.uploadAudio(audioDraft.getAudioFile(), audioDraft.getCommentType(), audioDraft.getDuration(),
					audioDraft.getArticleId(), audioDraft.getCommentId(), audioDraft.getPostText());
		} catch (HttpException | DataParserException e) {
			// Unlike the actions that return ActionMessage, a failure here is only printed and
			// reported as null, so the caller gets no error message.
			e.printStackTrace();
			return null;
		}
	}
}
