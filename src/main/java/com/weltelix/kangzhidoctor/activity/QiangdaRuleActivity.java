/*
 * Displays the rule screen titled 抢答规则, shows its rule text in bold, and registers itself with
 * BaseApplication. The title's back text and image both finish the activity. The
 * UploadDataListener callbacks are left empty, so any results delivered to them are ignored.
 */
package com.weltelix.kangzhidoctor.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.application.BaseApplication;
import com.weltelix.kangzhidoctor.application.listener.UploadDataListener;

public class QiangdaRuleActivity extends BaseActivity implements
		UploadDataListener {

	private ImageView title_imageView1;
	private TextView title_name;
	private TextView title_return;
	private TextView tv_rule;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qiangda_rule);
		title_imageView1 = (ImageView) findViewById(R.id.title_imageView1);
		title_imageView1.setOnClickListener(this);

		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("抢答规则");

		title_return = (TextView) findViewById(R.id.title_return);
		title_return.setText("返回");
		title_return.setOnClickListener(this);
		tv_rule = (TextView) findViewById(R.id.tv_rule);
		// Typeface.defaultFromStyle(BOLD) applies the default font in bold, replacing whatever
		// typeface the layout set for the rule text.
		tv_rule.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		
		BaseApplication.addActivity(this);
	}

	@Override
	public void requestCompleted(String result, String action) {

	}

	@Override
	public void uploadPictureProcess(String imgList, String imgTag) {
	}

	@Override
	public void onClick(View v) {
		// Both title controls share one case, so either one closes the screen; clicks from any
		// other view reach default and are ignored.
		switch (v.getId()) {
		case R.id.title_imageView1:
		case R.id.title_return:
			finish();
			break;

		default:
			break;
		}

	}

}
