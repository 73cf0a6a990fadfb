/*
 * Common base for the app's screens. On creation it resets the application's resource
 * configuration to defaults, creates one reusable progress dialog and stamps onResumeTime. On each
 * resume and pause it re-stamps the time and reports to TCAgent. Subclasses call the helpers to
 * show or dismiss the shared progress dialog, show tip and network-failure dialogs, show toasts
 * and toggle the soft keyboard. StaticHandler lets a Handler refer to an outer object through a
 * weak reference.
 */
package com.weltelix.kangzhidoctor.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.weltelix.kangzhidoctor.wenzhen.util.UIUtils;
import com.tendcloud.tenddata.TCAgent;

import java.lang.ref.WeakReference;

/**
 * 
 * Description : Activity的基类，所有activity都要继承该activity
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * Created once in onCreate and reused by every show call, so it is null only before onCreate
	 * runs.
	 */
	public ProgressDialog progressDialog;

	/**
	 * Milliseconds from System.currentTimeMillis at the latest onCreate or onResume, and -1 until
	 * onCreate runs.
	 */
	public long onResumeTime = -1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The subclasses shown call super.onCreate before setContentView, so their layouts inflate
		// with the reset configuration.
		recoverTextSize();
		progressDialog = new ProgressDialog(this);
		generateResumeTime();
	}

	/**
	 * 
	 * 方法功能及描述 : 显示加载dialog
	 */
	public void showProgressDialog(String title, String message) {
		// Skipped while the activity is finishing, because showing a dialog for a closing window
		// can throw. A dialog that is already visible is dismissed first, so the new title and
		// message take effect on a fresh show.
		if (!isFinishing()) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setTitle(title);
			progressDialog.setMessage(message);
			progressDialog.setIndeterminate(false);
			// Cancelable, so Back closes the dialog without telling the caller.
			progressDialog.setCancelable(true);
			progressDialog.show();
		}
	}

	/**
	 * 
	 * 方法功能及描述 : 关闭加载dialog
	 */
	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 
	 * 方法功能及描述 : 显示数据加载中的dialog
	 */
	public void showReadingDataProgressDialog() {
		showProgressDialog(getResources().getString(R.string.tip), getResources().getString(R.string.readData));
	}

	/**
	 * 
	 * 方法功能及描述 : 显示提示信息的dialog
	 * 
	 * @param message
	 */
	public void showMessageDialog(String message) {

		new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.tip)).setMessage(message)
				.setPositiveButton(getResources().getString(R.string.sure), null).create().show();
	}

	@Override
	protected void onResume() {
		generateResumeTime();
		super.onResume();
		TCAgent.onResume(this);
	}

	private void generateResumeTime() {
		onResumeTime = System.currentTimeMillis();
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

	private void recoverTextSize() {
		Resources res = getApplicationContext().getResources();
		// A fresh Configuration after setToDefaults has a font scale of 1. Applying it to the
		// application resources overrides the system font-size setting for text sized in sp.
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
	}

	// 删除键盘
	public static void hideSoftInput(Context ctx, EditText editText) {
		InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	// 显示键盘
	public static void showSoftInput(Context ctx, EditText editText) {
		InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding before the forced show means the call always starts from a hidden keyboard.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); // 强制隐藏键盘

		imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
	}

	public boolean getSoftInputStatus() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// isActive with no argument reports whether any view is the input method's current target,
		// which is not the same as the keyboard being visible.
		boolean isOpen = imm.isActive();// isOpen若返回true，则表示输入法打开
		return isOpen;
	}

	/**
	 * 显示提示内容
	 * @param msg
	 */
	public void showToast(CharSequence msg) {
		UIUtils.showToastSafe(msg);
	}

	/**
	 * Tapping 确定 finishes the activity, for screens that cannot work without the failed request.
	 * showNetworkDialog2 shows the same text but only closes the dialog.
	 */
	public void showNetworkDialog() {
		AlertDialog.Builder dlog = new AlertDialog.Builder(this);
		dlog.setMessage("网络连接失败，请稍后重试").setTitle("提示");
		dlog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).create().show();
	}

	public void showNetworkDialog2() {
		AlertDialog.Builder dlog = new AlertDialog.Builder(this);
		dlog.setMessage("网络连接失败，请稍后重试").setTitle("提示");
		dlog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		}).create().show();
	}
	
	/**
	 * 静态Handler
	 */
	public static class StaticHandler<T> extends Handler {

		/**
		 * Only a weak reference is held, so the referent can be collected while messages are
		 * queued. get() may return null and must be checked.
		 */
		public WeakReference<T> ctx;
		
		public StaticHandler(T t) {
			ctx = new WeakReference<T>(t);
		};
	}

}
