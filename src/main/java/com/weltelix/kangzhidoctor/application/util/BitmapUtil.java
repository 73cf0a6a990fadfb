package com.weltelix.kangzhidoctor.application.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.weltelix.kangzhidoctor.application.network.HttpTool;

public class BitmapUtil {

	/**
	 * Downloads and decodes the picture at url; null when url is empty or the download or
	 * decoding fails. Blocking: call it off the main thread.
	 */
	public static Bitmap getHttpBitmap(String url) {
		try {
			// Type 1 is a GET, so the null params are ignored and the null encoding falls back to
			// UTF-8.
			byte[] data = HttpTool.getBytes(url, null, null, 1);
			if (data == null) {
				return null;
			}
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The head photo at url, as getHttpBitmap; null for "" (no head photo).
	 */
	public static Bitmap getHttpBitmaptouxiang(String url) {
		return getHttpBitmap(url);
	}

	/**
	 * Decodes the file behind a file Uri, shrunk by powers of two while still at least
	 * width x height.
	 */
	public static Bitmap decodeBitmap(Uri fileUri, int width, int height) {
		String path = fileUri.getPath();
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// The first pass reads only the size into opts. The second decodes the pixels with the
		// chosen sample size.
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = ImageUtil.inSampleSize(opts, width, height);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}
}
