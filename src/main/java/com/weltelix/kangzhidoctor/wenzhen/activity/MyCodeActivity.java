/*
 * Overrides setContentView so that whatever layout a caller passes is replaced right away by
 * activity_mycode, and then runs initView, which is empty.
 */
package com.weltelix.kangzhidoctor.wenzhen.activity;

import com.weltelix.kangzhidoctor.activity.BaseActivity;
import com.weltelix.kangzhidoctor.activity.R;

public class MyCodeActivity extends BaseActivity{
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		super.setContentView(R.layout.activity_mycode);
		initView();
	}

	private void initView() {

	}
}
