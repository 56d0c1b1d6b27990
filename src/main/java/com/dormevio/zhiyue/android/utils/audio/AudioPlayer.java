package com.dormevio.zhiyue.android.utils.audio;

import android.media.MediaPlayer;

import java.io.File;
import java.io.IOException;

/**
 * Plays one audio file once. Its listener hears when the file has played to its end or playing
 * failed; the player is released then.
 */
public class AudioPlayer {

	public interface Listener {
		void onCompleted();

		void onError(String error);
	}

	private final MediaPlayer player = new MediaPlayer();
	private boolean paused;
	private boolean released;

	public AudioPlayer(File file, final Listener listener) throws IOException {
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stop();
				listener.onCompleted();
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				stop();
				listener.onError("语音播放失败");
				return true;
			}
		});
		try {
			player.setDataSource(file.getAbsolutePath());
			player.prepare();
		} catch (IOException e) {
			stop();
			throw e;
		}
	}

	public synchronized void start() {
		if (!released) {
			player.start();
			paused = false;
		}
	}

	public synchronized void pause() {
		if (!released && player.isPlaying()) {
			player.pause();
			paused = true;
		}
	}

	public synchronized void resume() {
		if (!released && paused) {
			player.start();
			paused = false;
		}
	}

	public synchronized boolean isPaused() {
		return !released && paused;
	}

	public synchronized boolean isPlaying() {
		return !released && player.isPlaying();
	}

	/**
	 * Stops and releases; the player can not be started again.
	 */
	public synchronized void stop() {
		if (!released) {
			released = true;
			paused = false;
			player.release();
		}
	}
}
