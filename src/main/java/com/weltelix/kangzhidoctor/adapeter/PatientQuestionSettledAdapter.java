/*
 * Lists solved patient questions with the shared question row layout: name, title, publish time
 * and a thumbnail grid. Views are looked up once per inflated row and reused through the tag-held
 * holder. On every bind a new grid adapter and click listener are attached for the current
 * position. Tapping a thumbnail opens VisitsMyMessage with the question's ask id as a long and the
 * patient name.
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
import com.weltelix.kangzhidoctor.application.Entity.SolvedEntity;
import com.weltelix.kangzhidoctor.application.util.NoSlidingGridView;
import com.weltelix.kangzhidoctor.wenzhen.activity.VisitsMyMessage;

import java.util.List;

/**
 * 已解决的问题
 *
 */
public class PatientQuestionSettledAdapter extends BaseAdapter {
	private Context context;
	private List<SolvedEntity> questions;
	/**
	 * Replaced on each getView call; afterwards it points at the grid adapter of the last row
	 * bound.
	 */
	private NoSlidingGridAdapter gvAdapter;

	public PatientQuestionSettledAdapter(Context context,
			List<SolvedEntity> questions) {
		this.context = context;
		this.questions = questions;

	}

	@Override
	public int getCount() {
		// A null list gives a count of zero.
		return questions == null ? 0 : questions.size();
	}

	@Override
	public Object getItem(int position) {
		// Hands back the position boxed as an Integer, not the SolvedEntity.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler hodler = null;
		// Only a freshly inflated row does the findViewById lookups; recycled rows bring their
		// holder in the tag.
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
		SolvedEntity Questions = questions.get(position);
		hodler.name.setText(Questions.getName());
		hodler.title.setText(Questions.getTitle());
		hodler.time.setText(Questions.getPub_time());

		List<String> image = Questions.getThumb();
		gvAdapter = new NoSlidingGridAdapter(context, image);
		hodler.gv.setAdapter(gvAdapter);
		// Reattached on every bind so a recycled row's tap reaches the question now at this
		// position.
		hodler.gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int indext, long arg3) {
			
				// The thumbnail index passed to the listener is not used; the row position picks
				// the question.
				String wid = questions.get(position).getAsk_id();
				String name =questions.get(position).getName();
				// Parsed as an int and widened, for example "15" to 15L; a value that is not a
				// valid int throws NumberFormatException.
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
