package com.weltelix.kangzhidoctor.views;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog showing the given layout with the given theme; the layout is set here, so its views
 * can be looked up before show().
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int layout, int style) {
		// Both ints are resource ids: style is a theme and layout is a layout.
		super(context, style);
		setContentView(layout);
	}
}
