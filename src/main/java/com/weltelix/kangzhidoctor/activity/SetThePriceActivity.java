/*
 * Lets the doctor pick a consultation price. The option list comes from the "type1" extra through
 * SetThePriceAdapter, and the current price from the "sfmanger" extra is shown in the custom-price
 * row and located in the list as select. Tapping that row opens TheCustomPriceActivity with the
 * same current price. setPrice posts the chosen price through WelteLixApi.openOrClose with the
 * registered uid under a progress dialog, and on status 10000 confirms with a toast and opens
 * ChargeManageActivity carrying the price as "price1".
 */
package com.weltelix.kangzhidoctor.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.adapeter.SetThePriceAdapter;
import com.weltelix.kangzhidoctor.interfaces.WelteLixApi;
import com.weltelix.kangzhidoctor.model.BannderBankCardMondel;
import com.weltelix.kangzhidoctor.network.RetrofitUtils;
import com.weltelix.kangzhidoctor.wenzhen.util.ProgressDialogUtils;

import java.util.ArrayList;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 咨询服务设置价格
 */
public class SetThePriceActivity extends BaseActivity implements
		View.OnClickListener {

	private ArrayList<String> type1 = new ArrayList<String>();
	private SetThePriceAdapter mAdapter;
	private ListView listview;
	private TextView tv_custom_price;
	private String sfmanger;

	private ImageView title_imageView1;
	private TextView title_name, title_return;
	int type;
	int select = -1;

	private int open;
	private RelativeLayout rl_the_custom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_price);
		// initView needs both extras present: it calls sfmanger.equals and type1.indexOf on them
		// without a null check.
		type1 = getIntent().getStringArrayListExtra("type1");
		initView();

	}

	public void initData() {
		mAdapter = new SetThePriceAdapter(this, type1);
		listview.setAdapter(mAdapter);
	}

	private void initView() {

		sfmanger = getIntent().getStringExtra("sfmanger");

		listview = (ListView) findViewById(R.id.listview);
		title_imageView1 = (ImageView) findViewById(R.id.title_imageView1);
		title_imageView1.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("设定价格");
		title_return = (TextView) findViewById(R.id.title_return);
		title_return.setOnClickListener(this);
		title_return.setText("返回");

		rl_the_custom = (RelativeLayout) findViewById(R.id.rl_the_custom);
		rl_the_custom.setOnClickListener(this);
		tv_custom_price = (TextView) findViewById(R.id.tv_custom_price);
		// "0" shows the free-consultation text; any other value such as "30" shows "30/20条".
		if (sfmanger.equals("0")) {

			tv_custom_price.setText("免费咨询");
		} else {
			tv_custom_price.setText(sfmanger+"/20条");
		}

		initData();
		
		// select is -1 when the current price is not one of the listed options, for example a
		// custom price.
		select=type1.indexOf(sfmanger);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.title_imageView1:
		case R.id.title_return:
			finish();
			break;

		case R.id.rl_the_custom:

			Intent intent = new Intent(this, TheCustomPriceActivity.class);
			intent.putExtra("sfmanger", getIntent().getStringExtra("sfmanger"));
			startActivity(intent);

			break;

		default:
			break;
		}
	}

	public void setPrice(final String price) {
		String sfsj = price;
		// The uid RegisterActivity stores after a successful registration; an empty string when
		// none was stored.
		String uid = getSharedPreferences("log_Id_Name", MODE_PRIVATE).getString(
				"use_Id", "");
		// type and open are set to 1 on every call before the request and kept in fields.
		type = 1;
		open = 1;
		final ProgressDialog dialog = ProgressDialogUtils.showDialog(this,
				"正在加载信息,请稍等...");
		RetrofitUtils.createApi(WelteLixApi.class).openOrClose(uid, type, open,
				sfsj, new RetrofitUtils.ActivityCallback<BannderBankCardMondel>(
						this){
					@Override
					public void success(BannderBankCardMondel bc, Response arg1) {
						// The dialog is closed on both success and failure, so it never outlives
						// the request.
						ProgressDialogUtils.Close(dialog);
						if (10000 == bc.status) {
							showToast("价格设定成功");
							Intent intent = new Intent(SetThePriceActivity.this,
									ChargeManageActivity.class);
							intent.putExtra("price1", price);
							startActivity(intent);
						}
					}

					@Override
					public void failure(RetrofitError error) {
						// After closing the dialog, failure handling is left to ActivityCallback's
						// own implementation.
						ProgressDialogUtils.Close(dialog);
						super.failure(error);
					}
				});

	}

}
