/*
 * Binds paper rows showing the title, the author cut to five characters, the content, a comment
 * count and an image with the none_pic placeholder.
 */
package com.weltelix.kangzhidoctor.find.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.find.bean.LunWenKu;
import com.weltelix.kangzhidoctor.find.util.Utils;

import java.util.List;

/**
 * 论文库
 * */
public class LunWenKuAdapter extends BaseAdapter{
	private Context context;
	private List<LunWenKu> lunweResult;
	public LunWenKuAdapter(Context context, List<LunWenKu> lunweResult) {
		super();
		this.context = context;
		this.lunweResult = lunweResult;
	}

	@Override
	public int getCount() {
		return lunweResult.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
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
			convertView = View.inflate(context, R.layout.item_lunwen, null);
			hodler = new ViewHodler();
			hodler.title = (TextView) convertView.findViewById(R.id.title);
			hodler.author = (TextView) convertView.findViewById(R.id.author);
			hodler.content = (TextView) convertView.findViewById(R.id.content);
			hodler.comment = (TextView) convertView.findViewById(R.id.comment);
			hodler.image = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(hodler);
		}else{
			hodler = (ViewHodler) convertView.getTag(); 
		}
		LunWenKu data = lunweResult.get(position);
		hodler.title.setText(data.getTitle());
		String authorContent=data.getAuthor();
		// The author must be non-null. For example, a 7-character author shows its first five
		// characters plus "...", while exactly 5 characters are shown whole.
		if(authorContent.length()>5){
			hodler.author.setText(authorContent.substring(0, 5)+"...");
		}else{
			hodler.author.setText(authorContent);
		}
		hodler.content.setText(data.getContent());
		// Shows the count after the "评论:" prefix; for example 12 becomes "评论:12".
		hodler.comment.setText("评论:"+data.getPinglunnum());
		Utils.loadImage(hodler.image, data.getImage(), R.drawable.none_pic);
		return convertView;
	}
	class ViewHodler{
		TextView title;
		TextView author;
		TextView content;
		TextView comment;
		ImageView image;
	}
}
