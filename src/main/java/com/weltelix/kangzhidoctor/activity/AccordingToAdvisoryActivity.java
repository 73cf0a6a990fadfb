/*
 * Shows the price of the picture-and-text consultation service passed in by the caller, and lets
 * the doctor open either the service description or the price editor. The intent extras "sfmanger"
 * and "type1" are read once in initView and passed on unchanged to SetThePriceActivity when the
 * price row is tapped.
 */
package com.weltelix.kangzhidoctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 根据咨询治疗状况 设置价格
 * 
 * */
public class AccordingToAdvisoryActivity extends BaseActivity implements
		View.OnClickListener {
	//返回主菜单
	private ImageView title_imageView1;
	//标题
	private TextView title_name;
	//返回
	private TextView title_return;
	//服务介绍布局
	private RelativeLayout rl_service_introduced;
	//设置价格布局
	private RelativeLayout rl_the_price;
	/**
	 * Shows the current price text, which initView builds from sfmanger.
	 */
	private TextView text_ci_price;
	//价格
	private String sfmanger;
	private String price;
	/**
	 * List received under the "type1" extra; it is only passed on to the price editor.
	 */
	private ArrayList<String> type1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accorid_advisory);
		initView();
	}

	private void initView() {
		title_imageView1 = (ImageView) findViewById(R.id.title_imageView1);
		title_imageView1.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("图文咨询");
		title_return = (TextView) findViewById(R.id.title_return);
		title_return.setOnClickListener(this);
		title_return.setText("返回");

		rl_service_introduced = (RelativeLayout) findViewById(R.id.rl_service_introduced);
		rl_the_price = (RelativeLayout) findViewById(R.id.rl_the_price);
		rl_service_introduced.setOnClickListener(this);
		rl_the_price.setOnClickListener(this);

		text_ci_price = (TextView) findViewById(R.id.text_ci_price);

		// A value of "0" means free and shows 免费咨询. Any other value is shown per 20 messages, so
		// "30" becomes "30/20条".
		sfmanger = getIntent().getStringExtra("sfmanger");
		if (sfmanger.equals("0")) {
			text_ci_price.setText("免费咨询");
		} else {
			text_ci_price.setText(sfmanger + "/20条");
		}
		type1 = getIntent().getStringArrayListExtra("type1");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_imageView1:
		case R.id.title_return:
			finish();
			break;
		case R.id.rl_service_introduced:
			Intent intent = new Intent(this, ServiceIntroducedActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_the_price:
			// The price editor receives the same two extras this screen was opened with.
			if (sfmanger != null) {
				Intent intent1 = new Intent(this, SetThePriceActivity.class);
				intent1.putStringArrayListExtra("type1", type1);
				intent1.putExtra("sfmanger", sfmanger);
				startActivity(intent1);
			}
			break;

		}
	}
}
