package com.weltelix.kangzhidoctor.fragment;

import android.support.v4.app.Fragment;
import android.widget.ListView;

/**
 * 问诊 pages of the question lists (全部、已解决、未解决、抢答); each page implements GetListView.
 */
public class FirstInquiryFragment1 extends Fragment {

	/**
	 * Lets the host reach each page's ListView without knowing the page class.
	 */
	public interface GetListView {
		ListView getListView();
	}
}
