/*
 * Shows the logged-in doctor's settlement accounts in a list, loaded once when the screen is
 * created. initData reads the user id saved under log_Id_Name/use_Id, shows a progress dialog and
 * requests the settlement data through the Retrofit-built WelteLixApi. On status 10000 the result
 * is kept and bound through CalculationAdatpter. Until an adapter with items is set, the list
 * shows the add-account view, which opens UnboundActivity.
 */
package com.weltelix.kangzhidoctor.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltelix.kangzhidoctor.adapeter.CalculationAdatpter;
import com.weltelix.kangzhidoctor.interfaces.WelteLixApi;
import com.weltelix.kangzhidoctor.model.SettlementModel;
import com.weltelix.kangzhidoctor.network.RetrofitUtils;
import com.weltelix.kangzhidoctor.wenzhen.util.ProgressDialogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import retrofit.client.Response;

public class CalculationActivity extends BaseActivity implements View.OnClickListener {
	private View title_imageView1;
	private TextView title_name;
	private TextView title_return;
	private ListView calculation_list;
	private CalculationAdatpter mAdapter;
	private List<SettlementModel.SettlementData> mData;
	private String uid;

	private TextView tv_bank_the_editor;
	private ImageView image_jia_bank;
	private ImageView icon_bank_jiesuan;
	private TextView text_bank;
	private TextView text_bank_card;

	// 网络加载图片器
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Holds the last successful response. It stays null unless a response arrives with status
	 * 10000.
	 */
	protected SettlementModel settlement;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calculation);
		initView();
		initData();
	}

	private void initView() {
		title_imageView1 = (ImageView) findViewById(R.id.title_imageView1);
		title_imageView1.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("结算方式");
		title_return = (TextView) findViewById(R.id.title_return);
		title_return.setOnClickListener(this);
		title_return.setText("返回");
		
		calculation_list = (ListView) findViewById(R.id.calculation_list);
		View emptyView = findViewById(R.id.ll_add_zhanghu);
		emptyView.setOnClickListener(this);
		// ListView shows this view whenever it has no adapter or an empty one, so the add-account
		// entry appears both while loading and when there are no accounts.
		calculation_list.setEmptyView(emptyView);

	}

	private void initData() {
		final ProgressDialog dialog = ProgressDialogUtils.showDialog(this, "正在加载信息,请稍等...");
		SharedPreferences sp = getSharedPreferences("log_Id_Name", Context.MODE_PRIVATE);
		// An empty string if no login id was stored, and the request is still sent with it.
		uid = sp.getString("use_Id", "");
		RetrofitUtils.createApi(WelteLixApi.class).settlement(uid, new RetrofitUtils.ActivityCallback<SettlementModel>(this) {

			@Override
			public void success(SettlementModel result, Response response) {
				// The dialog is closed before the status is checked, so it also goes away on a
				// non-10000 status. The list then keeps showing the empty view.
				ProgressDialogUtils.Close(dialog);
				if (10000 == result.status) {
					settlement = result;
					// A new adapter is created on each success rather than updating an existing
					// one. This path runs once per onCreate.
					mAdapter = new CalculationAdatpter(CalculationActivity.this, result.data);
					calculation_list.setAdapter(mAdapter);
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_imageView1:
		case R.id.title_return:
			finish();
			break;
		// Reached through the empty view, so adding an account is offered only while no settlement
		// entries are shown.
		case R.id.ll_add_zhanghu:
			Intent intent = new Intent(this,UnboundActivity.class);
			startActivity(intent);
			break;
		}
	}
}
