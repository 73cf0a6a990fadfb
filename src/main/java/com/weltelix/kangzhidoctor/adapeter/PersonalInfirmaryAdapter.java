/*
 * Screen that shows a fixed list of hospital names and records which one the user picks. onCreate
 * loads the layout, fills the list only when the launching intent carries flag 1, then sets up the
 * title bar. Tapping a row saves its text to the "infirmary" preferences and opens
 * PersonalActivity with flag 1. Tapping the return title opens PersonlInternalInfirmaryActivity
 * instead. Both paths finish this screen.
 */
package com.weltelix.kangzhidoctor.adapeter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weltelix.kangzhidoctor.activity.PersonalActivity;
import com.weltelix.kangzhidoctor.activity.PersonlInternalInfirmaryActivity;
import com.weltelix.kangzhidoctor.activity.R;

import java.util.ArrayList;
import java.util.List;

public class PersonalInfirmaryAdapter extends Activity implements
		OnClickListener {

	private TextView returnText;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personl_internal_city_layout);

		// The list is filled before the title bar is set up; the two steps touch different views,
		// so their order does not matter.
		initViewInfirmary();
		initViews();

	}

	private void initViews() {
		TextView title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("医院");

		returnText = (TextView) findViewById(R.id.title_return);
		returnText.setText("返回");
		returnText.setOnClickListener(this);
	}

	private void initViewInfirmary() {
		// A missing extra yields -1. Only flag 1 fills the list; any other value leaves the
		// ListView with no adapter, so it shows nothing.
		int flag = getIntent().getIntExtra("flag", -1);

		switch (flag) {
		case 1:
			initViewsBeiJing();
			break;

		default:
			break;
		}

	}

	private void initViewsBeiJing() {
		ListView lv = (ListView) findViewById(R.id.city_listView1);
		final List<String> list = new ArrayList<String>();
		list.add("北京京城皮肤医院");
		list.add("北京积水潭医院");
		list.add("北京天坛医院");
		list.add("北京石景山医院");
		list.add("301武警医院");
		list.add("306医院");
		list.add("北京大学第三医院");
		list.add("北京天坛医院");
		lv.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, list));

		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes the same list handed to the ArrayAdapter, so it picks the
				// tapped row's text.
				String cityName = list.get(position);
				SharedPreferences sp = getSharedPreferences("infirmary",
						MODE_PRIVATE);

				SharedPreferences.Editor editor = sp.edit();

				// commit writes synchronously, so PersonalActivity can read "bb" as soon as it
				// starts.
				editor.putString("bb", cityName);
				editor.commit();
				Intent intent = new Intent(PersonalInfirmaryAdapter.this,
						PersonalActivity.class);
				// Flag 1 is what PersonalActivity receives after a hospital is picked; the
				// specialty screen in this package sends the same value.
				intent.putExtra("flag", 1);
				startActivity(intent);
				finish();

			}
		});

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		int id = v.getId();
		// Only the return title is registered with this listener, so other ids fall through and do
		// nothing.
		if (id == R.id.title_return) {
			intent.setClass(PersonalInfirmaryAdapter.this,
					PersonlInternalInfirmaryActivity.class);
			startActivity(intent);
			finish();
		}

	}

}
