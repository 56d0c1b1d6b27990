package com.dormevio.zhiyue.android.utils.audio;

import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.File;

/**
 * Records one voice message (AMR) into mFileName, for at most MAX_SECONDS. The listener is told
 * on the thread that started the recording.
 */
public class AudioRecorder {
	public static final int MAX_SECONDS = 60;

	public interface Listener {
		void onError(String error_msg);

		/**
		 * MAX_SECONDS were recorded; the recorder has stopped taking sound.
		 */
		void onDurationReached();
	}

	protected final String mFileName;
	private MediaRecorder recorder;
	private Listener listener;
	private long startTime;
	private long duration;
	private boolean stop = true;

	public AudioRecorder(String fileName) {
		mFileName = fileName;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void startRecording() {
		File parent = new File(mFileName).getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(mFileName);
			recorder.setMaxDuration(MAX_SECONDS * 1000);
			recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
				@Override
				public void onInfo(MediaRecorder mr, int what, int extra) {
					if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED && listener != null) {
						listener.onDurationReached();
					}
				}
			});
			recorder.prepare();
			recorder.start();
			startTime = SystemClock.elapsedRealtime();
			duration = 0;
			stop = false;
		} catch (Exception e) {
			recorder.release();
			recorder = null;
			stop = true;
			if (listener != null) {
				listener.onError("录音失败，请检查录音权限");
			}
		}
	}

	public void stopRecording() {
		if (recorder == null) {
			return;
		}
		duration = getDuration();
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// nothing usable was recorded, or the recorder stopped itself at the maximum
		}
		recorder.release();
		recorder = null;
		stop = true;
	}

	public boolean isStop() {
		return stop;
	}

	/**
	 * Whole seconds recorded so far, or in all once stopped.
	 */
	public long getDuration() {
		if (stop) {
			return duration;
		}
		return Math.min((SystemClock.elapsedRealtime() - startTime) / 1000, MAX_SECONDS);
	}

	public String getCurFileName() {
		return mFileName;
	}

	/**
	 * A length in seconds as shown: at least 1, at most MAX_SECONDS.
	 */
	public static long formatSecond(long second) {
		return Math.max(1, Math.min(second, MAX_SECONDS));
	}
}
