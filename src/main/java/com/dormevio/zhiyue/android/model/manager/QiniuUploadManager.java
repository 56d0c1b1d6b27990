package com.dormevio.zhiyue.android.model.manager;

import android.graphics.BitmapFactory;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.meta.image.QiniuMeta;
import com.dormevio.zhiyue.android.model.meta.image.QiniuUploadResult;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.UUID;

import org.apache.http.HttpException;

/**
 * Uploads local images to the image store under a new key (id.width.height.type). The result's code is 0 on success,
 * with the image id (the key) in extra.
 */
public class QiniuUploadManager {

	public ActionMessage upload(String localPath, int rotate) throws HttpException, DataParserException {
		QiniuMeta qiniu = ZhiyueApi.getInstance().getQiniuInfo();
		if (qiniu == null || StringUtils.isBlank(qiniu.getToken())) {
			return new ActionMessage(-1, "no upload token");
		}
		// the key carries the stored picture's width and height (turned with it) and its type, as ForumPreView reads them
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(localPath, size);
		boolean turned = rotate % 180 != 0;
		String key = UUID.randomUUID().toString().replace("-", "") + "." + (turned ? size.outHeight : size.outWidth) + "."
				+ (turned ? size.outWidth : size.outHeight) + "." + String.valueOf(size.outMimeType).replace("image/", "");
		QiniuUploadResult result = ZhiyueApi.getInstance().uploadQiniuImage(localPath, key, qiniu.getToken());
		if (result == null || StringUtils.isBlank(result.getKey())) {
			return new ActionMessage(-1, "upload failed");
		}
		if (rotate % 360 != 0) {
			ActionMessage rotated = ZhiyueApi.getInstance().uploadRotate(result.getKey(), String.valueOf(rotate), "image");
			if (rotated == null || rotated.getCode() != 0) {
				return rotated != null ? rotated : new ActionMessage(-1, "rotate failed");
			}
		}
		ActionMessage message = new ActionMessage(0, "");
		message.setExtra(result.getKey());
		return message;
	}
}
