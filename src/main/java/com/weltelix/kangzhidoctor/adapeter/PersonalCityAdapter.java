/*
 * Activity that lists the cities under the parent id saved as select_capital_id and stores the one
 * the user taps. onCreate wires the list's tap handler and the title bar, then starts a background
 * request for that parent's cities. The response is parsed off the main thread, then kept in lt
 * and shown through a list adapter, so lt and the displayed rows come from the same list. Tapping
 * a row saves its id and name to preferences, sets a static flag and closes the screen. The back
 * controls open PersonlInternalCityActivity instead.
 */
package com.weltelix.kangzhidoctor.adapeter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltelix.kangzhidoctor.activity.PersonlInternalCityActivity;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.application.BaseApplication;
import com.weltelix.kangzhidoctor.application.Entity.PolisEntity;
import com.weltelix.kangzhidoctor.application.network.HttpTool;
import com.weltelix.kangzhidoctor.application.util.LoadingView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 返回该页面 显示 该市的县区
 *
 */

public class PersonalCityAdapter extends Activity implements View.OnClickListener {
	ListView lv;
	/**
	 * Holds the last fetched list; the tap handler indexes it by row position, which lines up
	 * because the adapter is built from this same list.
	 */
	List<PolisEntity> lt;
	private ImageView imageIV;
	private TextView tv1;
	private LoadingView loadView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personl_internal_city_layout);
		initViewsPolis();
		// initViews has to run before Polis starts the request, since onPostExecute calls
		// hideLoading on the LoadingView created there.
		initViews();
		capitalSave();
		Polis();
	}

	private void capitalSave() {
	}

	private void Polis() {
		SharedPreferences capital = getSharedPreferences("capital",
				Context.MODE_PRIVATE);
		// Read from the capital preferences file and appended unencoded to the pid query
		// parameter.
		String select_capital_id = capital.getString("select_capital_id", "");
		Log.i("tag--->--->--->--->--->--->--->--->", select_capital_id);
		new PolisBiz().execute(BaseApplication.url + "city?pid="
				+ select_capital_id);
	}

	private void initViews() {
		loadView = new LoadingView(this);
		TextView textView2 = (TextView) findViewById(R.id.title_name);
		textView2.setText("请选择");

		tv1 = (TextView) findViewById(R.id.title_return);
		tv1.setText("返回");
		tv1.setOnClickListener(this);

		imageIV = (ImageView) findViewById(R.id.title_imageView1);
		imageIV.setOnClickListener(this);
	}

	private void initViewsPolis() {
		lv = (ListView) findViewById(R.id.city_listView1_lv);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				SharedPreferences polis = getSharedPreferences("polis",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = polis.edit();
				// commit writes synchronously, so both values are stored before finish is called
				// below.
				editor.putString("select_polis_Cityid",
						lt.get(arg2).getCityid());
				editor.putString("select_polis_Cityname",
						lt.get(arg2).getCityname());
				editor.commit();

				// Set in a static field of BaseApplication after the preferences are committed.
				BaseApplication.DI_QU_CHENGSHI = "diqu";
				PersonalCityAdapter.this.finish();
			}
		});

	}

	public void onClick(View v) {

		int id = v.getId();

		// Both the back text and the title image open PersonlInternalCityActivity, and this screen
		// finishes so it does not stay beneath it.
		Intent intent = new Intent();
		switch (id) {
		case R.id.title_return:
		case R.id.title_imageView1:

			intent.setClass(PersonalCityAdapter.this,
					PersonlInternalCityActivity.class);
			startActivity(intent);
			PersonalCityAdapter.this.finish();
			break;

		default:
			break;
		}
	}

	class PolisBiz extends AsyncTask<String, String, List<PolisEntity>> {

		@Override
		protected List<PolisEntity> doInBackground(String... params) {
			List<PolisEntity> list = new ArrayList<PolisEntity>();
			try {
				// Runs on a background thread; the network call and JSON parsing here never touch
				// the views.
				HttpEntity entity = HttpTool.send(1, params[0], null);
				String json = EntityUtils.toString(entity);
				JSONObject object = new JSONObject(json);
				String code = object.getString("status");
				// Only a status of 10000 yields entries; any other status returns an empty list
				// rather than an error.
				if (code.equals("10000")) {
					JSONArray jsonArray = object.getJSONArray("data");
					// Each element needs both cityid and cityname; a missing key throws
					// JSONException, which is caught below, so the entries parsed before it are
					// still returned.
					for (int i = 0; i < jsonArray.length(); i++) {
						PolisEntity et0 = new PolisEntity();
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						et0.setCityid(jsonObject.getString("cityid"));
						et0.setCityname(jsonObject.getString("cityname"));
						list.add(et0);
					}
				}
			} catch (Exception e) {
				// A network or parse failure is only logged; the task still returns the list,
				// which may be empty or partial.
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<PolisEntity> result) {
			super.onPostExecute(result);
			// Runs on the main thread, so lt and the adapter are replaced together before any tap
			// can reach the new rows.
			lt = result;
			PolisListAdapter adapter = new PolisListAdapter(
					getApplicationContext(), result);
			lv.setAdapter(adapter);
			// The loading view is hidden whether or not any cities were loaded.
			loadView.hideLoading();
		}

	}
}
