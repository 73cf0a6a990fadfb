/*
 * Toggles a loading panel whose views are looked up by id in an activity or an inflated view.
 * showLoading shows the container with its progress bar, showRefresh shows the container with the
 * progress bar hidden and the refresh area shown, and hideLoading hides the whole container. No
 * constructor assigns rltRefresh or the buttons, so callers must set those public fields
 * themselves; until then the null checks skip them.
 */
package com.weltelix.kangzhidoctor.application.util;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltelix.kangzhidoctor.activity.BaseActivity;
import com.weltelix.kangzhidoctor.activity.R;

/**
 * <p>Description: 自定义LoadingView，是正在加载 和行加载失败的view</p>
 */
public class LoadingView implements View.OnClickListener {
	
	public Button btnRefresh;
	public Button btnUnlineRead;
	public LinearLayout lltProgress;
	public TextView tvInitInfo;

	
	public RelativeLayout rltRefresh;
	public RelativeLayout rltLoading;

	/**
	 * Each constructor fills only one of these three owner references and leaves the others null.
	 */
	Activity activity2;

	BaseActivity activity;
	Fragment fragment;

	public LoadingView(BaseActivity activity) {
		this.activity = activity;
		// findViewById returns null when the layout lacks an id, which is why the show and hide
		// methods check every view.
		this.rltLoading = (RelativeLayout) activity.findViewById(R.id.rlt_progress_refresh);
		this.lltProgress = (LinearLayout) activity.findViewById(R.id.llt_progress);
		this.tvInitInfo = (TextView) activity.findViewById(R.id.tv_init_info);
	}

	/**
	 * For layouts that are not the activity's content view, the lookup searches the given view.
	 */
	public LoadingView(View view, BaseActivity activity) {
		this.activity = activity;
		rltLoading = (RelativeLayout) view.findViewById(R.id.rlt_progress_refresh);
		lltProgress = (LinearLayout) view.findViewById(R.id.llt_progress);
		tvInitInfo = (TextView) view.findViewById(R.id.tv_init_info);
	}

	public void showLoading() {
		if (rltLoading != null) {
			rltLoading.setVisibility(View.VISIBLE);
		}
		if (lltProgress != null) {
			lltProgress.setVisibility(View.VISIBLE);
		}
		if (rltRefresh != null) {
			rltRefresh.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides only the outer container and leaves inner visibility as it was, so the next show call
	 * sets the inner state again.
	 */
	public void hideLoading() {
		if (rltLoading != null) {
			rltLoading.setVisibility(View.GONE);
		}
	}
	/**
	 * Fragment variant; the activity references stay null.
	 */
	public LoadingView(View view,Fragment ft) {
		this.fragment = ft;
		rltLoading = (RelativeLayout) view.findViewById(R.id.rlt_progress_refresh);
		lltProgress = (LinearLayout) view.findViewById(R.id.llt_progress);
		tvInitInfo = (TextView) view.findViewById(R.id.tv_init_info);
	}

	/**
	 * For a plain Activity, the reference is stored in activity2, so activity stays null.
	 */
	public LoadingView(Activity activity) {
		activity2 = activity;
		rltLoading = (RelativeLayout) activity.findViewById(R.id.rlt_progress_refresh);
		lltProgress = (LinearLayout) activity.findViewById(R.id.llt_progress);
		tvInitInfo = (TextView) activity.findViewById(R.id.tv_init_info);
	}

	public void showRefresh() {
		if (rltLoading != null) {
			rltLoading.setVisibility(View.VISIBLE);
		}
		if (lltProgress != null) {
			lltProgress.setVisibility(View.GONE);
		}
		if (rltRefresh != null) {
			rltRefresh.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}
}
