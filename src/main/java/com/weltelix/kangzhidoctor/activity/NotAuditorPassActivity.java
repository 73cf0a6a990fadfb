/*
 * Shows a review-status screen with return, resubmit and dial actions, and registers itself with
 * BaseApplication after its views are set up. The hardware back key finishes it and opens
 * LoginActivity. The return text and title image only finish it. Resubmit opens
 * PerfectMessageActivity1, and the dial text opens the phone dialer.
 */
package com.weltelix.kangzhidoctor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.application.BaseApplication;

public class NotAuditorPassActivity extends BaseActivity implements View.OnClickListener {
	private TextView NotTv1, NotTv2, NptTv4 ,NptTv5;
	private ImageView mIv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.not_auditor_pass_layout);
		initView();
		BaseApplication.addActivity(this);
	}

	private void initView() {
		NotTv1 = (TextView) findViewById(R.id.title_return);
		NotTv1.setText("返回");
		NotTv1.setOnClickListener(this);

		NotTv2 = (TextView) findViewById(R.id.title_name);
		NotTv2.setText("审核状态");

		NptTv4 = (TextView) findViewById(R.id.await_auditor_pass_textView3);
		NptTv4.setText("重新提交");
		NptTv4.setOnClickListener(this);

		NptTv5 = (TextView) findViewById(R.id.not_auditor_pass_textView5);
		NptTv5.setOnClickListener(this);

		mIv = (ImageView) findViewById(R.id.title_imageView1);
		mIv.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.not_auditor_pass, menu);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Only the first press is handled; repeats from a held key go to the superclass. Returning
		// true consumes the press, so the default back handling does not also run.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			finish();
			Intent in = new Intent(this, LoginActivity.class);
			startActivity(in);
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
			switch (v.getId()) {

			case R.id.title_return:
			case R.id.title_imageView1:
				// Unlike the back key, these finish without starting LoginActivity.
				finish();
				break;
			case R.id.await_auditor_pass_textView3://重新提交
			Intent in = new Intent(this,PerfectMessageActivity1.class);
			startActivity(in);
			break;
			case R.id.not_auditor_pass_textView5:
				Intent intent = new Intent();
				Uri uri = Uri.parse("tel:"+"4000000000");
				intent.setData(uri);
				// ACTION_DIAL only fills in the number in the dialer; the user must still place
				// the call, so no call permission is needed.
				intent.setAction(Intent.ACTION_DIAL);
				startActivity(intent);
				break;
			}
	}

}
