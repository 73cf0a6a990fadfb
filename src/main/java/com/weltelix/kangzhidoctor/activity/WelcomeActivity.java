/*
 * Launch screen that shows a logo layout for two seconds, then either runs a first-use image
 * carousel or goes straight to LoginActivity. The first-use flag lives in the default shared
 * preferences under "firstuse" and defaults to true. It is set false only when the last carousel
 * page is tapped, so leaving earlier keeps the carousel for the next launch.
 */
package com.weltelix.kangzhidoctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.weltelix.kangzhidoctor.find.huanxinchat.chatuidemo.DemoHXSDKHelper;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends Activity {
	private ViewPager mViewPeger;
	private int[] imageSrc;
	private int widthPixels;
	private int heightPixels;
	private ImageView shangImage;
	private ImageView xiaImage;
	SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Logs whether the chat helper reports a logged-in session.
		Log.i("log", "是否登录"+DemoHXSDKHelper.getInstance().isLogined());
		setDtata();
		sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Read once and held as final so the timer callback can use it.
		final boolean isFirst = sp.getBoolean("firstuse", true);
		// 判断是不是首次登陆
		setContentView(R.layout.welcome_logo_layout);// 加载logo页面，两秒后再切换
		// Timer runs its task on a background thread, so the layout switch is posted through
		// runOnUiThread.
		Timer time = new Timer();
		time.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						if (isFirst) {
							setContentView(R.layout.welcome_layout);
							initViewsWeclCome();
							setViewWeclcome();
						} else {// 如果不是首次登陆就跳到登录页面
							startFunctionActivity();
						}
					}
				});
			}
		}, 2000);
	}

	private void initViewsWeclCome() {
		mViewPeger = (ViewPager) findViewById(R.id.welcome_viewpager);
	}

	private void setViewWeclcome() {
		// 加载图片的数据源
		imageSrc = new int[] { R.drawable.image_welcome_0,
				R.drawable.navigation_2, R.drawable.navigation_3,
				R.drawable.navigation_4, R.drawable.navigation_5, };
		mViewPeger.setAdapter(new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View view, Object objet) {
				// Each page's key object is the ImageView itself, so identity comparison is
				// enough.
				return view == (View) objet;
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView((View) object);
			}

			@Override
			public int getCount() {
				return imageSrc.length;
			}

			@Override
			public Object instantiateItem(final ViewGroup container,
					final int position) {
				// 得到的其实就是一张图片
				ImageView image = new ImageView(WelcomeActivity.this);
				image.setImageResource(imageSrc[position]);
				image.setScaleType(ImageView.ScaleType.FIT_XY);// 设置充满页面
				// 给页面添加点击事件
				if (position == imageSrc.length - 1) {
					image.setOnClickListener(new View.OnClickListener() {// 设置进入Stratc的Activity
								@Override
								public void onClick(View v) {
									SharedPreferences.Editor editor = sp.edit();
									editor.putBoolean("firstuse", false);
									// The flag is committed before leaving, so later launches skip
									// the carousel.
									editor.commit();
									startFunctionActivity();
								}
							});
				}
				container.addView(image);
				return image;
			}
		});// 为ViewPager适配数据
	}

	private void startFunctionActivity() {// 开始启动主程序
		Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
		startActivity(intent);
		// Finishing removes this screen from the back stack, so pressing back on the login screen
		// does not return here.
		finish();
	}

	/**
	 * Stores the display's width and height in pixels.
	 */
	private void setDtata() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		widthPixels = dm.widthPixels;
		heightPixels = dm.heightPixels;
	}
}
