/*
 * Shows the monthly price setting screen. It reads a list of price options ("type2") and the
 * current price ("sfmanger") from the launching intent, fills the list through
 * SetThePriceMonthAdapter, and shows the current price in the custom row. Tapping the custom row
 * passes the current price on to TheCustomMonthPriceActivity. setPrice sends a chosen price to
 * openOrClose with type 3 and open 1, and on a status 10000 reply opens ChargeManageActivity with
 * the price under "price3". onCreate must read type2 before initView runs, because initView and
 * initData both use it.
 */
package com.weltelix.kangzhidoctor.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltelix.kangzhidoctor.adapeter.SetThePriceMonthAdapter;
import com.weltelix.kangzhidoctor.interfaces.WelteLixApi;
import com.weltelix.kangzhidoctor.model.BannderBankCardMondel;
import com.weltelix.kangzhidoctor.network.RetrofitUtils;

import java.util.ArrayList;

import retrofit.client.Response;

/** 设定价格*/
public class SetThePriceMonthActivity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout rl_the_custom;
	private ListView listview;
	private TextView title_name, title_return,tv_custom_price;
	private ImageView title_imageView1;
	private ArrayList<String> type2=new ArrayList<String>();
	int type;
	private int open;
	private String sfmanger;
	private SetThePriceMonthAdapter mAdapter;
	/**
	 * Holds -1 when the current price is not one of the options, since it comes from indexOf.
	 */
	int select = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_price);
		// Replaces the empty list created at the field, so the adapter gets whatever list the
		// intent carries.
		type2 = getIntent().getStringArrayListExtra("type2");
		initView();
	}

	public void initData() {
		
		mAdapter = new SetThePriceMonthAdapter(this, type2);
		listview.setAdapter(mAdapter);
	}

	private void initView() {
		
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
		listview = (ListView) findViewById(R.id.listview);
		sfmanger = getIntent().getStringExtra("sfmanger");
		// indexOf compares with equals, so "30" matches only an option string that is exactly
		// "30".
		select = type2.indexOf(sfmanger);
		// A price of "0" is shown as free consultation; any other value is shown per month, e.g.
		// "30" becomes "30/月".
		if(sfmanger.equals("0")){
			tv_custom_price.setText("免费咨询");
		}else{
			tv_custom_price.setText(sfmanger+"/月");
		}
		
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_imageView1:
		case R.id.title_return:
			finish();
			break;
		case R.id.rl_the_custom:
			Intent intent = new Intent(SetThePriceMonthActivity.this,
					TheCustomMonthPriceActivity.class);
			// Reads the extra from the launching intent, not from the field, so the custom screen
			// starts with the value this screen was opened with.
			intent.putExtra("sfmanger", getIntent().getStringExtra("sfmanger"));
			startActivity(intent);
			break;

		default:
			break;
		}
		
	}
	public void setPrice(final String price) {
		SharedPreferences logIdname = getSharedPreferences("log_Id_Name",
				MODE_PRIVATE);
		// Falls back to an empty user id when nothing is stored under "use_Id".
		String uid = logIdname.getString("use_Id", "");
		type = 3;
		open = 1;
		RetrofitUtils
				.createApi(WelteLixApi.class)
				.openOrClose(uid, type, open, price,
						new RetrofitUtils.ActivityCallback<BannderBankCardMondel>(this) {

							@Override
							public void success(BannderBankCardMondel bc,
									Response response) {
								// Only status 10000 counts as success; any other status gives no
								// toast and no navigation.
								if(10000 == bc.status){
									showToast("价格设定成功");
									Intent intent = new Intent(SetThePriceMonthActivity.this,
											ChargeManageActivity.class);
									intent.putExtra("price3", price);
									startActivity(intent);
								}
							}

			
				});

	}
	
	

}
