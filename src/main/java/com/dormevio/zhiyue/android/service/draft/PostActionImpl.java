/*
 * Runs uploadAndGenText over the draft's images first, and a non-null message from it is returned
 * without posting. The post's content is the draft's text followed by the helper's img lines, and
 * imageId goes along as the image list.
 */
package com.dormevio.zhiyue.android.service.draft;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.model.meta.draft.PostDraft;
import com.dormevio.zhiyue.android.utils.StringUtils;

import org.apache.http.HttpException;

/**
 * Uploads a contribution's pictures, then posts it to its targets; a draft with an id edits that
 * contribution.
 */
public class PostActionImpl implements DraftAction<ActionMessage> {

	ZhiyueModel zhiyueModel;

	public PostActionImpl(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	@Override
	public ActionMessage upload(Draft draft) {
		PostDraft postDraft = (PostDraft) draft;
		try {
			DraftImageUploadHelper helper = new DraftImageUploadHelper();
			ActionMessage message = helper.uploadAndGenText(zhiyueModel, postDraft.getImages());
			if (message != null) {
				return message;
			}
			String content = postDraft.getPostText() + helper.imageText;
			// A non-blank id names an existing contribution, which is updated; otherwise a new one
			// is posted.
			if (StringUtils.isNotBlank(postDraft.getId())) {
				return zhiyueModel.updateContribute(postDraft.getId(), content, helper.imageId, postDraft.getTargets());
			}
			return zhiyueModel.postContribute(content, helper.imageId, postDraft.getTargets());
		} catch (HttpException | DataParserException e) {
			// An exception thrown during an image upload is caught here as well, so a partly
			// uploaded set ends as one failed message.
			return Utils.failed(e);
		}
	}
}
