/*
 * Activity that fetches a list of departments from the server, shows them in a list and stores the
 * one the user taps. onCreate reads the "result" extra and binds the list and title bar. It then
 * calls setDepartment, which starts DepartmentBiz when the network is connected and attaches the
 * item click handler. DepartmentBiz downloads and parses the department JSON off the main thread,
 * then fills lt and the list adapter; the click handler reads lt, so it relies on that load having
 * finished. A tap saves the name and id into the "department" preferences, sets a BaseApplication
 * flag, and either opens the second-level department screen or just closes.
 */
package com.weltelix.kangzhidoctor.adapeter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltelix.kangzhidoctor.activity.AdministrativeOfficeTwoActivity;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.application.BaseApplication;
import com.weltelix.kangzhidoctor.application.Entity.DepartmentEntity;
import com.weltelix.kangzhidoctor.application.network.HttpTool;
import com.weltelix.kangzhidoctor.application.util.LoadingView;
import com.weltelix.kangzhidoctor.find.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 行政科室分类
 */
public class AdministrativeOfficeAdapter extends Activity  implements OnClickListener{

	private TextView tv1;
	private ImageView mIv;

	
	/**
	 * Caller tag from the "result" intent extra; onItemClick compares it with
	 * "FreshDoctorActivity" to pick what happens after a department is chosen.
	 */
	String result;

	private ListView lvl;

	private LoadingView loadView;

	/**
	 * Departments from the last load, set in onPostExecute; list positions index directly into it.
	 */
	private List<DepartmentEntity> lt;
	
	
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.personl_administrative_office_adapter);
			result=getIntent().getStringExtra("result");
			// lvl must be bound here, before setDepartment attaches its click listener to it.
			initViewKeShi();
			initViews();
			setDepartment();
			
	
		}

		/**
		 * 初始化科室信息
		 */
		private void setDepartment() {
			if(Utils.isNetworkConnected(AdministrativeOfficeAdapter.this)){
				new DepartmentBiz().execute(BaseApplication.url+"officeListto");
			}else{
				// Without a connection no request is made, so lt stays unset and the list stays
				// empty, while the click listener below is still attached.
				Toast.makeText(getApplicationContext(), "请确认网络连接",Toast.LENGTH_SHORT).show();	
			}
			
			lvl.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					/*   保存选中的科室   */					
					SharedPreferences mySharedPreferences = getSharedPreferences("department", Activity.MODE_PRIVATE);
					SharedPreferences.Editor editor = mySharedPreferences.edit();
					// The saved name and id let other screens read the choice from the
					// "department" preferences; commit writes them synchronously before finish
					// closes the screen.
					editor.putString("select_department",lt.get(position).getName());
					editor.putInt("keshi_id", lt.get(position).getId());
					editor.commit();					
					// When opened from FreshDoctorActivity, the department id and caller tag are
					// forwarded to AdministrativeOfficeTwoActivity; otherwise only the KE_SHI flag
					// marks that a choice was made.
					if(result.equals("FreshDoctorActivity")){						
						BaseApplication.FRESH_KE_SHI="freshkeshi";
						Intent in=new Intent(AdministrativeOfficeAdapter.this, AdministrativeOfficeTwoActivity.class);
						in.putExtra("keshiId", lt.get(position).getId());
						in.putExtra("result", "FreshDoctorActivity");
						startActivity(in);
					}else{
						BaseApplication.KE_SHI="keshi";						
					}					
					finish();
				}
			});
		}

		/**
		 * 初始化控件
		 */
		private void initViews() {
			loadView=new LoadingView(AdministrativeOfficeAdapter.this);
			((TextView) findViewById(R.id.title_name)).setText("科室");
			tv1 = (TextView) findViewById(R.id.title_return);
			tv1.setText("返回");
			tv1.setOnClickListener(this);
			mIv = (ImageView) findViewById(R.id.title_imageView1);
			mIv.setOnClickListener(this);

		}
		private void initViewKeShi() {
			lvl = (ListView) findViewById(R.id.administarative_office_listView1);
		}

		
		@Override
		public void onClick(View v) {
			Intent in = new Intent();
			int id = v.getId();

			
			// Both known flag values, 50 and 51, close the screen when the back text or image is
			// tapped; any other flag, including the default -1, leaves the tap without effect.
			int flag=getIntent().getIntExtra("flag", -1);
			switch (flag) {
			case 50:
				if (id == R.id.title_return||id==R.id.title_imageView1) {
					this.finish();
				}
				break;
			case 51:
				if (id == R.id.title_return||id==R.id.title_imageView1) {
					this.finish();
				}
				break;	
			}
		}
		/**
		 * 获取科室分类
		 *
		 */
		class DepartmentBiz extends AsyncTask<String, String, List<DepartmentEntity>>{
			@Override
			protected List<DepartmentEntity> doInBackground(String... params) {
				List<DepartmentEntity> list=new ArrayList<DepartmentEntity>();
				try {
					// The first argument is the URL given to execute. Any exception while fetching
					// or parsing is printed, and the list built so far is returned, so
					// onPostExecute still gets a possibly empty list.
					HttpEntity entity = HttpTool.send(1, params[0], null);
					String json=EntityUtils.toString(entity);
					
					JSONObject jsonObject=new JSONObject(json);
					// Only status "10000" counts as success; each element of "data" needs an
					// integer "id" and a string "name".
					if(jsonObject.getString("status").equals("10000")){
						JSONArray jsonArray=jsonObject.getJSONArray("data");
						for(int i=0;i<jsonArray.length();i++){						
							DepartmentEntity et=new DepartmentEntity();						
							JSONObject jsonObject2=jsonArray.getJSONObject(i);
							et.setId(jsonObject2.getInt("id"));
							et.setName(jsonObject2.getString("name"));
							list.add(et);
						}
					}else{	
						Toast.makeText(getApplicationContext(), "获取失败",Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return list;
			}
			@Override
			protected void onPostExecute(List<DepartmentEntity> result) {
				super.onPostExecute(result);
				// Runs on the main thread, so lt, the ListView and its adapter can be updated
				// here.
				lt=result;
				DepartmentAdapter adapter=new DepartmentAdapter(getApplicationContext(), result);
				lvl.setAdapter(adapter);                      
				loadView.hideLoading();
			}		
		}
		
}
