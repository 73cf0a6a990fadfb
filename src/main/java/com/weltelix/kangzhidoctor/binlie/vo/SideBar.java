/*
 * Draws a vertical strip of 27 labels, A to Z then #, each in an equal-height cell, and turns a
 * press or drag into the label under the finger. choose holds the touched index, or -1 for none.
 * onTouchEvent sets it, calls the listener and shows the label in the dialog TextView. onDraw then
 * paints that cell in the highlight colour. Both the listener and the dialog must be set before
 * the first touch.
 */
package com.weltelix.kangzhidoctor.binlie.vo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧的A-Z字母索引条：按住或滑过一个字母时通知监听器，并在提示框中显示该字母
 */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	private TextView textDialog;
	private int choose = -1;
	private Paint paint = new Paint();

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setTextView(TextView textDialog) {
		this.textDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.onTouchingLetterChangedListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Cell height: a 540 px tall bar gives 540 / 27 = 20 px per label.
		float cell = (float) getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#724F9E") : Color.GRAY);
			float x = (getWidth() - paint.measureText(LETTERS[i])) / 2;
			// Centres the text in its cell. Because ascent is negative, cell 20, ascent -11 and
			// descent 3 put the baseline (20 + 11 - 3) / 2 = 14 px below the cell top.
			float y = cell * i + (cell - paint.ascent() - paint.descent()) / 2;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			textDialog.setVisibility(View.INVISIBLE);
		} else {
			// Scales y to a cell: y 100 on a 540 px bar gives 100 / 540 * 27 = 5, which is F. A
			// touch at or past the bottom gives 27 and is dropped by the range check below.
			int index = (int) (event.getY() / getHeight() * LETTERS.length);
			if (index != choose && index >= 0 && index < LETTERS.length) {
				choose = index;
				onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
				textDialog.setText(LETTERS[index]);
				textDialog.setVisibility(View.VISIBLE);
			}
		}
		invalidate();
		// Returning true keeps the move, up and cancel events of this gesture coming here.
		return true;
	}
}
