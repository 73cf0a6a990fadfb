/*
 * Shows the consultation-service introduction: onCreate inflates activity_serv_intro, initView
 * sets up the title bar, and initData calls WelteLixApi.ancifwJieShao with argument 0, writing the
 * returned data into sercie_text only when the model's status is 10000. Any other status leaves
 * the text view as the layout defines it.
 */
package com.weltelix.kangzhidoctor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.interfaces.WelteLixApi;
import com.weltelix.kangzhidoctor.model.ZiXunFWModel;
import com.weltelix.kangzhidoctor.network.RetrofitUtils;

import retrofit.client.Response;

/**
 * 咨询服务介绍
 */
public class ServiceIntroducedActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView title_imageView1;
	private TextView title_name,title_return;
	private TextView sercie_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_serv_intro);
		initView();
		initData();
	}

	private void initView() {
		title_imageView1 = (ImageView) findViewById(R.id.title_imageView1);
		title_imageView1.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("咨询服务介绍");
		title_return = (TextView) findViewById(R.id.title_return);
		title_return.setText("返回");
		title_return.setOnClickListener(this);

		sercie_text = (TextView)findViewById(R.id.sercie_text);
	}

	private void initData() {
		// The 0 is the only difference from ServiceIntroducedMonthActivity, which uses the same
		// layout and title but passes 1.
		RetrofitUtils.createApi(WelteLixApi.class).ancifwJieShao(0,
				new RetrofitUtils.ActivityCallback<ZiXunFWModel>(this) {

					@Override
					public void success(ZiXunFWModel zxfw, Response arg1) {
						if (10000 == zxfw.status) {
							sercie_text.setText(zxfw.data);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title image and the return text both just close the screen.
		case R.id.title_imageView1:
		case R.id.title_return:
			finish();
			break;
		default:
			break;
		}
	}
}
