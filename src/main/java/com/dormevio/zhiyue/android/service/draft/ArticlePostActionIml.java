/*
 * Sends the draft's text through postContribute with empty image ids and targets; the draft is not
 * cast, so any Draft subtype is accepted.
 */
package com.dormevio.zhiyue.android.service.draft;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.Draft;

import org.apache.http.HttpException;

/**
 * Posts an article post draft (text only) as a contribution, with the current location.
 */
public class ArticlePostActionIml implements DraftAction<ActionMessage> {

	ZhiyueModel zhiyueModel;

	public ArticlePostActionIml(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	@Override
	public ActionMessage upload(Draft draft) {
		try {
			return zhiyueModel.postContribute(draft.getPostText(), "", "");
		} catch (HttpException | DataParserException e) {
			// Failures come back through Utils.failed, so upload() returns rather than throws.
			return Utils.failed(e);
		}
	}
}
