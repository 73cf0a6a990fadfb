/*
 * Shows a paged list of college articles loaded as JSON from a remote endpoint, using the user id
 * stored in shared preferences. onCreate wires the views and loads page 1, or shows a dialog that
 * closes the screen when there is no network. onResume, pull-to-refresh and load-more all call
 * getCollageData, and they share the page and isLeftUpdate fields. getCollageData's callback
 * parses the response with Gson and uses the status code to choose between filling the list, an
 * end-of-data toast and a failure toast. Tapping a row opens WapActivity with that row's id and
 * counters.
 */
package com.weltelix.kangzhidoctor.find.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.weltelix.kangzhidoctor.activity.BaseActivity;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.find.adapter.WeltelixCollageAdapter;
import com.weltelix.kangzhidoctor.find.bean.WeltelixCollage;
import com.weltelix.kangzhidoctor.find.bean.WeltelixCollageData;
import com.weltelix.kangzhidoctor.find.util.Utils;
import com.weltelix.kangzhidoctor.wenzhen.util.ProgressDialogUtils;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONObject;

public class KzCollegeActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv1;
	/**
	 * The adapter is built on this same list object, so the callback changes it in place and then
	 * calls notifyDataSetChanged instead of replacing it.
	 */
	private List<WeltelixCollageData> data = new ArrayList<WeltelixCollageData>();
	private XListView lv_collage;
	private WeltelixCollageAdapter adapter;
	private AQuery aq;
	private ImageView title_imageView1;
	ProgressDialog progressDialog;
	String uid;
	/**
	 * Page number sent with the next request: reset to 1 on refresh and resume, and incremented on
	 * load-more.
	 */
	int page = 1;
	/**
	 * When true, the callback clears the list before adding a page, so it replaces the rows; when
	 * false, it appends. It also chooses which empty-result toast is shown.
	 */
	private boolean isLeftUpdate = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kz_college);
		lv_collage = (XListView) findViewById(R.id.lv_collage);
		aq = new AQuery(this);
		SharedPreferences sp = getSharedPreferences("log_Id_Name", MODE_PRIVATE);
		// Falls back to an empty string when no id is stored, and that value is still sent as the
		// userid query parameter.
		uid = sp.getString("use_Id", "");
		initView();
		if (Utils.isNetworkConnected(this)) {

			getCollageData(page);

		} else {
			showNoNetworkDialog();
		}
	}

	@Override
	protected void onResume() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// Each time the screen comes back to the foreground, it rebuilds the list from the first
		// page.
		isLeftUpdate = true;
		page = 1;
		getCollageData(page);
		super.onResume();
	}

	private void initView() {
		TextView title = (TextView) findViewById(R.id.title_name);
		title.setText("康知学院");

		tv1 = (TextView) findViewById(R.id.title_return);
		tv1.setText("返回");
		tv1.setOnClickListener(this);
		title_imageView1 = (ImageView) findViewById(R.id.title_imageView1);
		title_imageView1.setOnClickListener(this);
		lv_collage = (XListView) findViewById(R.id.lv_collage);

		lv_collage.setPullLoadEnable(true);
		lv_collage.setPullLoadEnable(true);
		lv_collage.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				isLeftUpdate = true;
				page = 1;
				getCollageData(page);
				lv_collage.stopRefresh();
				lv_collage.stopRefresh();

			}

			@Override
			public void onLoadMore() {
				isLeftUpdate = false;
				// The page advances before the request is made, for example from 1 to 2, and
				// isLeftUpdate false makes the callback add page 2's rows after page 1's.
				page++;
				getCollageData(page);
				lv_collage.stopRefresh();
				lv_collage.stopRefresh();
			}
		});

		lv_collage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the list's header view takes position 0
				position--;
				// After the header shift, the first row (position 1) becomes index 0 in data.
				String collage_id = data.get(position).getId();
				String shoucang = data.get(position).getShaochao();
				String zan = data.get(position).getZan();
				String pinglunnum = data.get(position).getPinglunnum();
				Intent toCase = new Intent(KzCollegeActivity.this,
						WapActivity.class);
				toCase.putExtra("id", collage_id);

				toCase.putExtra("type", "2");
				toCase.putExtra("shoucang", shoucang);
				toCase.putExtra("zan", zan);
				toCase.putExtra("pinglunnum", pinglunnum);
				toCase.putExtra("title", "文章内容页");

				Log.i("log", "==" + collage_id);
				startActivity(toCase);
			}
		});
	}

	/**
	 * The parameter shadows the page field. The request runs asynchronously, and all list updates
	 * happen later in the callback.
	 */
	private void getCollageData(int page) {

		// Kept in the field so that both the callback and onResume can dismiss it.
		progressDialog = ProgressDialogUtils.showDialog(this,
				"正在加载信息,请稍等...");

		String url = "http://api.clinic.example/app/kzfound/Kangzhixueyuan?page=" + page + "&userid=" + uid;

		Log.i("log", "康知学院列表" + url);

		aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				progressDialog.dismiss();
				if (json != null) {
					String res = json.toString();
					Gson gson = new Gson();
					Log.i("log", "weltelixCollage==" + res);
					WeltelixCollage weltelix = gson
							.fromJson(res, WeltelixCollage.class);

					// Only the status string decides the branch, so a response without a status
					// would fail on the equals call.
					if (weltelix.getStatus().equals("10000")) {

						List<WeltelixCollageData> temList = weltelix.getData();
						// Clearing happens before the null check, so a refresh that returns no
						// data list leaves the list empty.
						if (isLeftUpdate) {
							data.clear();
						}

						if (temList != null) {
							data.addAll(temList);

							// Turns load-more back on after an earlier end-of-data response had
							// turned it off.
							lv_collage.setPullLoadEnable(true);
						}

						// The adapter is created on the first successful response and bound to
						// data; later responses only notify it.
						if (adapter == null) {
							adapter = new WeltelixCollageAdapter(
									KzCollegeActivity.this, data);
							lv_collage.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}

					} else if (weltelix.getStatus().equals("30002")) {
						progressDialog.dismiss();

						if (isLeftUpdate) {
							Toast.makeText(getApplicationContext(), "当前没有数据",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(), "没有更多数据了",
									Toast.LENGTH_SHORT).show();
						}
						// Stops further load-more requests until a later successful response turns
						// paging back on.
						lv_collage.setPullLoadEnable(false);
						lv_collage.stopRefresh();
						lv_collage.stopRefresh();

					} else {
						progressDialog.dismiss();
						Toast.makeText(getApplicationContext(), "获取失败",
								Toast.LENGTH_SHORT).show();
					}

				} else {

					progressDialog.dismiss();
					Toast.makeText(getApplicationContext(), "请求失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * Offers only one button, and it closes the activity.
	 */
	public void showNoNetworkDialog() {
		AlertDialog.Builder dlog = new AlertDialog.Builder(this);
		dlog.setMessage("网络连接失败，请稍后重试").setTitle("提示");
		dlog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).create().show();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_return:
			finish();
			break;
		case R.id.title_imageView1:
			finish();
			break;

		default:
			break;
		}

	}

}
