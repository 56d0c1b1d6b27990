/*
 * save copies the file at filename byte for byte to saveFileName plus ".jpg" in the shared
 * Pictures directory, asks the media scanner to index the copy, and tells the user either the
 * saved path or the failure through Notice.
 */
package com.dormevio.zhiyue.android.api.io.disk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.dormevio.zhiyue.android.utils.Notice;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves a cached picture into the phone's picture folder, where the gallery finds it.
 */
public class ImageSaveStorage {

	public void save(Activity activity, String filename, String saveFileName) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File dest = new File(dir, saveFileName + ".jpg");
		try {
			// The result is ignored; if the folder cannot be made, opening the output fails with
			// an IOException and the failure notice shows.
			dir.mkdirs();
			InputStream in = new FileInputStream(filename);
			OutputStream out = null;
			try {
				out = new FileOutputStream(dest);
				byte[] buffer = new byte[8192];
				// Copies 8 KB at a time until read reports the end of the file.
				for (int n; (n = in.read(buffer)) > 0; ) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
				if (out != null) {
					out.close();
				}
			}
			// The scan request goes out only after both streams are closed, so the scanner sees
			// the whole file.
			activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dest)));
			Notice.notice(activity, "图片已保存到 " + dest.getPath());
		} catch (IOException e) {
			Notice.notice(activity, "图片保存失败");
		}
	}
}
