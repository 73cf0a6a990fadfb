/*
 * List adapter that shows one row per map in result, each with a title and a button. getView
 * reuses row views through a ViewHodler tag. Each bind attaches a fresh button listener for that
 * row. Pressing the button shows a toast with the row's id, opens QiangdaRuleActivity, and briefly
 * shows a progress dialog.
 */
package com.weltelix.kangzhidoctor.adapeter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.weltelix.kangzhidoctor.activity.QiangdaRuleActivity;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.views.CustomDialog;

import java.util.List;
import java.util.Map;

public class QiangdaAdapter extends BaseAdapter {
	private Context context;
	List<Map<String, Object>> result;

	public QiangdaAdapter(Context context, List<Map<String, Object>> result) {
		this.context = context;
		this.result = result;
	}

	@Override
	public int getCount() {
		// A null list counts as empty instead of failing.
		return result == null ? 0 : result.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the row's map; callers must read result themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		// A recycled view already holds its ViewHodler in the tag, so findViewById runs only once
		// per inflated row.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_qiangda, null);
			hodler = new ViewHodler();
			hodler.office_name = (TextView) convertView.findViewById(R.id.name);
			hodler.button1 = (Button) convertView.findViewById(R.id.button1);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}

		// Each map must hold a non-null "title", or toString throws.
		hodler.office_name.setText(result.get(position).get("title").toString());

		// The listener is replaced on every bind, so a recycled button always acts for the row it
		// now shows.
		hodler.button1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(context,
						"点击了抢答" + result.get(position).get("id"),
						Toast.LENGTH_SHORT).show();
				// The dialog is shown, then dismissed right after startActivity returns, so it
				// only appears until the rules screen covers it.
				final CustomDialog customDialog = new CustomDialog(context,
						R.layout.qiangda_dialog_layout, R.style.DialogTheme);
				TextView tv = (TextView) customDialog
						.findViewById(R.id.message);
				customDialog.setCanceledOnTouchOutside(false);// 当点击外围时不会关闭
				tv.setText("正在抢答中...");
				customDialog.show();
				Intent rulesIntent = new Intent(context,
						QiangdaRuleActivity.class);
				context.startActivity(rulesIntent);
				customDialog.dismiss();

			}
		});

		return convertView;
	}

	class ViewHodler {
		TextView office_name;
		Button button1;
	}
}
