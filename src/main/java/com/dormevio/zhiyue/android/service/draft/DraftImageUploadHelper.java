package com.dormevio.zhiyue.android.service.draft;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.utils.StringUtils;

import org.apache.http.HttpException;

import java.util.List;

/**
 * Uploads the local pictures of a draft before the draft itself is sent. Pictures already on the
 * server keep their id. Afterwards imageId holds the ids in order, separated by commas, and
 * imageText the text that goes after the post's text: one img tag naming the image id per image
 * for an article (a line ArticleContentTransform leaves out, showing the pictures after the
 * text), the bare id list for a comment.
 */
public class DraftImageUploadHelper {

	public String imageId = "";
	public String imageText = "";

	/**
	 * For articles: imageText holds an img tag per image, each on its own line.
	 * Returns null when every picture is uploaded, else the failed upload's message.
	 */
	public ActionMessage uploadAndGenText(ZhiyueModel zhiyueModel, List<ImageDraftImpl> images) throws HttpException, DataParserException {
		ActionMessage message = upload(zhiyueModel, images);
		if (message == null && StringUtils.isNotBlank(imageId)) {
			StringBuilder text = new StringBuilder();
			for (String id : imageId.split(",")) {
				text.append("\n<img src=\"").append(id).append("\"/>");
			}
			imageText = text.toString();
		}
		return message;
	}

	/**
	 * For comments: imageText is the id list itself.
	 */
	public ActionMessage uploadAndGenSimpleText(ZhiyueModel zhiyueModel, List<ImageDraftImpl> images) throws HttpException, DataParserException {
		ActionMessage message = upload(zhiyueModel, images);
		if (message == null) {
			imageText = imageId;
		}
		return message;
	}

	private ActionMessage upload(ZhiyueModel zhiyueModel, List<ImageDraftImpl> images) throws HttpException, DataParserException {
		StringBuilder ids = new StringBuilder();
		if (images != null) {
			for (ImageDraftImpl image : images) {
				String id = image.getPath();
				if (image.isLocal()) {
					ActionMessage result = zhiyueModel.uploadImage(image.getPath(), image.getRotate());
					// A failure always comes back with a negative code, which the upload tasks
					// read as failed.
					if (result == null || result.getCode() != 0) {
						return new ActionMessage(-1, result != null && StringUtils.isNotBlank(result.getMessage())
								? result.getMessage() : "图片上传失败");
					}
					id = result.getExtra();
				}
				if (ids.length() > 0) {
					ids.append(',');
				}
				ids.append(id);
			}
		}
		imageId = ids.toString();
		return null;
	}
}
