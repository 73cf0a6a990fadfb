package com.weltelix.kangzhidoctor.network;

import android.app.Activity;
import android.widget.Toast;

import com.weltelix.kangzhidoctor.application.BaseApplication;

import java.lang.ref.WeakReference;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.converter.GsonConverter;

public class RetrofitUtils {

	/**
	 * The endpoint is read on every call, so a changed BaseApplication.ip applies to the next
	 * request.
	 */
	public static <T> T createApi(Class<T> service) {
		// Each call builds a new adapter and converter. Keep the returned api object to reuse
		// them.
		RestAdapter restAdapter = new RestAdapter.Builder()
				.setEndpoint(BaseApplication.ip)
				.setConverter(new GsonConverter(GsonUtils.newInstance()))
				.build();
		return restAdapter.create(service);
	}

	/**
	 * Holds its activity weakly; getActivity() is null once that activity is finishing or
	 * destroyed, so a late reply can tell that the screen is gone.
	 */
	public abstract static class ActivityCallback<T> implements Callback<T> {
		private WeakReference<Activity> mActivity;

		public ActivityCallback(Activity activity) {
			// Weak, so a pending request does not keep a closed activity in memory.
			mActivity = new WeakReference<Activity>(activity);
		}

		public Activity getActivity() {
			Activity activity = mActivity.get();
			// A finishing activity counts as gone as well, so no toast appears over a screen that
			// is closing.
			if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
				return null;
			}
			return activity;
		}

		/**
		 * A subclass that overrides failure loses this toast unless it calls super.
		 */
		@Override
		public void failure(RetrofitError error) {
			Activity activity = getActivity();
			if (activity != null) {
				Toast.makeText(activity, "请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
