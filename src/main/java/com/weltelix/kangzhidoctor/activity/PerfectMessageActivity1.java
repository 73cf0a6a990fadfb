package com.weltelix.kangzhidoctor.activity;

/**
 * 完善信息 (重新提交): the upload screen of PerfectMessageActivity on layout perfect_message_layout1.
 */
public class PerfectMessageActivity1 extends PerfectMessageActivity {

	/**
	 * The argument is ignored: every call, from any caller, inflates perfect_message_layout1.
	 */
	@Override
	public void setContentView(int layoutResID) {
		// PerfectMessageActivity.onCreate asks for perfect_message_layout; this screen shows the other one.
		super.setContentView(R.layout.perfect_message_layout1);
	}
}
