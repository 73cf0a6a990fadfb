/*
 * Turns an image Uri from a picker into a file path. getImageAbsolutePath sorts the Uri first by
 * document authority and otherwise by scheme. Where the path lives in a content provider, it asks
 * getDataColumn to read the DATA column of the first matching row. Any Uri it does not recognise
 * gives null.
 */
package com.weltelix.kangzhidoctor.wenzhen.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class CameraUtil {

	/**
	 * The file path behind a picked image: a document Uri (external storage, downloads, media), a
	 * content Uri of the media store, or a file Uri. Null when it cannot be found.
	 */
	public static String getImageAbsolutePath(Context context, Uri imageUri) {
		if (DocumentsContract.isDocumentUri(context, imageUri)) {
			String docId = DocumentsContract.getDocumentId(imageUri);
			String authority = imageUri.getAuthority();
			if ("com.android.externalstorage.documents".equals(authority)) {
				// Ids here have the form "primary:DCIM/a.jpg". Only the primary volume is
				// resolved; ids for other volumes fall through to null.
				String[] split = docId.split(":");
				if ("primary".equalsIgnoreCase(split[0])) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			} else if ("com.android.providers.downloads.documents".equals(authority)) {
				// A "raw:" id already holds the path after its 4-character prefix.
				if (docId.startsWith("raw:")) {
					return docId.substring(4);
				}
				try {
					// Otherwise the id must be a number, which is appended to the public downloads
					// Uri; an id that is not a number gives null.
					Uri contentUri = ContentUris.withAppendedId(
							Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
					return getDataColumn(context, contentUri, null, null);
				} catch (NumberFormatException e) {
					return null;
				}
			} else if ("com.android.providers.media.documents".equals(authority)) {
				// Ids have the form "image:42"; the part after the colon is used as the _ID to
				// look up in the external images table.
				String[] split = docId.split(":");
				return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						MediaStore.Images.Media._ID + "=?", new String[] { split[1] });
			}
		} else if ("content".equalsIgnoreCase(imageUri.getScheme())) {
			return getDataColumn(context, imageUri, null, null);
		} else if ("file".equalsIgnoreCase(imageUri.getScheme())) {
			return imageUri.getPath();
		}
		return null;
	}

	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		String column = MediaStore.Images.Media.DATA;
		// Only the DATA column is requested; a null cursor means the provider gave no answer.
		Cursor cursor = context.getContentResolver().query(uri, new String[] { column }, selection, selectionArgs, null);
		if (cursor == null) {
			return null;
		}
		try {
			// Only the first row is read, and an empty result gives null.
			if (cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(column));
			}
			return null;
		} finally {
			// Closing in finally releases the cursor on every way out, including an exception from
			// the column lookup.
			cursor.close();
		}
	}
}
