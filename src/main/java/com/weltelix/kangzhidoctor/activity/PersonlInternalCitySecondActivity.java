/*
 * Shows a fixed list of city names in a ListView. Tapping a row saves that name under key "bb" in
 * the private "city" preferences, then opens PersonalActivity with the extra "flag" set to 1.
 */
package com.weltelix.kangzhidoctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.weltelix.kangzhidoctor.activity.R;

import java.util.ArrayList;
import java.util.List;

public class PersonlInternalCitySecondActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personl_internal_city_second_layout);
		ListView lv = (ListView) findViewById(R.id.city_listView1);
		final List<String> list = new ArrayList<String>();
		list.add("北京");
		list.add("北京");
		list.add("上海");
		list.add("北京");
		list.add("北京");
		list.add("天津");
		list.add("北京");
		list.add("北京");
		
		// An adapter over list supplies the rows shown in lv.
		lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, list));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes the same list the adapter was built from, so the tapped row's
				// text is read straight back from it.
				String city = list.get(position);
				SharedPreferences sp=getSharedPreferences("city", MODE_PRIVATE);
				SharedPreferences.Editor editor=sp.edit();
				editor.putString("bb", city);
				
				// commit() writes synchronously, so the chosen city is stored before the next
				// activity is launched.
				editor.commit();
				Intent i= new Intent(getApplicationContext(),PersonalActivity.class);
				i.putExtra("flag", 1);
				startActivity(i);
				
			}
		});
		
	}

	/**
	 * Returning true after inflating makes the options menu appear.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.personl_internal_city_second, menu);
		return true;
	}

}
