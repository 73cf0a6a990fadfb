/*
 * List adapter for collected articles, showing the title, author, time added, abstract and image
 * for each ArticleEntity. Rows are recycled with a ViewHolder. getView rebinds all four text
 * fields, starts the image load through Utils.loadImage and logs the image URL each time.
 */
package com.weltelix.kangzhidoctor.adapeter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.application.Entity.ArticleEntity;
import com.weltelix.kangzhidoctor.find.util.Utils;

import java.util.List;

public class MyEnshrineEssayAdapter extends BaseAdapter {
	/*
	 * 我的收藏 文章 适配器
	 */

	private Context context;
	/**
	 * Entries are held as passed in; getCount reads size directly, so the list must not be null.
	 */
	List<ArticleEntity> lt;

	public MyEnshrineEssayAdapter(Context context, List<ArticleEntity> list) {
		this.context = context;
		this.lt = list;
	}

	@Override
	public int getCount() {

		return lt.size();
	}

	@Override
	public Object getItem(int position) {

		return lt.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// The first use inflates my_enshrine_article_adapter and caches its five views in a holder
		// stored on the row's tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.my_enshrine_article_adapter, null);

			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.my_enshrine_patient_question_tv1);
			holder.tv_author = (TextView) convertView.findViewById(R.id.my_enshrine_doctor_name_tv3);
			holder.tv_add_time = (TextView) convertView.findViewById(R.id.my_time_comment_tv4);
			holder.tv_abstract = (TextView) convertView.findViewById(R.id.my_enshrine_title_abstract_tv1);
			holder.iv_image=(ImageView) convertView.findViewById(R.id.imag_tv_kang_zhi);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
			// Every text field is rebound on each call, so a recycled row shows no text from its
			// previous article.
			ArticleEntity data=lt.get(position);
			holder.tv_title.setText(lt.get(position).getTitle());
			holder.tv_author.setText(lt.get(position).getAuthor());
			holder.tv_add_time.setText(lt.get(position).getAdd_time());
			holder.tv_abstract.setText(lt.get(position).getAbstracts());
			//图片加载
			Utils.loadImage(holder.iv_image, data.getImage(), R.drawable.mormal_photo0);
			// Logs the image URL under the "log" tag on every bind, including when rows scroll
			// back into view.
			Log.i("log","图片"+data.getImage());
	
		return convertView;
	}
	
	/**
	 * Cache of the row views, stored as the row tag.
	 */
	class ViewHolder {
		
		TextView tv_title;
		TextView tv_author;
		TextView tv_add_time;
		TextView tv_abstract;
		ImageView iv_image;
	}

	


}
