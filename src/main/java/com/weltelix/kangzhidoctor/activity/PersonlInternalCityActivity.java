/*
 * Shows a list of provinces fetched from the server and stores the one the user taps. onCreate
 * finds the ListView, sets up the title bar, then Capital starts capitalBiz, which requests
 * BaseApplication.url + "province" and turns the "data" array into CapitalEntity items. Its
 * onPostExecute keeps them in lt and binds them through CapitalListAdapter. A tap writes the
 * item's id and name to the "capital" preferences as select_capital_id and select_capital_name,
 * then launches PersonalCityAdapter.class by intent and finishes.
 */
package com.weltelix.kangzhidoctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.adapeter.CapitalListAdapter;
import com.weltelix.kangzhidoctor.adapeter.PersonalCityAdapter;
import com.weltelix.kangzhidoctor.application.BaseApplication;
import com.weltelix.kangzhidoctor.application.Entity.CapitalEntity;
import com.weltelix.kangzhidoctor.application.network.HttpTool;
import com.weltelix.kangzhidoctor.application.util.LoadingView;
import com.weltelix.kangzhidoctor.find.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class PersonlInternalCityActivity extends Activity implements View.OnClickListener
	{
	private ListView lv;
	private LoadingView loading;
	private TextView tv1;
	private ImageView imageIV;
	
	/**
	 * Set only in onPostExecute; the item listener indexes it, which works because items exist
	 * only after that point.
	 */
	private List<CapitalEntity> lt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_inner_3_city_layout);
		// Must precede Capital, which attaches the item listener to lv.
		initViewCapital();
		initViews();
		Capital();
				
	}
	private void initViewCapital(){
		lv = (ListView) findViewById(R.id.city_listView2);
		
	}

	private void Capital(){
		if (Utils.isNetworkConnected(this)) {
			new capitalBiz().execute(BaseApplication.url+"province");
		} else {
			Toast.makeText(getApplicationContext(), "请确认网络连接", Toast.LENGTH_SHORT).show();
		}
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				//省份
				SharedPreferences preferences = getSharedPreferences("capital",MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				// The position indexes lt, the same list given to the adapter, so rows and entries
				// line up.
				editor.putString("select_capital_id", lt.get(position).getId());
				editor.putString("select_capital_name", lt.get(position).getName());
				editor.commit();
				
				Intent intent = new Intent(getApplicationContext(),PersonalCityAdapter.class);
				startActivity(intent);
				finish();
			}
			
		});
		
	}
	
	
	
	private void initViews(){
		// The loading view is hidden in capitalBiz.onPostExecute once the list is bound.
		loading=new LoadingView(this);
		((TextView)findViewById(R.id.title_name)).setText("请选择");
		tv1=(TextView)findViewById(R.id.title_return);
		tv1.setText("返回");
		tv1.setOnClickListener(this);
		
		imageIV=(ImageView)findViewById(R.id.title_imageView1);
		imageIV.setOnClickListener(this);
	}
	/**
     * 点击事件监听
     */
	@Override
	public void onClick(View v) {
		int id=v.getId();
		Intent i=new Intent();
		switch(id){
		// No break here, so the return text falls through and finishes the activity just like the
		// title image.
		case R.id.title_return:
			
		case R.id.title_imageView1:
			this.finish();
			break;
		
		
		}
	}
	class capitalBiz extends AsyncTask<String, String, List<CapitalEntity>>
			{
		@Override
		protected List<CapitalEntity> doInBackground(String... params) {
			List<CapitalEntity> list = new ArrayList<CapitalEntity>();

			try {

				// 获取网络请求返回的数据
				HttpEntity e = HttpTool.send(1, params[0],
						null);
				String json = EntityUtils.toString(e);
				// 解析JSON
				JSONObject jObject = new JSONObject(json);
				String status = jObject.getString("status");
				
				if (status.equals("10000")) {
					JSONArray j = jObject.getJSONArray("data");
					

					// Each element supplies its "id" and "name" as strings.
					for (int i = 0; i < j.length(); i++) {
						CapitalEntity et=new CapitalEntity();
						JSONObject item = j.getJSONObject(i);
						et.setId(item.getString("id"));
						et.setName(item.getString("name"));
						
						list.add(et);
					}
					
				} else {
					Toast.makeText(getApplicationContext(), "获取失败", Toast.LENGTH_SHORT)
							.show();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returns an empty list on any failure, so the list is bound with no rows.
			return list;
		}

		@Override
		protected void onPostExecute(List<CapitalEntity> result) {
			super.onPostExecute(result);
			// Stored before binding so taps always index the same list the adapter shows.
			lt = result;
			
			CapitalListAdapter adapter = new  CapitalListAdapter(getApplicationContext(), result);
			PersonlInternalCityActivity.this.lv.setAdapter(adapter);
			
			
			// 隐藏掉进度显示
			loading.hideLoading();

		}
	}
	
	}
