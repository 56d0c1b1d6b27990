/*
 * An ImageView that, when given a GIF stream, decodes and plays its frames on a background thread
 * and posts each frame to the UI thread through a Handler. setGifStream checks the stream, starts
 * one playback pass, and installs a click listener that replays it when no playback thread is
 * alive. Non-GIF input is left to the usual ImageView paths. mTmpBitmap is a single slot shared by
 * the decoding thread, which writes each frame, and mUpdateResults, which shows it. stopEveryThing
 * interrupts playback and destroys the decoder before new content is set.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

@NBSInstrumented
public class GifDecoderView extends ImageView {

	private boolean mIsPlayingGif = false;
	private GifDecoder mGifDecoder = null;
	private Bitmap mTmpBitmap = null;

	Thread playingThread = null;
	/**
	 * Bound to the looper of the thread that builds the view, so when the view is built on the UI
	 * thread, posted frames are applied there.
	 */
	final Handler mHandler = new Handler();	

	/**
	 * A null or recycled bitmap is skipped, because mTmpBitmap can change, or be cleared by
	 * stopEveryThing, between posting and running.
	 */
	final Runnable mUpdateResults = new Runnable() {
		@Override
		public void run() {
			if (mTmpBitmap != null && !mTmpBitmap.isRecycled()) {
				GifDecoderView.this.setImageBitmap(mTmpBitmap);

			}
		}
	};

	public GifDecoderView(Context context) {
		super(context);
	}

	public GifDecoderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GifDecoderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GifDecoderView(Context context, InputStream stream) {
		super(context);
		setGifStream(stream);
	}

	private void stopEveryThing() {
		if (playingThread != null) {
			playingThread.interrupt();
			playingThread = null;
		}
		if (mGifDecoder != null) {
			mGifDecoder.destroy();
			mGifDecoder = null;
		}
		mTmpBitmap = null;
	}

	//显示资源图片
	@Override
	public void setImageResource(int resId) {
		stopEveryThing();
		if (resId != 0) {
			//这添加的是本地图片。判断是否是gif，并播放。
			super.setImageResource(resId);
			InputStream is = getResources().openRawResource(resId);
			if (is != null) {
				boolean isGif = setGifStream(is);
				if (!isGif) {
					try {
						is.close();
					} catch (Exception e1) {
					}
				}
			}
		}
	}	

	//本地显示图片
	public void setImageFile(File file) {
		stopEveryThing();

		try {
			FileInputStream fin = new FileInputStream(file);
			if (fin != null) {
				boolean isGif = setGifStream(fin);
				if (!isGif) {
					Bitmap bmp = NBSBitmapFactoryInstrumentation.decodeStream(fin);
					if (bmp != null) {
						setImageBitmap(bmp);
					}
					try {
						fin.close();
					} catch (IOException e) {
					}
				}
			}
		} catch (FileNotFoundException e) {

			e.printStackTrace();
		}
	}

	//播放
	private void play(final InputStream stream , final int playTimes) {
		// The decoder reads the stream only when it has no frames yet; later passes reuse the
		// decoded frames. A non-zero read status closes the stream and ends the thread without
		// playing anything.
		this.playingThread = new Thread(new Runnable() {
			int repetitionCounter = 0;

			@Override
			public void run() {
				final GifDecoder decoder = mGifDecoder;
				if (decoder != null) {
					int n = decoder.getFrameCount();
					if (n == 0) {
						int status = decoder.read(stream);
						if (status != 0) {
							try {
								stream.close();
							} catch (IOException e) {
							}
							return;
						}
					}
					mIsPlayingGif = true;
					n = decoder.getFrameCount();
					do {
						boolean interupted = false;
						for (int i = 0; i < n; i++) {	
							mTmpBitmap = decoder.getFrame(i);
							if (mTmpBitmap == null) {
								interupted = true;
								break;
							}
							int delay = decoder.getDelay(i);	
							mHandler.post(mUpdateResults);
							try {
								// Each frame is held for its own delay from the decoder before the
								// next one is drawn. An interrupt from stopEveryThing wakes the
								// sleep and ends the loop.
								Thread.sleep(delay);
							} catch (InterruptedException e) {
								e.printStackTrace();
								interupted = true;
								break;
							}
						}
						if (interupted) break;

						// With playTimes 0 the counter never grows, so the loop runs until
						// interrupted or mIsPlayingGif is cleared. With playTimes 1 the counter
						// reaches 1 after the first pass, so one pass plays.
						if (playTimes != 0) {
							repetitionCounter++;
						}
					} while (mIsPlayingGif
							&& (playTimes == 0 || repetitionCounter < playTimes)
							&& !Thread.currentThread().isInterrupted());
					mIsPlayingGif = false;
					try {
						stream.close();
					} catch (IOException e) {
					}
				}
			}
		});
		playingThread.start();
	}

	//先播放播放一次，如果是gifImage，添加点击事件。
	public boolean setGifStream(final InputStream stream) {
		// Each call replaces mGifDecoder and, for a GIF, the click listener. For non-GIF input the
		// field is reset to null, so no decoder stays in place.
		mGifDecoder = new GifDecoder();
		boolean isGif = mGifDecoder.isGif(stream);
		if (isGif) {
			play(stream,1);  //暂时只play一次
			setOnClickListener(new View.OnClickListener() {
				
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					NBSEventTraceEngine.onClickEventEnter(v, this);
					// Replays only when no pass is running, so repeated taps never start
					// overlapping playback threads.
					if (playingThread == null || !playingThread.isAlive()) {
						play(stream,1);
					}
					NBSEventTraceEngine.onClickEventExit();
				}
			});
		} else {
			mGifDecoder = null;
		}
		return isGif;
	}

}
