package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayer;

import java.io.File;

/**
 * Prepares and starts playing a local audio file through the shared player map. onStarted gets
 * null once playing, or the error; onCompleted/onError follow when playing ends.
 */
public class ArticleAudioPlayerTask extends GenericAsyncTask<AudioPlayer> {

	public interface Callback {
		void onStarted(String error);

		void onCompleted();

		void onError(String error);
	}

	final File file;
	final AudioPlayMap players;
	Callback callback;

	public ArticleAudioPlayerTask(File file, AudioPlayMap players) {
		this.file = file;
		this.players = players;
	}

	public ArticleAudioPlayerTask setCallBack(Callback callback) {
		this.callback = callback;
		return this;
	}

	@Override
	protected void query(Result result) throws Exception {
		result.result = players.play(file, new AudioPlayer.Listener() {
			@Override
			public void onCompleted() {
				callback.onCompleted();
			}

			@Override
			public void onError(String error) {
				callback.onError(error);
			}
		});
	}

	@Override
	protected void handle(Exception e, AudioPlayer player, int count) {
		callback.onStarted(e == null ? null : "语音播放失败");
	}
}
