/*
 * Lists all patient questions, each row showing name, title, publish time and a non-scrolling grid
 * of thumbnail images. Rows are reused through the holder kept in the view tag. The thumbnail
 * adapter and the click listener are rebuilt on every getView call, so they match the position
 * being bound. Tapping any thumbnail opens VisitsMyMessage for that question, passing its ask id
 * and the patient name.
 */
package com.weltelix.kangzhidoctor.adapeter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.application.Entity.AskQuestionsEntity;
import com.weltelix.kangzhidoctor.application.util.NoSlidingGridView;
import com.weltelix.kangzhidoctor.wenzhen.activity.VisitsMyMessage;

import java.util.List;

/**
 * 患者提问全部的问题
 *
 */
public class PatientQuestionAllAdapter extends BaseAdapter {
	private Context context;
	private List<AskQuestionsEntity> questions;
	/**
	 * Overwritten on each getView call, so it only refers to the grid adapter of the most recently
	 * bound row.
	 */
	private NoSlidingGridAdapter gvAdapter;

	public PatientQuestionAllAdapter(Context context,
			List<AskQuestionsEntity> questions) {
		this.context = context;
		this.questions = questions;

	}

	@Override
	public int getCount() {
		// A null list is treated as empty rather than throwing.
		return questions == null ? 0 : questions.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as a boxed Integer, not the question entity.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler hodler = null;
		// A recycled row already carries its holder in the tag, so the view lookups happen only
		// when a row is first inflated.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.no_solve_question,
					null);
			hodler = new ViewHodler();
			hodler.title = (TextView) convertView
					.findViewById(R.id.patient_text_weizi_tv1);
			hodler.name = (TextView) convertView
					.findViewById(R.id.patient_name_text_tv2);
			hodler.time = (TextView) convertView
					.findViewById(R.id.time_tv_textView);
			hodler.gv = (NoSlidingGridView) convertView
					.findViewById(R.id.patient_layout_gv1);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		AskQuestionsEntity Questions = questions.get(position);
		hodler.name.setText(Questions.getName());
		hodler.title.setText(Questions.getTitle());
		hodler.time.setText(Questions.getPub_time());

		List<String> image = Questions.getThumb();
		gvAdapter = new NoSlidingGridAdapter(context, image);
		hodler.gv.setAdapter(gvAdapter);
		// Replaced on every bind, so a recycled row opens the question now at this position, not
		// the one it was first built for.
		hodler.gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int indext, long arg3) {
				// The tapped thumbnail index is ignored; the question comes from the row position
				// captured by the listener.
				String wid = questions.get(position).getAsk_id();
				String name =questions.get(position).getName();
				// The id is parsed as an int and widened, so for example "42" becomes 42L and the
				// extra must be read as a long; a non-numeric or out-of-int-range id throws
				// NumberFormatException.
				long wd = Integer.valueOf(wid);
				Intent intent = new Intent(context, VisitsMyMessage.class);
				intent.putExtra("ask_id", wd);
				intent.putExtra("name", name);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHodler {
		TextView name;
		TextView title;
		TextView content;
		TextView time;
		NoSlidingGridView gv;
	}

}
