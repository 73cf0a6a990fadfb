/*
 * Shows the activity_phone_time layout, with no behaviour beyond what BaseActivity provides.
 */
package com.weltelix.kangzhidoctor.activity;

import android.os.Bundle;

import com.weltelix.kangzhidoctor.activity.R;

public class PhoneMakeTimeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_time);
	}
}
