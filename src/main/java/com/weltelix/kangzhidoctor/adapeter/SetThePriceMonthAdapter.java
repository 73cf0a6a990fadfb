/*
 * Adapter for SetThePriceMonthActivity that lists monthly price options as strings and keeps a
 * single ticked row. Each bind shows "免费咨询" for the option "0" and the raw string otherwise, then
 * picks the visible check image by comparing the position with select. A tap on the unticked image
 * stores the position, rebinds all rows and sends the raw option to the activity's setPrice.
 */
package com.weltelix.kangzhidoctor.adapeter;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.activity.SetThePriceMonthActivity;

import java.util.ArrayList;

public class SetThePriceMonthAdapter extends BaseAdapter {
	private final ArrayList<String> type3;
	private final SetThePriceMonthActivity context;
	/**
	 * -1 until the first tap, then the position of the ticked row. One shared index means a new
	 * tap unticks the previous row on the next rebind.
	 */
	int select = -1;

	public SetThePriceMonthAdapter(SetThePriceMonthActivity context,
			ArrayList<String> type3) {
		this.context = context;
		this.type3 = type3;
	}

	@Override
	public int getCount() {
		// type3 must be non-null here; getView's null check runs only after this count is used.
		return type3.size();
	}

	@Override
	public Object getItem(int position) {
		return type3.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.itme_set_price, null);
			holder.image_checked1 = (ImageView) convertView
					.findViewById(R.id.image_checked1);
			holder.image_checked2 = (ImageView) convertView
					.findViewById(R.id.image_checked2);
			holder.the_custom1 = (TextView) convertView
					.findViewById(R.id.the_custom1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (type3 != null) {
			// Only the exact string "0" maps to the free label; "0.0" or " 0" would be shown as
			// is.
			if (type3.get(position).equals("0")) {
				holder.the_custom1.setText("免费咨询");
			} else {
				holder.the_custom1.setText(getItem(position).toString());
			}

		}

		// Only the tapped row shows its check; a recycled row takes this row's state.
		holder.image_checked1.setVisibility(position == select ? View.GONE : View.VISIBLE);
		holder.image_checked2.setVisibility(position == select ? View.VISIBLE : View.GONE);
		final ViewHolder finalHolder = holder;
		// The listener is set on every bind, so a recycled row reports its current position. A row
		// that is already ticked hides this image and cannot be re-tapped.
		holder.image_checked1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Before the first tap select is -1 and this branch runs; the two lines after it
				// override it.
				if (select == -1) {
					finalHolder.image_checked1.setVisibility(View.VISIBLE);
					finalHolder.image_checked2.setVisibility(View.GONE);
				}
				finalHolder.image_checked2.setVisibility(View.VISIBLE);
				finalHolder.image_checked1.setVisibility(View.GONE);
				// With options ["0","100"], tapping row 0 sets select to 0. The rebind shows
				// image_checked2 on row 0 only, and setPrice receives "0", not the displayed
				// label.
				select = position;
				notifyDataSetChanged();
				context.setPrice(getItem(position).toString());
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView the_custom1;
		ImageView image_checked1, image_checked2;
	}

}
