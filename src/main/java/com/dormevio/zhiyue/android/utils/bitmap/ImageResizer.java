package com.dormevio.zhiyue.android.utils.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.dormevio.zhiyue.android.utils.Log;

import java.io.InputStream;

/**
 * An ImageWorker that decodes local image files, sampled down to the requested size and rotated by
 * the query's degrees, plus the decoding helpers the app uses elsewhere.
 */
public abstract class ImageResizer extends ImageWorker {
	private static final String TAG = "ImageResizer";

	protected ImageResizer(Context context) {
		super(context);
	}

	/**
	 * The query's url is a local file path here.
	 */
	@Override
	protected Bitmap processBitmap(ImageQuery query) {
		return decodeRotated(query.getUrl(), query.getReqWidth(), query.getReqHeight(), query.getRotate());
	}

	protected static Bitmap decodeRotated(String fileName, int reqWidth, int reqHeight, int degree) {
		Bitmap bitmap = decodeSampledBitmapFromFile(fileName, reqWidth, reqHeight);
		if (bitmap == null || degree % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap rotated = createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		if (rotated != null && rotated != bitmap) {
			bitmap.recycle();
			return rotated;
		}
		return bitmap;
	}

	/**
	 * Decodes the file with the largest power-of-two sample size that keeps both sides at or above
	 * the requested ones; a size of 0 or less decodes at full size. Null when the file cannot be
	 * decoded or memory runs out.
	 */
	public static Bitmap decodeSampledBitmapFromFile(String fileName, int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fileName, options);

		int inSampleSize = 1;
		if (reqWidth > 0 && reqHeight > 0) {
			while (options.outWidth / (inSampleSize * 2) >= reqWidth
					&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
				inSampleSize *= 2;
			}
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		try {
			return BitmapFactory.decodeFile(fileName, options);
		} catch (OutOfMemoryError e) {
			Log.e(TAG, "decode " + fileName + " out of memory");
			return null;
		}
	}

	/**
	 * Null when the stream is no image or memory runs out.
	 */
	public static Bitmap decodeStream(InputStream is) {
		try {
			return BitmapFactory.decodeStream(is);
		} catch (OutOfMemoryError e) {
			Log.e(TAG, "decodeStream out of memory");
			return null;
		}
	}

	/**
	 * Bitmap.createBitmap, giving null instead of failing when memory runs out.
	 */
	public static Bitmap createBitmap(Bitmap source, int x, int y, int width, int height, Matrix m, boolean filter) {
		try {
			return Bitmap.createBitmap(source, x, y, width, height, m, filter);
		} catch (OutOfMemoryError e) {
			Log.e(TAG, "createBitmap out of memory");
			return null;
		}
	}

	/**
	 * A new bitmap with the source cut to the largest centred circle (avatars); the source is kept.
	 * Null when memory runs out.
	 */
	public static Bitmap getCroppedBitmap(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output;
		try {
			output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			return null;
		}
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix matrix = new Matrix();
		matrix.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
		shader.setLocalMatrix(matrix);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(shader);
		new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return output;
	}
}
