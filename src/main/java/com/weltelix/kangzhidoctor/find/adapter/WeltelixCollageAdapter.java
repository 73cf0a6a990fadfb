/*
 * Binds collage rows showing the title, author, content, creation time, a comment count and an
 * optional image. Rows without an image URL hide the image view entirely instead of showing a
 * placeholder. Unlike most adapters here, getItem returns the data element.
 */
package com.weltelix.kangzhidoctor.find.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.find.bean.WeltelixCollageData;
import com.weltelix.kangzhidoctor.find.util.Utils;

import java.util.List;

/**
 * 康祉拼图
 * */
public class WeltelixCollageAdapter extends BaseAdapter{
	private Context context;
	private List<WeltelixCollageData> collageResult;

	public WeltelixCollageAdapter(Context context,
			List<WeltelixCollageData> collageResult) {
		super();
		this.context = context;
		this.collageResult = collageResult;
	}

	@Override
	public int getCount() {
		return collageResult.size();
	}

	@Override
	public Object getItem(int position) {
		return collageResult.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		// A view is inflated only when none is recycled, and its view lookups are cached in the
		// tag for reuse.
		if(convertView == null){
			convertView = View.inflate(context, R.layout.item_collage, null);
			hodler = new ViewHodler();
			hodler.title = (TextView) convertView.findViewById(R.id.collage_title);
			hodler.author = (TextView) convertView.findViewById(R.id.collage_name);
			hodler.content = (TextView) convertView.findViewById(R.id.collage_content);
			hodler.createtime = (TextView) convertView.findViewById(R.id.collage_time);
			hodler.collage_pinglun = (TextView)convertView.findViewById(R.id.collage_pinglun);
			hodler.image = (ImageView) convertView.findViewById(R.id.collage_image);
			convertView.setTag(hodler);
		}else{
			hodler = (ViewHodler) convertView.getTag(); 
		}
		WeltelixCollageData data = collageResult.get(position);
		hodler.title.setText(data.getTitle());
		hodler.author.setText(data.getAuthor());
		hodler.content.setText(data.getContent());
		hodler.createtime.setText(data.getCreatetime());
		// Shows the count after "评论" with no separator; for example 3 becomes "评论3".
		hodler.collage_pinglun.setText("评论"+data.getPinglunnum());
		String image = data.getImage();
		// The null check runs first, so equals is never called on null. Both branches set
		// visibility, so a recycled row that hid its image shows it again when the next row has
		// one. R.color.white serves as the placeholder.
		if(image != null && !image.equals("")){
			hodler.image.setVisibility(View.VISIBLE);
			Utils.loadImage(hodler.image, data.getImage(), R.color.white);
		}else{
			hodler.image.setVisibility(View.GONE);
		}
		return convertView;
	}
	class ViewHodler{
		TextView title;
		TextView author;
		TextView content;
		TextView createtime;
		TextView collage_pinglun;
		ImageView image;
	}

}
