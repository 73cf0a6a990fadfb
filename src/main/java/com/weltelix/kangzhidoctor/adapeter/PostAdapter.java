/*
 * Activity that fetches a list of professional titles from the server and lets the user pick one.
 * onCreate reads which screen launched it, binds the ListView, builds the title bar and loading
 * view, then starts the Post task if the network is up. Post downloads and parses the list on a
 * background thread. onPostExecute stores the list in postList and binds it through
 * PostBaseAdapter. A row tap saves the chosen name and id to the "post" preferences, sets one of
 * two BaseApplication flags depending on the caller, and closes the screen.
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

import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.application.BaseApplication;
import com.weltelix.kangzhidoctor.application.Entity.PostEntity;
import com.weltelix.kangzhidoctor.application.network.HttpTool;
import com.weltelix.kangzhidoctor.application.util.LoadingView;
import com.weltelix.kangzhidoctor.find.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class PostAdapter extends Activity implements OnClickListener {

	private TextView returnText;
	private ImageView backImageView;
	private LoadingView laodView;
	/**
	 * Name of the calling screen, taken from the "result" extra; it decides which BaseApplication
	 * flag a pick sets. The launching intent must supply it, or the row tap throws when calling
	 * equals on null.
	 */
	private String result;

	/**
	 * Stays null until Post finishes, then holds exactly the rows bound to postListView, so a row
	 * position maps straight into it.
	 */
	List<PostEntity> postList;
	ListView postListView;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personl_post_adapter);

		result = getIntent().getStringExtra("result");

		// postListView must be found before setPost attaches its listener. laodView is created in
		// initViews, before Post can reach onPostExecute and hide it.
		initViewMouth();
		initViews();
		setPost();
		BaseApplication.addActivity(this);
	}

	private void setPost() {
		// When offline, no request is sent and the list stays without an adapter.
		if (Utils.isNetworkConnected(PostAdapter.this)) {
			new Post().execute(BaseApplication.url + "zhicheng");
		} else {
			Toast.makeText(getApplicationContext(), "请确认网络连接",
					Toast.LENGTH_SHORT).show();
		}
		postListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				SharedPreferences preferences = getSharedPreferences("post",
						MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("post_zhicheng", postList.get(position).getName());
				editor.putInt("post_id", postList.get(position).getId());
				editor.commit();
				// With "FreshDoctorActivity" as caller, FRESH_ZHI_CHENG is set; any other caller
				// sets ZHI_CHENG. The caller then sees which flag is non-null.
				if (result.equals("FreshDoctorActivity")) {
					BaseApplication.FRESH_ZHI_CHENG = "freshzhicheng";
				} else {
					BaseApplication.ZHI_CHENG = "zhicheng";
				}
				finish();
			}
		});
	}

	/**
	 * Runs doInBackground off the UI thread and onPostExecute on it, so the list view is touched
	 * only after the download ends.
	 */
	class Post extends AsyncTask<String, String, List<PostEntity>> {

		@Override
		protected List<PostEntity> doInBackground(String... params) {
			List<PostEntity> list = new ArrayList<PostEntity>();

			HttpEntity entity;
			try {
				entity = HttpTool.send(1, params[0], null);

				String json = EntityUtils.toString(entity);
				JSONObject jsonObject = new JSONObject(json);

				// A status of "10000" counts as success. The reply must then hold data.position,
				// an array of objects, each with an int "id" and a string "name".
				if (jsonObject.getString("status").equals("10000")) {
					JSONArray jsonArray = jsonObject.getJSONObject("data")
							.getJSONArray("position");
					for (int i = 0; i < jsonArray.length(); i++) {
						PostEntity postEntity = new PostEntity();
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						postEntity.setId(jsonObject2.getInt("id"));
						postEntity.setName(jsonObject2.getString("name"));
						list.add(postEntity);
					}
				} else {
					Toast.makeText(getApplicationContext(), "获取失败",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<PostEntity> result) {
			super.onPostExecute(result);
			postList = result;
			PostBaseAdapter adapter = new PostBaseAdapter(
					getApplicationContext(), result);
			postListView.setAdapter(adapter);
			laodView.hideLoading();

		}
	}

	private void initViews() {

		laodView = new LoadingView(PostAdapter.this);
		TextView title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("职称");

		returnText = (TextView) findViewById(R.id.title_return);
		returnText.setText("返回");
		returnText.setOnClickListener(this);

		backImageView = (ImageView) findViewById(R.id.title_imageView1);
		backImageView.setOnClickListener(this);
	}

	private void initViewMouth() {
		postListView = (ListView) findViewById(R.id.post_listView1);

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		int id = v.getId();
		// Both flag 52 and flag 53 close the screen on the return text or the back image. Any
		// other flag, including a missing one (-1), ignores these clicks.
		int flag = getIntent().getIntExtra("flag", -1);

		switch (flag) {
		case 52:
			if (id == R.id.title_return || id == R.id.title_imageView1) {
				finish();
			}
			break;

		case 53:
			if (id == R.id.title_return || id == R.id.title_imageView1) {
				finish();
			}
			break;

		default:
			break;
		}

	}

}
