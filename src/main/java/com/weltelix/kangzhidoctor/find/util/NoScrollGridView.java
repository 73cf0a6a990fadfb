package com.weltelix.kangzhidoctor.find.util;

import android.content.Context;
import android.util.AttributeSet;

import com.weltelix.kangzhidoctor.application.util.NoSlidingGridView;

/**
 * The same grid as NoSlidingGridView, under the name the find screens' layouts use.
 */
public class NoScrollGridView extends NoSlidingGridView {

	/**
	 * Only the layout-inflation constructor exists, so this grid is created from XML.
	 */
	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
