package com.weltelix.kangzhidoctor.application.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

public class ImageUtil {

	/**
	 * Decodes a local picture, shrunk by powers of two to about 480x800, for previews and uploads.
	 */
	public static Bitmap getImage(String srcPath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opts);
		// A 4000x3000 photo gets 2. Halving again would give 1000x750, under 800 high, so it
		// decodes at 2000x1500.
		opts.inSampleSize = inSampleSize(opts, 480, 800);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(srcPath, opts);
	}

	/**
	 * Decodes image bytes, shrunk by powers of two while still at least width x height.
	 */
	public static Bitmap getBitmap(byte[] data, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		opts.inSampleSize = inSampleSize(opts, width, height);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
	}

	/**
	 * The largest centred circle of the bitmap, transparent outside it; null for a null bitmap.
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int size = Math.min(width, height);
		// For 300x200: size 200, left 50, top 0, so 50 pixels are cut from each side.
		int left = (width - size) / 2;
		int top = (height - size) / 2;
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// SRC_IN keeps the bitmap only where the circle was already drawn, so the circle has to be
		// drawn first.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}

	/**
	 * The largest power of two that keeps the decoded image at least reqWidth x reqHeight; 1 when
	 * no size is asked for.
	 */
	static int inSampleSize(BitmapFactory.Options opts, int reqWidth, int reqHeight) {
		int sampleSize = 1;
		if (reqWidth > 0 && reqHeight > 0) {
			// Both sides must stay at or above the request. The loop stops as soon as either one
			// would drop below it.
			while (opts.outWidth / (sampleSize * 2) >= reqWidth && opts.outHeight / (sampleSize * 2) >= reqHeight) {
				sampleSize *= 2;
			}
		}
		return sampleSize;
	}
}
