/*
 * A circular image view that adds nothing to CircleImageView and offers only the two-argument
 * constructor that layout inflation uses.
 */
package com.weltelix.kangzhidoctor.wenzhen.view;

import android.content.Context;
import android.util.AttributeSet;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 圆形头像
 */
public class CircularImage extends CircleImageView {

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
