/*
 * Shows one picture full-screen: onCreate loads the picPath extra into the image view through
 * Utils.loadImage with the none_pic drawable, and a tap on the image closes the activity.
 */
package com.weltelix.kangzhidoctor.find.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.weltelix.kangzhidoctor.activity.BaseActivity;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.find.util.Utils;

public class ScalePicActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView mPic;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic);
		String path = getIntent().getStringExtra("picPath");
		mPic = (ImageView) findViewById(R.id.pic);
		mPic.setOnClickListener(this);
		Utils.loadImage(mPic, path, R.drawable.none_pic);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// The picture is the only registered click target, so any tap on it finishes the viewer.
		case R.id.pic:
			finish();
			break;
		default:
			break;
		}
	}
}
