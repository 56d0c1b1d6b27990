/*
 * Uploads the draft's pictures through uploadAndGenText and stops with the helper's message if one
 * fails. It then makes one postSecondHand call with the text plus img lines, the image ids and the
 * item's fields.
 */
package com.dormevio.zhiyue.android.service.draft;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.model.meta.draft.SecondHandTougaoDraft;

import org.apache.http.HttpException;

/**
 * Uploads a second-hand item's pictures, then posts the item with its category, trade type and
 * prices.
 */
public class SecondHandTougaoActionImpl implements DraftAction<ActionMessage> {

	ZhiyueModel zhiyueModel;

	public SecondHandTougaoActionImpl(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	@Override
	public ActionMessage upload(Draft draft) {
		SecondHandTougaoDraft secondHandDraft = (SecondHandTougaoDraft) draft;
		try {
			DraftImageUploadHelper helper = new DraftImageUploadHelper();
			ActionMessage message = helper.uploadAndGenText(zhiyueModel, secondHandDraft.getImages());
			if (message != null) {
				return message;
			}
			// The contact flag is sent as 1 or 0 according to Utils.hasContact, the trade type
			// goes through String.valueOf, e.g. 2 becomes "2", and the "0" and "" arguments are
			// fixed.
			return zhiyueModel.postSecondHand(secondHandDraft.getPostText() + helper.imageText, helper.imageId, "0",
					secondHandDraft.getTitle(), "", secondHandDraft.getLoc(), secondHandDraft.getTarget(),
					Utils.hasContact(secondHandDraft) ? 1 : 0, secondHandDraft.getTagId(), secondHandDraft.getEntry(),
					secondHandDraft.getIssueId(), secondHandDraft.getTypeId(), String.valueOf(secondHandDraft.getTradeType()),
					secondHandDraft.getSalePrice(), secondHandDraft.getOldPrice(), secondHandDraft.getQualityLevel());
		} catch (HttpException | DataParserException e) {
			// Image upload and post failures both come back as one failed ActionMessage.
			return Utils.failed(e);
		}
	}
}
