/*
 * All the work happens in dispatchDraw. After the list draws its rows, it finds the section row at
 * or above the first visible position, lays out a separate view for that row and paints it over
 * the top of the list. No touch handling is added, so the pinned copy is only drawn.
 */
package com.weltelix.kangzhidoctor.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that keeps the section row of the rows on screen pinned at its top; rows whose view
 * type the adapter marks as pinned are the section rows. The next section row pushes it up.
 */
public class PinnedSectionListView extends ListView {

	/**
	 * The list's adapter must implement this for anything to be pinned.
	 */
	public static interface PinnedSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	/**
	 * Reused from frame to frame while the pinned row keeps the same view type; pinnedType starts
	 * at -1, so the first pass builds a fresh view.
	 */
	private View pinnedView;
	private int pinnedType = -1;

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		ListAdapter adapter = getAdapter();
		// With any other adapter, or with no rows on screen, the list draws as a plain ListView.
		if (!(adapter instanceof PinnedSectionListAdapter) || getChildCount() == 0) {
			return;
		}
		PinnedSectionListAdapter pinnedAdapter = (PinnedSectionListAdapter) adapter;
		int first = getFirstVisiblePosition();
		int top = getPaddingTop();
		int section = first;
		// Walks back from the first visible row to the nearest section row. For example, with
		// first = 7 and section rows at 0 and 5, the walk stops at 5.
		while (section >= 0 && !pinnedAdapter.isItemViewTypePinned(adapter.getItemViewType(section))) {
			section--;
		}
		// Nothing is pinned when no section row lies above, or when the first visible row is
		// itself a section row fully in view.
		if (section < 0 || (section == first && getChildAt(0).getTop() >= top)) {
			return;
		}

		int type = adapter.getItemViewType(section);
		// The adapter builds or refills the row view as for a normal row; the old view is passed
		// back for reuse only when its type matches.
		pinnedView = adapter.getView(section, type == pinnedType ? pinnedView : null, this);
		pinnedType = type;
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// Exact width and unspecified height, so the pinned row takes its natural height.
		pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = pinnedView.getMeasuredHeight();
		// It is laid out at the origin; the canvas translation below moves it into place.
		pinnedView.layout(0, 0, width, height);

		int offset = 0;
		// The first section row further down pushes the pinned one up. For example, with top 0,
		// height 40 and the next section row at 25, offset is -15, so the pinned row slides up 15
		// pixels.
		for (int i = 1; i < getChildCount(); i++) {
			if (pinnedAdapter.isItemViewTypePinned(adapter.getItemViewType(first + i))) {
				int nextTop = getChildAt(i).getTop();
				if (nextTop < top + height) {
					offset = nextTop - top - height;
				}
				break;
			}
		}

		// Save and restore keep the translation from reaching anything drawn after this.
		canvas.save();
		canvas.translate(getPaddingLeft(), top + offset);
		pinnedView.draw(canvas);
		canvas.restore();
	}
}
