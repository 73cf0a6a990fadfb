/*
 * Binds a list of CaseKu records to item_case_detail rows: name, sex, age, visit time, history,
 * content, comment count, and a grid of the case's images. Rows are reused through a ViewHodler
 * stored as the view's tag, so the views are looked up only once per inflated row.
 */
package com.weltelix.kangzhidoctor.find.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.adapeter.NoSlidingGridAdapter;
import com.weltelix.kangzhidoctor.find.bean.CaseKu;
import com.weltelix.kangzhidoctor.find.util.NoScrollGridView;

import java.util.List;

public class CaseDetailAdapter extends BaseAdapter {

	private Context context;
	private List<CaseKu>casekuResult;
	private NoSlidingGridAdapter gvAdapter;
	
	public CaseDetailAdapter(Context context,List<CaseKu> casekuResult){
		this.context = context;
		this.casekuResult = casekuResult;
	}
	
	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is never reached with it.
		return casekuResult == null? 0 : casekuResult.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the CaseKu at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		// Inflates only when no recycled row is offered; otherwise the holder saved in setTag is
		// reused.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_case_detail, null);
			hodler = new ViewHodler();
			
			hodler.name = (TextView) convertView.findViewById(R.id.name);
			hodler.sex = (TextView) convertView.findViewById(R.id.sex);
			hodler.age = (TextView) convertView.findViewById(R.id.age);
			hodler.time = (TextView) convertView.findViewById(R.id.time);
			hodler.bingqing = (TextView) convertView.findViewById(R.id.case_history);
			hodler.content = (TextView) convertView.findViewById(R.id.content);
			hodler.gv = (NoScrollGridView) convertView.findViewById(R.id.circle_gv);
			hodler.comment = (TextView) convertView.findViewById(R.id.bl_comment);
			
			convertView.setTag(hodler);
		}else{
			hodler = (ViewHodler) convertView.getTag();
		}
		
		CaseKu caseku = casekuResult.get(position);
		
		hodler.name.setText(caseku.getName());
		hodler.sex.setText(caseku.getSex());
		// Example: an age of "35" is shown as "35岁", and a time of "2" as "2就诊".
		hodler.age.setText(caseku.getAge()+"岁");
		hodler.time.setText(caseku.getShijian()+"就诊");
		hodler.bingqing.setText(caseku.getBinqin());
		hodler.content.setText(caseku.getContent());
		hodler.comment.setText("评论  "+caseku.getPinglunnum());
		
		List<String>image = caseku.getImage();
		// A new grid adapter is made on every bind because a recycled row may still show another
		// case's images. The field only keeps the most recent one.
		gvAdapter = new NoSlidingGridAdapter(context, image);
		hodler.gv.setAdapter(gvAdapter);
		return convertView;
	}
	
	class ViewHodler{
		TextView name;
		TextView sex;
		TextView age;
		TextView time;
		TextView bingqing;
		TextView content;
		NoScrollGridView gv;
		TextView comment;
	}

}
