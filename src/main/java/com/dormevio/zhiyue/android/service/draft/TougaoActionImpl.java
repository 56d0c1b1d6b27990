/*
 * Turns a saved article draft into one server request. The draft's pictures are uploaded first,
 * and their text is appended to the post text. Then the code either updates an existing article or
 * posts a new one. Request and parse failures are caught and returned as an ActionMessage from
 * Utils.failed, not thrown.
 */
package com.dormevio.zhiyue.android.service.draft;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
import com.dormevio.zhiyue.android.model.meta.user.Contact;
import com.dormevio.zhiyue.android.utils.StringUtils;

import org.apache.http.HttpException;

/**
 * Uploads an article's pictures, then posts it to its column (target); a draft with an item id
 * updates that article instead.
 */
public class TougaoActionImpl implements DraftAction<ActionMessage> {

	ZhiyueModel zhiyueModel;

	public TougaoActionImpl(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	@Override
	public ActionMessage upload(Draft draft) {
		// The cast expects only TougaoDraft instances; any other Draft throws ClassCastException
		// here, outside the catch below.
		TougaoDraft tougaoDraft = (TougaoDraft) draft;
		try {
			DraftImageUploadHelper helper = new DraftImageUploadHelper();
			ActionMessage message = helper.uploadAndGenText(zhiyueModel, tougaoDraft.getImages());
			// A non-null message from the helper ends the upload here and is returned unchanged,
			// so no article is sent.
			if (message != null) {
				return message;
			}
			// imageText and imageId are read from the helper after uploadAndGenText has run, so
			// they must not be read before that call.
			String text = tougaoDraft.getPostText() + helper.imageText;
			String linkUrl = tougaoDraft.getItemLink() != null ? tougaoDraft.getItemLink().getLinkUrl() : null;
			// A non-blank item id selects the update path, which sends title, text, link and
			// contact fields but not the image ids, location, column or tags.
			if (StringUtils.isNotBlank(tougaoDraft.getItemId())) {
				Contact contact = tougaoDraft.getContact();
				return zhiyueModel.updateArticle(tougaoDraft.getItemId(), tougaoDraft.getTitle(), text, linkUrl,
						contact != null ? contact.getName() : null, contact != null ? contact.getAddress() : null,
						contact != null ? contact.getPhone() : null);
			}
			// For a new article the contact details are not sent; only a 1 or 0 flag from
			// Utils.hasContact is.
			return zhiyueModel.postArticleWithLink(text, helper.imageId, "0", tougaoDraft.getTitle(), "", tougaoDraft.getLoc(),
					tougaoDraft.getTarget(), tougaoDraft.getTagInfoId(), Utils.hasContact(tougaoDraft) ? 1 : 0, tougaoDraft.getTagId(),
					tougaoDraft.getEntry(), tougaoDraft.getIssueId(), linkUrl);
		} catch (HttpException | DataParserException e) {
			return Utils.failed(e);
		}
	}
}
