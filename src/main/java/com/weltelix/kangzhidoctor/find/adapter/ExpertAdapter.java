/*
 * Binds recommended-expert rows showing the name, the getZhicheng, getYiyuan and getKeshi values,
 * and a photo. The photo comes from getThumb when that is non-empty and from getTouxiang
 * otherwise. Both sources fall back to the mormal_photo0 placeholder.
 */
package com.weltelix.kangzhidoctor.find.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.find.bean.RecommendationExpertData;
import com.weltelix.kangzhidoctor.find.util.Utils;

import java.util.List;

/**
 * 专家推荐
 * */
public class ExpertAdapter extends BaseAdapter{
	private Context context;
	private List<RecommendationExpertData> result;

	public ExpertAdapter(Context context,
			List<RecommendationExpertData> result) {
		super();
		this.context = context;
		this.result = result;
	}

	@Override
	public int getCount() {
		return result.size();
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
		// tag.
		if(convertView == null){
			convertView = View.inflate(context, R.layout.item_expert, null);
			hodler = new ViewHodler();
			hodler.name = (TextView) convertView.findViewById(R.id.expert_name);
			hodler.keshi = (TextView) convertView.findViewById(R.id.keshi);
			hodler.yiyuan = (TextView) convertView.findViewById(R.id.yiyuan);
			hodler.zhicheng = (TextView) convertView.findViewById(R.id.zhicheng);
			hodler.image = (ImageView) convertView.findViewById(R.id.expert_image);
			convertView.setTag(hodler);
		}else{
			hodler = (ViewHodler) convertView.getTag(); 
		}
		RecommendationExpertData mRecommendationExpert=result.get(position);
		hodler.name.setText(mRecommendationExpert.getName());
		hodler.zhicheng.setText(mRecommendationExpert.getZhicheng());
		hodler.yiyuan.setText(mRecommendationExpert.getYiyuan());
		hodler.keshi.setText(mRecommendationExpert.getKeshi());
		String thumb = mRecommendationExpert.getThumb();
		// The literal comes first, so equals never throws on null. A null or "" thumb falls to
		// getTouxiang; for example thumb "" loads the touxiang image instead.
		if(!"".equals(thumb) && thumb != null){
			Utils.loadImage(hodler.image, mRecommendationExpert.getThumb(), R.drawable.mormal_photo0);
		}else{
			Utils.loadImage(hodler.image, mRecommendationExpert.getTouxiang(), R.drawable.mormal_photo0);
		}
		return convertView;
	}
	class ViewHodler{
		TextView name;
		TextView zhicheng;
		TextView keshi;
		TextView yiyuan;
		ImageView image;
	}
}
