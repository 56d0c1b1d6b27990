/*
 * Turns an ArticleDraft into a postArticle call carrying only its text and entry; the remaining
 * arguments are fixed to empty strings, "0" and 0.
 */
package com.dormevio.zhiyue.android.service.draft;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.ArticleDraft;
import com.dormevio.zhiyue.android.model.meta.draft.Draft;

import org.apache.http.HttpException;

/**
 * Posts an article draft (text only) as a new article from its entry.
 */
public class ArticleActionIml implements DraftAction<ActionMessage> {

	ZhiyueModel zhiyueModel;

	public ArticleActionIml(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	@Override
	public ActionMessage upload(Draft draft) {
		ArticleDraft articleDraft = (ArticleDraft) draft;
		try {
			return zhiyueModel.postArticle(articleDraft.getPostText(), "", "0", "", "", "", "", 0, "", articleDraft.getEntry());
		} catch (HttpException | DataParserException e) {
			// HTTP and parse failures become a failed ActionMessage from Utils.failed, so upload()
			// returns an answer rather than throwing.
			return Utils.failed(e);
		}
	}
}
