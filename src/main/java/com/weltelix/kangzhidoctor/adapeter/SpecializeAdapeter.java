/*
 * Screen where the doctor types a specialty and saves it. initViews wires the return and save
 * title texts to this activity's single onClick. Save writes the trimmed text to the "sc"
 * preferences under "hong", then opens PersonalActivity with flag 1 and closes. The two upload
 * callbacks are left empty, so this screen reacts to no upload result.
 */
package com.weltelix.kangzhidoctor.adapeter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.weltelix.kangzhidoctor.activity.PersonalActivity;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.application.listener.UploadDataListener;

public class SpecializeAdapeter extends Activity implements
		UploadDataListener {
	/**
	 * This class is passed to setOnClickListener, so UploadDataListener must carry View's click
	 * callback; onClick below serves it.
	 */
	private TextView retText, nameText, nextText;
	private EditText inputEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_specialize_adapeter_layout);
		initViews();

	}

	private void initViews() {
		retText = (TextView) findViewById(R.id.title_return);
		retText.setText("返回");
		// Both return and save share one handler; return closes the screen without saving.
		retText.setOnClickListener(this);

		nameText = (TextView) findViewById(R.id.title_name);
		nameText.setText("擅长");
		nextText = (TextView) findViewById(R.id.title_next);
		nextText.setText("保存");
		nextText.setOnClickListener(this);
		inputEdit = (EditText) findViewById(R.id.doctor_shangchang_textText);

	}

	/**
	 * Empty; no request is made from this screen.
	 */
	@Override
	public void requestCompleted(String result, String action) {
	}

	@Override
	public void uploadPictureProcess(String path, String imgTag) {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_return) {
			finish();
			return;
		}
		// Every click other than return lands here, which in this layout is the save text.
		SharedPreferences sp = getSharedPreferences("sc", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		String keypass = inputEdit.getText().toString().trim();
		// An empty field is stored as an empty string rather than skipped, overwriting any earlier
		// value.
		editor.putString("hong", inputEdit.getText().toString().trim());
		editor.commit();
		
		Intent i = new Intent(getApplicationContext(), PersonalActivity.class);
		// PersonalActivity receives flag 1, the same value the hospital picker sends after saving.
		i.putExtra("flag", 1);
		startActivity(i);
		finish();
	}

}
