/*
 * Shows a list of diagnosis names fetched from a remote API and hands the one the user taps back
 * to the activity that started this screen. onCreate runs initView, which wires the title bar, the
 * letter side bar and touch handlers, and then initData, which shows a progress dialog and
 * requests the list. The success callback builds mAdapter, and both the side-bar jump and the item
 * click go through that adapter. Until a status-10000 reply arrives, mAdapter stays null and the
 * list has no rows.
 */
package com.weltelix.kangzhidoctor.binlie.activiyt;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltelix.kangzhidoctor.activity.BaseActivity;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.binlie.adapter.DiagnosisOfDetailsAdapter;
import com.weltelix.kangzhidoctor.binlie.vo.CharacterParser;
import com.weltelix.kangzhidoctor.binlie.vo.ClearEditText;
import com.weltelix.kangzhidoctor.binlie.vo.PinyinComparator;
import com.weltelix.kangzhidoctor.binlie.vo.SideBar;
import com.weltelix.kangzhidoctor.interfaces.WelteLixApi;
import com.weltelix.kangzhidoctor.model.ZhenDuanBean;
import com.weltelix.kangzhidoctor.network.RetrofitUtils;
import com.weltelix.kangzhidoctor.wenzhen.util.ProgressDialogUtils;
import com.weltelix.kangzhidoctor.wenzhen.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;

/**
 * A tap on a row finishes with RESULT_OK and the name under the "name" extra. Leaving through the
 * title bar calls finish without setResult, so the caller gets Android's default RESULT_CANCELED.
 */
public class DiagnosisOfDetailsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private SideBar sidrbar;
	private TextView dialog;
	/**
	 * Null until the first successful reply, which is why the side-bar listener checks it before
	 * use.
	 */
	private DiagnosisOfDetailsAdapter mAdapter;
	private ClearEditText filter_edit;
	// 汉字转换成拼音的类
	private CharacterParser characterParser;
	/**
	 * Points to the same list handed to the adapter, not a copy made here.
	 */
	private List<String> mZhenDuanList;
	// 根据拼音来排列ListView里面的数据类
	private PinyinComparator pinyinComparator;
	private ListView diagnosis_details_listview;
	private LinearLayout relativeLayout1111;
	private ImageView title_imageView1;
	private TextView title_name;
	private TextView title_return;
	ZhenDuanBean zhenDuan = new ZhenDuanBean();
	/**
	 * Created in initData and closed inside the network callback.
	 */
	ProgressDialog prssdialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diagnosis_details);
		initView();
		initData();
	}

	private void initView() {
		title_imageView1 = (ImageView) findViewById(R.id.title_imageView1);
		title_imageView1.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("诊断");
		title_return = (TextView) findViewById(R.id.title_return);
		title_return.setText("返回");
		title_return.setOnClickListener(this);
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sidrbar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sidrbar.setTextView(dialog);
		sidrbar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				if (mAdapter != null) {
					// Only the first character of the touched label is used. A result of -1 means
					// no row belongs to that letter, so the list keeps its scroll position;
					// touching a letter with no entries does nothing.
					int position = mAdapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						diagnosis_details_listview.setSelection(position);
					}
				}

			}
		});
		relativeLayout1111 = (LinearLayout) findViewById(R.id.relativeLayout1111);
		// Touching the outer layout pulls focus onto it so the text field loses focus, then hides
		// the keyboard.
		relativeLayout1111.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				relativeLayout1111.setFocusable(true);
				relativeLayout1111.setFocusableInTouchMode(true);
				relativeLayout1111.requestFocus();
				UIUtils.closeSoftInput(DiagnosisOfDetailsActivity.this);
				// Returning false leaves the touch unconsumed, so the layout's normal touch
				// handling still runs.
				return false;
			}
		});
		diagnosis_details_listview = (ListView) findViewById(R.id.diagnosis_details_listview);
		// Same focus-and-hide-keyboard step as for the outer layout. Returning false keeps list
		// scrolling and item clicks working.
		diagnosis_details_listview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				diagnosis_details_listview.setFocusable(true);
				diagnosis_details_listview.setFocusableInTouchMode(true);
				diagnosis_details_listview.requestFocus();
				UIUtils.closeSoftInput(DiagnosisOfDetailsActivity.this);
				return false;
			}
		});
		diagnosis_details_listview.setOnItemClickListener(this);

	}

	private void initData() {

		// Shown before the request starts so the user sees loading until the callback closes it.
		prssdialog = ProgressDialogUtils.showDialog(this, "正在加载信息,请稍等...");
		RetrofitUtils.createApi(WelteLixApi.class).diagnosis(new RetrofitUtils.ActivityCallback<ZhenDuanBean>(this) {
			@Override
			public void success(ZhenDuanBean zhenDuan, Response response) {
				// Only status 10000 fills the list; for 30001 to 30003 a toast is shown, and any
				// other status shows nothing. The progress dialog is closed in every case.
				ProgressDialogUtils.Close(prssdialog);
				if (10000 == zhenDuan.status) {
					mZhenDuanList = zhenDuan.data;
					// The adapter receives the same list object stored in mZhenDuanList.
					mAdapter = new DiagnosisOfDetailsAdapter(DiagnosisOfDetailsActivity.this, zhenDuan.data);
					diagnosis_details_listview.setAdapter(mAdapter);
				} else if (30001 == zhenDuan.status) {
					Toast.makeText(getApplicationContext(), "参数异常", Toast.LENGTH_SHORT).show();
				} else if (30002 == zhenDuan.status) {
					Toast.makeText(getApplicationContext(), "请求的数据不存在", Toast.LENGTH_SHORT).show();
				} else if (30003 == zhenDuan.status) {
					Toast.makeText(getApplicationContext(), "操作无法完成", Toast.LENGTH_SHORT).show();
				}

			}
		});

	}



	public List<String> filledData(List<String> data) {
		List<String> sortlist = new ArrayList<String>();
		return sortlist;
	}


	@SuppressLint("DefaultLocale")
	private void filterData(String filterStr) {
		List<String> filterDateList = new ArrayList<String>();

		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = mZhenDuanList;
		} else {
			filterDateList.clear();
			for (String sortModel : mZhenDuanList) {
			}
		}
		mAdapter.updateListView(filterDateList);
	}

	@Override
	public void onClick(View v) {
		// Both the title icon and the return text close the screen without a result.
		switch (v.getId()) {
			case R.id.title_imageView1:
			case R.id.title_return:
				finish();
				break;
			default:
				break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cast assumes the adapter's items are Strings, matching the List<String> it was built
		// from.
		String item = (String) mAdapter.getItem(position);
		Intent data = new Intent();
		// The caller reads the chosen diagnosis under the key "name".
		data.putExtra("name", item);
		setResult(RESULT_OK, data);
		// Finishing right after setResult delivers the result to the caller at once.
		finish();

	}
}
