package com.dormevio.zhiyue.android.view.widget.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.view.widget.imagezoom.graphics.FastBitmapDrawable;

/**
 * An ImageView drawn through two matrices: the base one fits the image to the view as the
 * display type says, the user's one holds the zoom (1 to maxScale) and the pan on top of it.
 * The image is kept centred where it is smaller than the view and covering the view where larger.
 */
public class ImageViewTouchBase extends ImageView {

	public enum DisplayType {
		/** The image at its own size. */
		NONE,
		/** Scaled up or down to fit the view. */
		FIT_TO_SCREEN,
		/** Scaled down to fit the view when it is larger, else at its own size. */
		FIT_IF_BIGGER
	}

	protected float maxScale = 3f;
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix displayMatrix = new Matrix();
	private final float[] values = new float[9];
	private final RectF bitmapRect = new RectF();
	private DisplayType displayType = DisplayType.FIT_IF_BIGGER;

	public ImageViewTouchBase(Context context) {
		this(context, null);
	}

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		resetMatrices();
	}

	public void setDisplayType(DisplayType displayType) {
		this.displayType = displayType;
		resetMatrices();
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		setImageDrawable(bitmap != null ? new FastBitmapDrawable(bitmap) : null);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// The ImageView constructor may set an image before the fields exist.
		if (suppMatrix != null) {
			resetMatrices();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			resetMatrices();
		}
	}

	private void resetMatrices() {
		suppMatrix.reset();
		baseMatrix.reset();
		Drawable drawable = getDrawable();
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		if (drawable != null && viewWidth > 0 && viewHeight > 0
				&& drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
			float width = drawable.getIntrinsicWidth();
			float height = drawable.getIntrinsicHeight();
			float scale = Math.min(viewWidth / width, viewHeight / height);
			if (displayType == DisplayType.NONE) {
				scale = 1f;
			} else if (displayType == DisplayType.FIT_IF_BIGGER) {
				scale = Math.min(scale, 1f);
			}
			baseMatrix.postScale(scale, scale);
			baseMatrix.postTranslate((viewWidth - width * scale) / 2f, (viewHeight - height * scale) / 2f);
		}
		applyMatrix();
	}

	private void applyMatrix() {
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		setImageMatrix(displayMatrix);
	}

	/**
	 * The user's zoom: 1 when not zoomed.
	 */
	public float getScale() {
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/**
	 * Where the image is drawn in the view, or null without an image.
	 */
	protected RectF getBitmapRect() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return null;
		}
		bitmapRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		displayMatrix.mapRect(bitmapRect);
		return bitmapRect;
	}

	public void zoomTo(float scale, float centerX, float centerY) {
		float target = Math.max(1f, Math.min(scale, maxScale));
		float delta = target / getScale();
		suppMatrix.postScale(delta, delta, centerX, centerY);
		center();
	}

	protected void panBy(float dx, float dy) {
		suppMatrix.postTranslate(dx, dy);
		center();
	}

	private void center() {
		applyMatrix();
		RectF rect = getBitmapRect();
		if (rect == null) {
			return;
		}
		float dx = offset(rect.left, rect.right, getWidth());
		float dy = offset(rect.top, rect.bottom, getHeight());
		if (dx != 0 || dy != 0) {
			suppMatrix.postTranslate(dx, dy);
			applyMatrix();
		}
	}

	private static float offset(float start, float end, int size) {
		if (end - start <= size) {
			return (size - (end - start)) / 2f - start;
		}
		if (start > 0) {
			return -start;
		}
		return end < size ? size - end : 0;
	}
}
