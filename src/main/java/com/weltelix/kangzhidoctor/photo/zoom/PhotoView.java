package com.weltelix.kangzhidoctor.photo.zoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its picture into the view; pinch or double tap zooms (up to 3x), a drag
 * moves the zoomed picture, and a single tap is a click.
 */
public class PhotoView extends ImageView {

	private static final float MAX_SCALE = 3.0f;
	private static final float DOUBLE_TAP_SCALE = 2.0f;
	private static final long ZOOM_DURATION = 200;

	/** Fits the drawable into the view. */
	private final Matrix baseMatrix = new Matrix();
	/** The user's zoom and drag, applied after baseMatrix; scale 1 is the fitted picture. */
	private final Matrix suppMatrix = new Matrix();
	/**
	 * Scratch objects reused on every gesture event, so nothing is allocated while the user zooms
	 * or drags.
	 */
	private final Matrix drawMatrix = new Matrix();
	private final RectF rect = new RectF();
	private final float[] values = new float[9];
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public PhotoView(Context context) {
		super(context);
		// The view honours setImageMatrix only with the MATRIX scale type.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The factor is relative to the previous scale event, not to the start of the
				// pinch.
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// This fires only after the double-tap window has passed, so a double tap never
				// also counts as a click.
				return performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Any zoom returns to the fitted size. At the fitted size, zooms to 2x around the
				// tapped point.
				post(new AnimatedZoom(getScale() > 1f ? 1f : DOUBLE_TAP_SCALE, e.getX(), e.getY()));
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Keeps the x translation from before the move, to see whether applyMatrix
				// cancelled the move.
				suppMatrix.getValues(values);
				float before = values[Matrix.MTRANS_X];
				suppMatrix.postTranslate(-distanceX, -distanceY);
				applyMatrix();
				suppMatrix.getValues(values);
				// An unchanged x means the sideways move was fully clamped away.
				if (values[Matrix.MTRANS_X] == before && getParent() != null) {
					// The picture is at its left or right edge: the pager may take the drag.
					getParent().requestDisallowInterceptTouchEvent(false);
				}
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// A new picture is refitted and any zoom is dropped.
		updateBaseMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A new view size refits the picture and drops any zoom.
		updateBaseMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) && getParent() != null) {
			// While zoomed, or with a second finger down, the gesture belongs to the picture.
			getParent().requestDisallowInterceptTouchEvent(action == MotionEvent.ACTION_POINTER_DOWN || getScale() > 1f);
		}
		// Both detectors see every event. Returning true keeps the rest of the gesture coming
		// here.
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	private float getScale() {
		suppMatrix.getValues(values);
		// Only x is read. Every scale applied is uniform, so x and y are equal.
		return values[Matrix.MSCALE_X];
	}

	private void updateBaseMatrix() {
		Drawable d = getDrawable();
		// With no drawable there is nothing to fit, so the old baseMatrix stays.
		if (d == null) {
			return;
		}
		// CENTER fit: a 1000x500 picture in a 500x500 view is scaled by 0.5 to 500x250 and moved
		// down 125.
		baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		// The old zoom is dropped so it does not apply to the new fit.
		suppMatrix.reset();
		applyMatrix();
	}

	/** Scales by factor around the focus point, kept between the fitted size and MAX_SCALE. */
	private void zoomBy(float factor, float focusX, float focusY) {
		float scale = getScale();
		// For example, at 2.5 a factor of 1.5 would give 3.75, so the factor becomes 1.2 and lands
		// exactly on 3.
		if (scale * factor > MAX_SCALE) {
			factor = MAX_SCALE / scale;
		} else if (scale * factor < 1f) {
			factor = 1f / scale;
		}
		suppMatrix.postScale(factor, factor, focusX, focusY);
		applyMatrix();
	}

	/**
	 * Keeps the picture on screen (centred on a side where it is smaller than the view) and
	 * shows it through baseMatrix and suppMatrix.
	 */
	private void applyMatrix() {
		Drawable d = getDrawable();
		if (d != null) {
			drawMatrix.set(baseMatrix);
			drawMatrix.postConcat(suppMatrix);
			rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			drawMatrix.mapRect(rect);
			// The correction goes into suppMatrix itself, so later drags and zooms start from the
			// clamped position.
			suppMatrix.postTranslate(offset(rect.left, rect.right, getWidth()), offset(rect.top, rect.bottom, getHeight()));
		}
		// Rebuilt because the correction just changed suppMatrix.
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		setImageMatrix(drawMatrix);
	}

	/**
	 * A side that fits is centred: start -100, end 300 in a 500 view gives 150, moving it to
	 * 50..450. A larger side only closes a gap at its edges: start 20 gives -20.
	 */
	private static float offset(float start, float end, int size) {
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		} else if (start > 0) {
			return -start;
		} else if (end < size) {
			return size - end;
		}
		return 0;
	}

	private class AnimatedZoom implements Runnable {
		/**
		 * Captured when the double tap posts this runnable.
		 */
		private final float from = getScale();
		private final float to;
		private final float focusX, focusY;
		private final long start = SystemClock.uptimeMillis();

		AnimatedZoom(float to, float focusX, float focusY) {
			this.to = to;
			this.focusX = focusX;
			this.focusY = focusY;
		}

		@Override
		public void run() {
			// t runs from 0 to 1 over 200 ms. At 100 ms, zooming from 1 to 2 aims at a scale of
			// 1.5.
			float t = Math.min(1f, (SystemClock.uptimeMillis() - start) / (float) ZOOM_DURATION);
			// Divided by the current scale because zoomBy multiplies. The result still passes
			// through zoomBy's limits.
			zoomBy((from + (to - from) * t) / getScale(), focusX, focusY);
			if (t < 1f) {
				// API 16 and later step with display frames. Earlier versions use a 16 ms delay.
				if (Build.VERSION.SDK_INT >= 16) {
					SDK16.postOnAnimation(PhotoView.this, this);
				} else {
					postDelayed(this, 16);
				}
			}
		}
	}
}
