/*
 * Lazily builds one shared set of image display options: the none_pic drawable while loading, for
 * an empty URI and on failure, RGB_565 bitmaps, memory and disk caching, and integer subsampling.
 */
package com.weltelix.kangzhidoctor.wenzhen.util;

import android.graphics.Bitmap;

import com.weltelix.kangzhidoctor.activity.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class DisplayOptions {
    private static DisplayImageOptions options;
    public static DisplayImageOptions getOption(){
        // The options are built on the first call and kept in the static field, so later callers
        // get the same instance.
        if (options == null) {
	        options = new DisplayImageOptions.Builder()
	                .showStubImage(R.drawable.none_pic)
	                .showImageForEmptyUri(R.drawable.none_pic)
	                .bitmapConfig(Bitmap.Config.RGB_565)
	                .showImageOnFail(R.drawable.none_pic)
	                .cacheInMemory(true).cacheOnDisc(true)
	                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	                .build();
		}
        return options;
    }
}
