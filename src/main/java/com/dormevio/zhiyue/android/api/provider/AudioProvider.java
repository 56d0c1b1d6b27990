/*
 * Keeps downloaded audio in the app's audio folder, one file per URL, and passes audio-comment
 * uploads straight to the service with no local storage.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.CommentBvo;
import com.dormevio.zhiyue.android.system.SystemManagers;

import org.apache.http.HttpException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Audio files: downloaded once into the app's audio folder, and audio comments uploaded.
 */
public class AudioProvider extends ContentProviderTemplateMethod {

	public AudioProvider(SystemManagers systemManagers) {
		super(systemManagers);
	}

	/**
	 * The local copy of the audio at url, downloaded when there is none yet.
	 */
	public File getAudioFile(String url) throws HttpException {
		// The file name is the hex form of url.hashCode(); for example, a hash of 255 gives ff.
		File file = new File(systemManagers.getAppAudioDir(), Integer.toHexString(url.hashCode()));
		if (file.exists()) {
			return file;
		}
		// The download goes to a .part file first, so the final name only appears for a complete
		// download; a file that already exists is returned without any request.
		File part = new File(file.getPath() + ".part");
		boolean done = false;
		try {
			OutputStream os = new FileOutputStream(part);
			try {
				done = ZhiyueService.getInstance().getStream(url, os, null);
			} finally {
				os.close();
			}
		} catch (IOException e) {
			// IO errors, including one from close, are wrapped in HttpException, so callers catch
			// a single exception type.
			throw new HttpException("audio download failed: " + url, e);
		}
		// A false result from getStream or a failed rename deletes the partial file and throws.
		if (!done || !part.renameTo(file)) {
			part.delete();
			throw new HttpException("audio download failed: " + url);
		}
		return file;
	}

	public CommentBvo uploadAudioFile(String audio, String name, String duration, String type, String nodeId, String source) throws HttpException, DataParserException {
		return ZhiyueService.getInstance().uploadAudio(audio, name, duration, type, nodeId, source);
	}
}
