/*
 * Pages through the given fragments in list order: position n is fs.get(n), and the page count is
 * the list size.
 */
package com.weltelix.kangzhidoctor.adapeter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class DoctorViewPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> fs;

	public DoctorViewPagerAdapter(FragmentManager fm, List<Fragment> fs) {
		super(fm);
		this.fs = fs;
	}

	@Override
	public Fragment getItem(int arg0) {
		return fs.get(arg0);
	}

	@Override
	public int getCount() {
		return fs.size();
	}
}
