package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.model.ZhiyueModel;

import java.io.File;

/**
 * Downloads the audio of a comment (its id is the comment's) from the server to a local file. The
 * result holds the file, or no file and the error when the download failed.
 */
public class ArticleAudioLoaderTask extends GenericAsyncTask<File> {

	public interface Callback {
		void handle(Result result);
	}

	public static class Result {
		final File file;
		final String error;

		Result(File file, String error) {
			this.file = file;
			this.error = error;
		}

		public File getFile() {
			return file;
		}

		public String getError() {
			return error;
		}
	}

	final ZhiyueModel zhiyueModel;
	final String audioId;
	Callback callback;

	public ArticleAudioLoaderTask(ZhiyueModel zhiyueModel, String audioId) {
		this.zhiyueModel = zhiyueModel;
		this.audioId = audioId;
	}

	public ArticleAudioLoaderTask setCallBack(Callback callback) {
		this.callback = callback;
		return this;
	}

	@Override
	protected void query(GenericAsyncTask<File>.Result result) throws Exception {
		result.result = zhiyueModel.getAudio(ZhiyueUrl.genAudioUrl(audioId));
	}

	@Override
	protected void handle(Exception e, File file, int count) {
		if (callback != null) {
			callback.handle(new Result(file, e == null ? null : e.getMessage()));
		}
	}
}
