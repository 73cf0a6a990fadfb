/*
 * Loads images by URL into ImageViews through a two-level cache: a map of soft references keyed by
 * the URL's MD5 hash, and JPEG files named by the same hash in the camera save directory. Each
 * display call checks memory, then disk, on the lookup pool, and hands misses to the download
 * pool. That pool fetches bytes over HTTP, writes the file, decodes it back and fills the memory
 * cache. Results reach the view through a Handler made on the calling thread, and are dropped if
 * the view's tag no longer equals the URL. The downloadPic methods fill both caches without a view
 * and report through a CompleteListener.
 */
package com.weltelix.kangzhidoctor.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.weltelix.kangzhidoctor.application.BaseApplication;
import com.weltelix.kangzhidoctor.application.network.HttpTool;
import com.weltelix.kangzhidoctor.application.util.BusinessUtil;
import com.weltelix.kangzhidoctor.application.util.ConstantsUtil;
import com.weltelix.kangzhidoctor.application.util.ImageUtil;
import com.weltelix.kangzhidoctor.application.util.MD5Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * 用于图片缓存及设置图片到iamgeview上
 */
public class FinalBitmap {
	/**
	 * Four threads fetch from the network while ten threads do cache lookups, so slow downloads do
	 * not hold up disk and memory hits.
	 */
	private ExecutorService downLoadPool = Executors.newFixedThreadPool(4);
	private ExecutorService displayPool = Executors.newFixedThreadPool(10);
	/**
	 * Keys are MD5 hashes of URLs and values are soft references, so the collector may clear them
	 * under memory pressure; every reader removes an entry it finds cleared.
	 */
	private Map<String, SoftReference<Bitmap>> imageCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
	private static FinalBitmap fb;

	/**
	 * Shared by every caller of the singleton; the display methods and the six-argument
	 * downloadPic report to whichever listener was set last.
	 */
	private CompleteListener listener;

	private FinalBitmap() {

	}

	/**
	 * Lazily creates one shared instance; the lock keeps two first callers from each making their
	 * own.
	 */
	public static synchronized FinalBitmap getInstance() {
		if (fb == null) {
			fb = new FinalBitmap();
		}
		return fb;
	}

	public void setCompleteListener(CompleteListener listener) {
		this.listener = listener;
	}

