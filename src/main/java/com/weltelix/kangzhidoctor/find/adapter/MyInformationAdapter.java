/*
 * Backs a list of people in which each row shows a name and an avatar loaded from a URL, with a
 * fallback drawable. setResult swaps the list but does not call notifyDataSetChanged, so the
 * caller must. A null list counts as zero rows. Rows are recycled through a holder kept in the
 * view's tag.
 */
package com.weltelix.kangzhidoctor.find.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.find.bean.MyInformationData;
import com.weltelix.kangzhidoctor.find.util.Utils;

import java.util.List;

/**
 * 患者/同行列表：头像和名字；列表可为null（显示为空）
 */
public class MyInformationAdapter extends BaseAdapter {

	private Context context;
	private List<MyInformationData> result;

	public MyInformationAdapter(Context context, List<MyInformationData> result) {
		this.context = context;
		this.result = result;
	}

	public void setResult(List<MyInformationData> result) {
		this.result = result;
	}

	@Override
	public int getCount() {
		return result == null ? 0 : result.size();
	}

	@Override
	public Object getItem(int position) {
		return result.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		// Only a new row is inflated and searched for its child views; a recycled row already
		// carries its holder in its tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_huanzhe, null);
			hodler = new ViewHodler();
			hodler.image = (ImageView) convertView.findViewById(R.id.information_image);
			hodler.name = (TextView) convertView.findViewById(R.id.information_name);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		MyInformationData data = result.get(position);
		hodler.name.setText(data.getUsername());
		Utils.loadImage(hodler.image, data.getUserimg(), R.drawable.mormal_photo0);
		return convertView;
	}

	class ViewHodler {
		ImageView image;
		TextView name;
	}
}
