/*
 * Sends the view's touches to two detectors. A pinch goes to the scale detector, and only when no
 * pinch is going on do taps, double taps and drags go to the gesture detector. Zooming and panning
 * change the base class's user matrix through zoomTo and panBy, which clamp the scale and keep the
 * image in place. canScrollHorizontally reports whether the zoomed image still has an edge beyond
 * the view on the asked side.
 */
package com.dormevio.zhiyue.android.view.widget.imagezoom;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * The zooming image of the image viewers: pinch or double tap to zoom, drag to pan a zoomed
 * image. While the zoomed image can still move sideways, a surrounding ViewPager leaves the drag
 * to it. A single tap goes to the single tap listener.
 */
public class ImageViewTouch extends ImageViewTouchBase {

	public interface OnImageViewTouchSingleTapListener {
		void onSingleTapConfirmed();
	}

	private OnImageViewTouchSingleTapListener singleTapListener;
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public ImageViewTouch(Context context) {
		this(context, null);
	}

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Multiplies the current zoom by the pinch factor, for example 1.5 × 1.2 = 1.8.
				// zoomTo then limits it to between 1 and maxScale.
				zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down is what makes the detector go on to report scrolls and taps
				// for the rest of the gesture.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// At scale 1 a drag is not taken here, and the pan amounts are negated because the
				// detector reports how far the finger travelled back.
				if (getScale() > 1f) {
					panBy(-distanceX, -distanceY);
					return true;
				}
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Toggles the zoom: any zoom above 1 goes back to 1, and an unzoomed image goes to
				// 2 about the tapped point.
				zoomTo(getScale() > 1f ? 1f : 2f, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (singleTapListener != null) {
					singleTapListener.onSingleTapConfirmed();
				}
				return true;
			}
		});
	}

	public void setSingleTapListener(OnImageViewTouchSingleTapListener singleTapListener) {
		this.singleTapListener = singleTapListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		// While a pinch goes on, the gesture detector gets no events, so the fingers moving do not
		// also pan or tap.
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		// Every event is consumed, so the view keeps the whole gesture once it has started.
		return true;
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		RectF rect = getBitmapRect();
		if (getScale() <= 1f || rect == null) {
			return false;
		}
		// Negative direction asks about moving left, which is possible while the image's left edge
		// is past 0; otherwise it asks whether the right edge is past the view's width.
		return direction < 0 ? rect.left < 0 : rect.right > getWidth();
	}
}
