/*
 * Starts the camera or the gallery for a result. When the result comes back, each returned image
 * is copied into a new file in the app's image folder and described with its EXIF rotation and
 * pixel size. Between the start call and onActivityResult the controller keeps state: the
 * media-store row the camera writes into, and, for the gallery, the earlier pictures and the count
 * limit. Results are matched only by the two request codes given at construction. The camera row
 * is deleted after every camera result, so only the copied file stays.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.Notice;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Takes a picture with the camera or picks pictures from the gallery, and turns the result into
 * local picture files in the app's image folder.
 */
public class PictureDialogController {

	private static final String TAG = "PictureDialogController";

	private final Activity activity;
	private final SystemManagers systemManagers;
	private final int takePictureFlag;
	private final int peekPictureFlag;

	/** Where the camera writes the picture being taken. */
	private Uri cameraUri;
	/** The pictures chosen before the gallery opened, and how many may be chosen in all. */
	private List<ImageDraftImpl> selected = new ArrayList<ImageDraftImpl>();
	private int maxCount = 1;

	public PictureDialogController(Activity activity, SystemManagers systemManagers, int takePictureFlag,
			int peekPictureFlag) {
		this.activity = activity;
		this.systemManagers = systemManagers;
		this.takePictureFlag = takePictureFlag;
		this.peekPictureFlag = peekPictureFlag;
	}

	public void startCameraActivity() {
		try {
			// A new, empty media-store row gives the camera a place to write. Its uri is kept so
			// that onActivityResult can read it and then delete it.
			cameraUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new ContentValues());
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
			activity.startActivityForResult(intent, takePictureFlag);
		} catch (Exception e) {
			Log.e(TAG, e);
			Notice.notice(activity, "无法打开相机");
		}
	}

	/**
	 * With multiple, the result holds the pictures in selected followed by the new ones, at most
	 * maxCount; otherwise only the picked one.
	 */
	public void startPhotoAlbumActivity(boolean multiple, int maxCount, List<ImageDraftImpl> selected) {
		this.maxCount = maxCount;
		// A single pick starts from an empty list, so earlier pictures do not appear in its
		// result.
		this.selected = multiple && selected != null ? new ArrayList<ImageDraftImpl>(selected)
				: new ArrayList<ImageDraftImpl>();
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
		try {
			activity.startActivityForResult(intent, peekPictureFlag);
		} catch (Exception e) {
			Log.e(TAG, e);
			Notice.notice(activity, "无法打开相册");
		}
	}

	/**
	 * The pictures of a camera or gallery result; null for other requests, a cancel or a failure.
	 * An entry is null where a picture could not be read.
	 */
	public List<ImageDraftImpl> onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			// A cancelled or failed camera run still removes the empty row it created.
			if (requestCode == takePictureFlag && cameraUri != null) {
				activity.getContentResolver().delete(cameraUri, null, null);
				cameraUri = null;
			}
			return null;
		}
		List<ImageDraftImpl> result = new ArrayList<ImageDraftImpl>();
		if (requestCode == takePictureFlag) {
			if (cameraUri == null) {
				return null;
			}
			result.add(copyToLocal(cameraUri));
			activity.getContentResolver().delete(cameraUri, null, null);
			cameraUri = null;
		} else if (requestCode == peekPictureFlag) {
			if (data == null) {
				return null;
			}
			// Earlier pictures come first and count toward maxCount. For example, with maxCount 9
			// and 7 selected, picking 4 copies only the first 2 new ones.
			result.addAll(selected);
			List<Uri> uris = new ArrayList<Uri>();
			ClipData clipData = data.getClipData();
			// A multi-pick result comes as ClipData. A single pick may come only through getData,
			// so that is checked when no ClipData is present.
			if (clipData != null) {
				for (int i = 0; i < clipData.getItemCount(); i++) {
					uris.add(clipData.getItemAt(i).getUri());
				}
			} else if (data.getData() != null) {
				uris.add(data.getData());
			}
			for (Uri uri : uris) {
				if (result.size() >= maxCount) {
					break;
				}
				// A copy that fails adds null, which still counts toward maxCount.
				result.add(copyToLocal(uri));
			}
		} else {
			return null;
		}
		return result;
	}

	private ImageDraftImpl copyToLocal(Uri uri) {
		// The nanoTime suffix gives each call its own file name in the shared folder.
		File file = new File(systemManagers.getAppImageDir(), "pic-" + System.nanoTime() + ".jpg");
		try {
			InputStream in = activity.getContentResolver().openInputStream(uri);
			OutputStream out = null;
			try {
				out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
				if (out != null) {
					out.close();
				}
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getPath(), options);
			// Decoding only the bounds checks that the copy is an image without loading its
			// pixels. A width of -1 means it could not be decoded, so the file is removed and null
			// is returned.
			if (options.outWidth <= 0) {
				file.delete();
				return null;
			}
			return new ImageDraftImpl(file.getPath(), rotation(file.getPath()), true, options.outWidth,
					options.outHeight);
		} catch (Exception e) {
			Log.e(TAG, e);
			file.delete();
			return null;
		}
	}

	private static int rotation(String path) {
		try {
			// Only the three plain rotations map to degrees. Mirrored orientations, a missing tag
			// and a read failure all give 0.
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}
}
