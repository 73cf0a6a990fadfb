/*
 * Collects an allergy-history description and returns it as the "gmsjieshao" extra with RESULT_OK.
 * The complete button refuses empty text with a toast and keeps the screen open. Back finishes
 * with no result, which EdtDiagosisActivity treats as no allergy. Text over 30 characters only
 * triggers a warning and is still accepted.
 */
package com.weltelix.kangzhidoctor.binlie.activiyt;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltelix.kangzhidoctor.activity.BaseActivity;
import com.weltelix.kangzhidoctor.activity.R;

public class TheConditionDetailsActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView title_return;
	private TextView title_name;
	private TextView btn_create_complete;
	private ImageView title_imageView1;
	private EditText edt_details;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.condition_details_bingli);
		initView();
	}

	private void initView() {
		title_imageView1 = (ImageView) findViewById(R.id.title_imageView1);
		title_imageView1.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("过敏史说明");
		btn_create_complete = (TextView) findViewById(R.id.btn_create_complete);
		btn_create_complete.setVisibility(View.VISIBLE);
		btn_create_complete.setOnClickListener(this);
		title_return = (TextView) findViewById(R.id.title_return);
		title_return.setText("返回");
		title_return.setOnClickListener(this);

		edt_details = (EditText) findViewById(R.id.edt_details);
		edt_details.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Warns after every edit while the length exceeds 30; for example, typing a 31st
				// and then a 32nd character shows the toast twice, and nothing trims or blocks the
				// text.
				if (s.length() > 30) {
					showToast("您的描述超出30个字");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_return:
		case R.id.title_imageView1:
			finish();
			break;
		case R.id.btn_create_complete:
			String guomingshijieshao = edt_details.getText().toString();
			// Returns before setting any result, so the screen stays open for the user to keep
			// typing.
			if (TextUtils.isEmpty(guomingshijieshao)) {
				showToast("请输入过敏史说明");
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("gmsjieshao", guomingshijieshao);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}
}
