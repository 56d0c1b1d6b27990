package com.dormevio.zhiyue.android.view.widget;

import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Decodes the frames of a GIF for GifDecoderView, handing the decoding on to android-gif-drawable.
 */
public class GifDecoder {

	public static final int STATUS_OK = 0;
	public static final int STATUS_FORMAT_ERROR = 1;

	private GifDrawable gif;

	/**
	 * Whether the stream starts with a GIF header. The stream is left where it was when it
	 * supports mark/reset or is a file, so a caller can still decode it as another image.
	 */
	public boolean isGif(InputStream stream) {
		byte[] header = new byte[4];
		try {
			int n;
			if (stream.markSupported()) {
				stream.mark(header.length);
				n = read(stream, header);
				stream.reset();
			} else if (stream instanceof FileInputStream) {
				FileChannel channel = ((FileInputStream) stream).getChannel();
				long position = channel.position();
				n = read(stream, header);
				channel.position(position);
			} else {
				n = read(stream, header);
			}
			return n == header.length && header[0] == 'G' && header[1] == 'I' && header[2] == 'F' && header[3] == '8';
		} catch (IOException e) {
			return false;
		}
	}

	private static int read(InputStream stream, byte[] buffer) throws IOException {
		int n = 0;
		while (n < buffer.length) {
			int r = stream.read(buffer, n, buffer.length - n);
			if (r < 0) {
				break;
			}
			n += r;
		}
		return n;
	}

	/**
	 * Reads the whole GIF. Returns STATUS_OK, or STATUS_FORMAT_ERROR when it cannot be decoded.
	 */
	public synchronized int read(InputStream stream) {
		try {
			gif = new GifDrawable(stream.markSupported() ? stream : new BufferedInputStream(stream));
			return STATUS_OK;
		} catch (IOException e) {
			gif = null;
			return STATUS_FORMAT_ERROR;
		}
	}

	public synchronized int getFrameCount() {
		return gif != null ? gif.getNumberOfFrames() : 0;
	}

	/**
	 * A new bitmap of frame n, or null once the decoder is destroyed.
	 */
	public synchronized Bitmap getFrame(int n) {
		if (gif == null || gif.isRecycled()) {
			return null;
		}
		return gif.seekToFrameAndGet(n);
	}

	/**
	 * The display time of frame n in milliseconds.
	 */
	public synchronized int getDelay(int n) {
		return gif != null ? gif.getFrameDuration(n) : 0;
	}

	public synchronized void destroy() {
		if (gif != null) {
			gif.recycle();
			gif = null;
		}
	}
}
