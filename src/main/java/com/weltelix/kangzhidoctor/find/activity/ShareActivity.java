/*
 * Presents a share screen with a title bar and a Sina Weibo entry. onCreate stores the url extra,
 * and tapping the entry opens a one-key share dialog on the SinaWeibo platform whose text embeds
 * that url. The back arrow and the return label both close the screen.
 */
package com.weltelix.kangzhidoctor.find.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.weltelix.kangzhidoctor.activity.BaseActivity;
import com.weltelix.kangzhidoctor.activity.R;

public class ShareActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv1;
	private ImageView title_imageView1;
	private String url;
	private LinearLayout sina_share;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.participation_layout);
		final OnekeyShare oks = new OnekeyShare();
		sina_share = (LinearLayout) findViewById(R.id.sina_share);
		sina_share.setOnClickListener(this);
		TextView tv = (TextView) findViewById(R.id.title_name);
		tv.setText("分享");
		tv1 = (TextView) findViewById(R.id.title_return);
		tv1.setText("返回");
		tv1.setOnClickListener(this);
		title_imageView1 = (ImageView) findViewById(R.id.title_imageView1);
		title_imageView1.setOnClickListener(this);
		// Read once here and used later by the share click; the same value stays in use for the
		// life of the activity.
		url = getIntent().getStringExtra("url");
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.title_imageView1:
		case R.id.title_return:
			this.finish();
			break;
		case R.id.sina_share:
			OnekeyShare oks = new OnekeyShare();
			final SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
			oks.disableSSOWhenAuthorize();
			// The url is placed inside a fixed Chinese invitation sentence, followed by a trailing
			// space.
			oks.setText("我在健安皮肤医生APP上看到了一篇好文章，你也来看看吧。文章地址：" + url + " ");
			oks.setDialogMode();
			oks.setPlatform("SinaWeibo");
			oks.show(this);
			final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// toggleSoftInput flips the keyboard's current state after the share UI is shown, so
			// it shows the keyboard only if it was hidden.
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
			break;
		default:
			break;
		}
	}

}