	/**
	 * Shows the image scaled to the given width and cropped to at most the given height; the
	 * memory, disk and network paths all go through setDrawable.
	 */
	public synchronized void display(final ImageView imageView,
			final String url, final int width, final int height) {
		// The Handler binds to the Looper of the thread calling display, so that thread must have
		// one, and the bitmap is set there.
		final Handler imageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.obj != null) {
					// The tag check skips a view that has since been given another URL, so a late
					// result does not overwrite its newer image.
					if (imageView != null && imageView.getTag() != null
							&& url.equals((String) imageView.getTag())) {
						imageView.setImageBitmap((Bitmap) msg.obj);
					}
				}
			}
		};
		displayPool.execute(new Runnable() {
			// One Message per lookup, sent at most once, either with a cached bitmap or from the
			// download's finally block.
			Message msg = Message.obtain();

			@Override
			public void run() {
				// Blank or null URLs send nothing, so the view keeps what it shows.
				if (url == null || "".equals(url.trim())) {

					return;
				}
				String md5 = MD5Util.MD5(url);
				SoftReference<Bitmap> cacheRef = imageCache.get(md5);
				if (cacheRef != null) {
					Bitmap cache = cacheRef.get();
					if (null != cache) {
						cache = setDrawable(width, height, cache);
						msg.obj = cache;
						imageHandler.sendMessage(msg);
						return;
					} else {
						// A cleared reference falls through to the disk check.
						imageCache.remove(md5);
					}
				}
				// The disk file shares the MD5 name, so memory and disk entries for one URL line
				// up.
				final String file = ConstantsUtil.IMAGE_CAMERA_SAVE_FILE + "/" + md5 + ".jpg";
				File cacheFile = new File(file);
				if (cacheFile.exists()) {
					Bitmap bitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath(), null);
					// A file that fails to decode or decodes to zero width is deleted, so the next
					// step downloads it again.
					if (bitmap != null && bitmap.getWidth() > 0) {
						// The unscaled bitmap is cached, so later calls with other sizes can scale
						// from it.
						imageCache.put(md5, new SoftReference<Bitmap>(bitmap));
						bitmap = setDrawable(width, height, bitmap);
						msg.obj = bitmap;
						imageHandler.sendMessage(msg);
						return;
					} else {
						deleteCacheFile(cacheFile);
					}
				}
				downLoadPool.execute(new Runnable() {
					@Override
					public void run() {
						try {
							Bitmap bm = null;
							byte[] bytes = null;
							// Any exception here, in fetching, decoding or saving, is swallowed
							// and the finally block still sends.
							bytes = HttpTool.getBytes(url, null, null, 1);
							if (bytes == null) {
							} else {
								bm = ImageUtil.getBitmap(bytes, width, height);
								// Re-encodes against a 15 KB limit, writes the file and returns it
								// decoded back from disk, or null on failure.
								bm = saveToSDCARD(file, bm, true, 15);
								if (bm != null) {
									imageCache.put(md5, new SoftReference<Bitmap>(bm));
									bm = setDrawable(width, height, bm);
									if (listener != null) {
										listener.complete(url.replaceFirst(BaseApplication.ip, ""), bm);
									}
									msg.obj = bm;
								}
							}
						} catch (Exception e) {
						} finally {
							// Sent even on failure; the handler ignores a null obj.
							imageHandler.sendMessage(msg);
						}
					}
				});
			}
		});
	}

	/**
	 * Scales to the target width keeping the aspect ratio, then keeps only the top rows up to the
	 * target height. For a 200x400 source with width 100 and height 150, the scale is 0.5, the
	 * resized image is 100x200, and the result is its top 100x150.
	 */
	private synchronized Bitmap setDrawable(int width, int height, Bitmap bitmap) {
		float progress = (float) (width * 1.0 / bitmap.getWidth());
		Bitmap resizeBitmap = Bitmap.createScaledBitmap(bitmap, width, (int) (bitmap.getHeight() * progress), true);
		int actureHeight;
		if (resizeBitmap.getHeight() < height) {
			actureHeight = resizeBitmap.getHeight();
		} else {
			actureHeight = height;
		}
		Bitmap bitmap1 = Bitmap.createBitmap(resizeBitmap, 0, 0,
				resizeBitmap.getWidth(), actureHeight, null, true);
		// Recycles the intermediate only when it is neither the source, still held in the cache,
		// nor the returned bitmap.
		if (resizeBitmap != bitmap && resizeBitmap != bitmap1) {
			resizeBitmap.recycle();
		}
		return bitmap1;
	}

	/**
	 * Shows the image at full size, or made round when round is true; the cached and stored
	 * bitmaps stay unrounded.
	 */
	public synchronized void display(final ImageView imageView,
			final String url, final boolean round) {
		final Handler imageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.obj != null) {
					if (imageView != null && imageView.getTag() != null
							&& url.equals((String) imageView.getTag())) {
						imageView.setImageBitmap((Bitmap) msg.obj);
					}
				}
			}
		};
		displayPool.execute(new Runnable() {
			Message msg = Message.obtain();

			@Override
			public void run() {
				if (url == null || "".equals(url.trim())) {

					return;
				}
				String md5 = MD5Util.MD5(url);
				SoftReference<Bitmap> cacheRef = imageCache.get(md5);
				if (cacheRef != null) {
					Bitmap cache = cacheRef.get();
					if (null != cache) {
						if (round) {
							msg.obj = ImageUtil.toRoundBitmap(cache);
							imageHandler.sendMessage(msg);
							return;
						} else {
							msg.obj = cache;
							imageHandler.sendMessage(msg);
							return;
						}
					} else {
						imageCache.remove(md5);
					}
				}
				final String file = ConstantsUtil.IMAGE_CAMERA_SAVE_FILE + "/" + md5 + ".jpg";
				File cacheFile = new File(file);
				if (cacheFile.exists()) {
					Bitmap bitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath(), null);
					if (bitmap != null && bitmap.getWidth() > 0) {
						imageCache.put(md5, new SoftReference<Bitmap>(bitmap));
						if (round) {
							Bitmap bitmap1 = ImageUtil.toRoundBitmap(bitmap);
							msg.obj = bitmap1;
							imageHandler.sendMessage(msg);
							return;
						} else {
							msg.obj = bitmap;
							imageHandler.sendMessage(msg);
							return;
						}
					} else {
						deleteCacheFile(cacheFile);
					}
				}
				downLoadPool.execute(new Runnable() {
					@Override
					public void run() {
						// This download uses its own Message rather than the lookup's.
						Message msg = Message.obtain();
						try {
							Bitmap bm = null;
							byte[] bytes = null;
							bytes = HttpTool.getBytes(url, null, null, 1);
							if (bytes == null) {
							} else {
								bm = BusinessUtil.getBitmap(bytes);
								// Stores a full-quality JPEG and caches the bitmap decoded from
								// the bytes, not the one read back from the file.
								saveToSDCARD(file, bm);
								imageCache.put(md5, new SoftReference<Bitmap>(bm));
								if (round) {
									if (bm == null) {
										// Returning here still runs the finally block, which sends
										// the message with a null obj.
										return;
									}
									bm = ImageUtil.toRoundBitmap(bm);
								}
								if (listener != null) {
									listener.complete(url.replaceFirst(BaseApplication.ip, ""), bm);
								}
								msg.obj = bm;
							}
						} catch (Exception e) {
						} finally {
							imageHandler.sendMessage(msg);
						}
					}
				});
			}
		});
	}

	private void deleteCacheFile(File file) {
		if (file.isFile()) {
			file.delete();
		}

	}

	/**
	 * Writes the bitmap as a quality-100 JPEG, creating the cache directory first; returns false
	 * if encoding or writing throws.
	 */
	private boolean saveToSDCARD(String file, Bitmap bm) {
		boolean state = false;
		FileOutputStream fos = null;
		if (!ConstantsUtil.IMAGE_CAMERA_SAVE_FILE.exists()) {
			ConstantsUtil.IMAGE_CAMERA_SAVE_FILE.mkdirs();
		}
		try {
			fos = new FileOutputStream(file);
			bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			state = true;
		} catch (Exception e) {
			state = false;
		} finally {
			try {
				fos.flush();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return state;
	}

	/**
	 * Like the round variant, but the downloaded bytes go to ImageUtil.getBitmap with
	 * compressWidth and compressHeight and, when isCompress is set, are re-encoded against the
	 * compressSize limit in KB before storing.
	 */
	public synchronized void display(final ImageView imageView,
			final String url, final boolean round, final boolean isCompress, 
			final int compressWidth, final int compressHeight, final int compressSize) {
		final Handler imageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.obj != null) {
					if (imageView != null && imageView.getTag() != null
							&& url.equals(imageView.getTag())) {
						imageView.setImageBitmap((Bitmap) msg.obj);
					}
				}
			}
		};
		displayPool.execute(new Runnable() {
			Message msg = Message.obtain();

			@Override
			public void run() {
				if (url == null || "".equals(url.trim())) {

					return;
				}
				String md5 = MD5Util.MD5(url);
				SoftReference<Bitmap> cacheRef = imageCache.get(md5);
				if (cacheRef != null) {
					Bitmap cache = cacheRef.get();
					if (null != cache) {
						if (round) {
							msg.obj = ImageUtil.toRoundBitmap(cache);
							imageHandler.sendMessage(msg);
							return;
						} else {
							msg.obj = cache;
							imageHandler.sendMessage(msg);
							return;
						}
					} else {
						imageCache.remove(md5);
					}
				}
				final String file = ConstantsUtil.IMAGE_CAMERA_SAVE_FILE + "/" + md5 + ".jpg";
				File cacheFile = new File(file);
				if (cacheFile.exists()) {
					Bitmap bitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath(), null);
					if (bitmap != null && bitmap.getWidth() > 0) {
						imageCache.put(md5, new SoftReference<Bitmap>(bitmap));
						if (round) {
							Bitmap bitmap1 = ImageUtil.toRoundBitmap(bitmap);
							msg.obj = bitmap1;
							imageHandler.sendMessage(msg);
							return;
						} else {
							msg.obj = bitmap;
							imageHandler.sendMessage(msg);
							return;
						}
					} else {
						deleteCacheFile(cacheFile);
					}
				}
				downLoadPool.execute(new Runnable() {
					@Override
					public void run() {
						Bitmap bm = null;
						try {
							byte[] bytes = null;
							bytes = HttpTool.getBytes(url, null, null, 1);
							if (bytes == null) {
							} else {
								Bitmap bm1 = ImageUtil.getBitmap(bytes, compressWidth, compressHeight);
								bm = saveToSDCARD(file, bm1, isCompress, compressSize);
								imageCache.put(md5, new SoftReference<Bitmap>(bm));
								if (round) {
									if (bm == null) {
										return;
									} else {
										bm = ImageUtil.toRoundBitmap(bm);
									}
								}
								if (listener != null) {
									listener.complete(url.replaceFirst(BaseApplication.ip, ""), bm);
								}
								msg.obj = bm;
							}
						} catch (Exception e) {
						} finally {
							imageHandler.sendMessage(msg);
						}
					}
				});
			}
		});
	}

	/**
	 * Encodes at quality 100 into memory. With isCompress set and a result of at least
	 * compressSize KB, it re-encodes from quality 1 upward and stops at the first quality whose
	 * output is at least compressSize KB; for compressSize 15 and a 40 KB image it tries 1, 2, 3
	 * and so on. The bytes go to the file, which is then decoded back, so the caller receives what
	 * was stored.
	 */
	private Bitmap saveToSDCARD(String file, Bitmap bm, boolean isCompress, int compressSize) {
		FileOutputStream fos = null;
		if (!ConstantsUtil.IMAGE_CAMERA_SAVE_FILE.exists()) {
			ConstantsUtil.IMAGE_CAMERA_SAVE_FILE.mkdirs();
		}
		try {
			fos = new FileOutputStream(file);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			if (isCompress) {
				double size = baos.toByteArray().length * 1.0 / 1024;
				int i = 1;
				if (size >= compressSize) {
					baos.reset();
					bm.compress(Bitmap.CompressFormat.JPEG, i++, baos);
					while (baos.toByteArray().length * 1.0 / 1024 < compressSize) {
						baos.reset();
						bm.compress(Bitmap.CompressFormat.JPEG, i++, baos);
					}
				}
			}
			baos.writeTo(fos);
		} catch (Exception e) {
			// The finally block still runs before null is returned.
			return null;
		} finally {
			try {
				fos.flush();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		bm = BitmapFactory.decodeFile(file);
		return bm;
	}

	/**
	 * Synchronous lookup with no download. A cleared memory entry is removed and null is returned
	 * without reading the disk; only a missing entry leads to the file check.
	 */
	public Bitmap getBitmapFromCache(String url, boolean round) {
		if (url == null || "".equals(url.trim())) {
			return null;
		}
		Bitmap bitmap = null;
		String md5 = MD5Util.MD5(url);
		SoftReference<Bitmap> cacheRef = imageCache.get(md5);
		if (cacheRef != null) {
			Bitmap cache = cacheRef.get();
			if (null != cache) {
				bitmap = cache;
				if (round) {
					bitmap = ImageUtil.toRoundBitmap(cache);
				}
			} else {
				imageCache.remove(md5);
			}
		} else {
			String file = ConstantsUtil.IMAGE_CAMERA_SAVE_FILE + "/" + md5 + ".jpg";
			File cacheFile = new File(file);
			if (cacheFile.exists()) {
				Bitmap bitmap1 = BitmapFactory.decodeFile(cacheFile.getAbsolutePath(), null);
				if (bitmap1 != null && bitmap1.getWidth() > 0) {
					imageCache.put(md5, new SoftReference<Bitmap>(bitmap1));
					bitmap = bitmap1;
					if (round) {
						bitmap = ImageUtil.toRoundBitmap(bitmap1);
					}
				} else {
					deleteCacheFile(cacheFile);
				}
			}
		}
		return bitmap;
	}

	/**
	 * Fetches into both caches without a view, always re-encoding against a 20 KB limit. It calls
	 * the given listener in finally, so it also hears of failures with a null bitmap.
	 */
	public void downloadPic(final String url, final CompleteListener listener,
			final int compressWidth, final int compressHeight) {
		if (url == null || "".equals(url.trim())) {
			return;
		}
		final String md5 = MD5Util.MD5(url);
		final String file = ConstantsUtil.IMAGE_CAMERA_SAVE_FILE + "/" + md5 + ".jpg";
		downLoadPool.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bm = null;
				try {
					byte[] bytes = HttpTool.getBytes(url, null, null, 1);
					if (bytes == null) {
					} else {
						bm = ImageUtil.getBitmap(bytes, compressWidth, compressHeight);
						bm = saveToSDCARD(file, bm, true, 20);
						imageCache.put(md5, new SoftReference<Bitmap>(bm));
					}
				} catch (Exception e) {
				} finally {
					if (listener != null) {
						listener.complete(url.replaceFirst(BaseApplication.ip, ""), bm);
					}
				}
			}
		});
	}

	/**
	 * Reports only on success, through the shared listener field rather than a parameter; the
	 * bitmap passed on is rounded when round is set, while the cache keeps the unrounded one.
	 */
	public void downloadPic(final String url,final boolean round, final boolean isCompress, 
			final int compressWidth, final int compressHeight, final int compressSize) {
		if (url == null || "".equals(url.trim())) {
			return;
		}
		final String md5 = MD5Util.MD5(url);
		final String file = ConstantsUtil.IMAGE_CAMERA_SAVE_FILE + "/" + md5 + ".jpg";
		downLoadPool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					byte[] bytes = HttpTool.getBytes(url, null, null, 1);
					if (bytes == null) {
					} else {
						Bitmap bm1 = ImageUtil.getBitmap(bytes, compressWidth, compressHeight);
						Bitmap bm = saveToSDCARD(file, bm1, isCompress, compressSize);
						imageCache.put(md5, new SoftReference<Bitmap>(bm));
						if (round) {
							bm = ImageUtil.toRoundBitmap(bm);
						}
						if (listener != null) {
							listener.complete(url.replaceFirst(BaseApplication.ip, ""), bm);
						}
					}
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Decodes the bytes at full size and stores them without the size limit; the compressSize of 0
	 * is ignored because isCompress is false.
	 */
	public void downloadPic(final String url, final CompleteListener listener) {
		if (url == null || "".equals(url.trim())) {
			return;
		}
		final String md5 = MD5Util.MD5(url);
		final String file = ConstantsUtil.IMAGE_CAMERA_SAVE_FILE + "/" + md5 + ".jpg";
		downLoadPool.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bm = null;
				try {
					byte[] bytes = null;
					bytes = HttpTool.getBytes(url, null, null, 1);
					if (bytes == null) {
					} else {
						Bitmap bm1 = BitmapFactory.decodeByteArray(bytes, 0,bytes.length);
						bm = saveToSDCARD(file, bm1, false, 0);
						imageCache.put(md5, new SoftReference<Bitmap>(bm));
					}
				} catch (Exception e) {
				} finally {
					if (listener != null) {
						listener.complete(url.replaceFirst(BaseApplication.ip, ""), bm);
					}
				}
			}
		});
	}

	/**
	 * Receives the URL with its first match of BaseApplication.ip removed, and the bitmap, which
	 * is null from some failure paths.
	 */
	public interface CompleteListener {
		void complete(String url, Bitmap bitmap);
	}

}
