/*
 * Writes the bitmap to a new timestamped JPEG in imageDir on a worker thread, uploads that file
 * through the model, and reports to an UploadAvatarCallback on the main thread, which gets the
 * bitmap in every case. The callback must be set before execute(), because handle() calls it
 * without a null check.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import android.graphics.Bitmap;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Saves the chosen avatar as a JPEG in the image folder and uploads it. The callback gets the
 * bitmap and the uploaded image's id, or the server's error text, or the exception.
 */
public class UploadAvatarTask extends GenericAsyncTask<ActionMessage> {

	public interface UploadAvatarCallback {
		void handle(Bitmap bitmap, String encodeFile, String errorMsg, Exception ex);
	}

	final ZhiyueModel zhiyueModel;
	final Bitmap bitmap;
	final File imageDir;
	UploadAvatarCallback callback;

	public UploadAvatarTask(ZhiyueModel zhiyueModel, Bitmap bitmap, File imageDir) {
		this.zhiyueModel = zhiyueModel;
		this.bitmap = bitmap;
		this.imageDir = imageDir;
	}

	public UploadAvatarTask setCallback(UploadAvatarCallback callback) {
		this.callback = callback;
		return this;
	}

	@Override
	protected void query(Result result) throws Exception {
		// A millisecond timestamp names each file, so successive uploads get separate files.
		File file = new File(imageDir, "avatar_" + System.currentTimeMillis() + ".jpg");
		OutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
		result.result = zhiyueModel.uploadImage(file.getAbsolutePath(), 0);
	}

	@Override
	protected void handle(Exception e, ActionMessage message, int count) {
		if (e != null) {
			callback.handle(bitmap, null, null, e);
		} else if (message == null || message.getCode() != 0) {
			callback.handle(bitmap, null, message != null && message.getMessage() != null ? message.getMessage() : "上传失败",
					null);
		} else {
			callback.handle(bitmap, message.getExtra(), null, null);
		}
	}
}
