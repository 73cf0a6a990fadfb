/*
 * Lists unsolved patient questions in the same row layout used for all questions: name, title,
 * publish time and a grid of thumbnails. A row's holder is cached in its tag and reused when the
 * list recycles the view. A new thumbnail adapter and click listener are set on each bind. A tap
 * on any thumbnail starts VisitsMyMessage with the row's ask id and name.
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
import com.weltelix.kangzhidoctor.application.Entity.NotSolveEntity;
import com.weltelix.kangzhidoctor.application.util.NoSlidingGridView;
import com.weltelix.kangzhidoctor.wenzhen.activity.VisitsMyMessage;

import java.util.List;

public class PatientQuestionNotSettledAdapter extends BaseAdapter {
	private List<NotSolveEntity> notsolve;
	private Context context;
	/**
	 * Reassigned on every getView call, so after binding it holds only the last bound row's grid
	 * adapter.
	 */
	private NoSlidingGridAdapter gvAdapter;

	public PatientQuestionNotSettledAdapter(Context context,
			List<NotSolveEntity> notsolve) {
		this.context = context;
		this.notsolve = notsolve;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return notsolve == null ? 0 : notsolve.size();
	}

	@Override
	public Object getItem(int position) {
		// Gives back the position as an Integer rather than the NotSolveEntity at that index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler hodler = null;
		// Lookups run only for newly inflated rows; a reused row supplies its holder from the tag.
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
		NotSolveEntity Questions = notsolve.get(position);
		hodler.name.setText(Questions.getName());
		hodler.title.setText(Questions.getTitle());
		hodler.time.setText(Questions.getPub_time());

		List<String> image = Questions.getThumb();
		gvAdapter = new NoSlidingGridAdapter(context, image);
		hodler.gv.setAdapter(gvAdapter);
		// Set again on each bind so the listener always uses the position this row now shows.
		hodler.gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int indext, long arg3) {
				// Which thumbnail was tapped does not matter; the entity is chosen by the captured
				// row position.
				String wid = notsolve.get(position).getAsk_id();
				String name = notsolve.get(position).getName();
				// Integer.valueOf then widening to long: "7" becomes 7L, sent as a long extra;
				// text that is not an int throws NumberFormatException.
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
