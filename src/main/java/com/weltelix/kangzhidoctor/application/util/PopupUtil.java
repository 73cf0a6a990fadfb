/*
 * Builds two kinds of PopupWindow. One is a non-focusable tip with a title, content text and a
 * button. The other is a focusable bottom sheet whose option rows are made visible per flag. The
 * sheet path stores its TextViews in instance fields through findViews, and
 * buildPopupWindowListener reads those fields. That method must therefore run after the boolean
 * buildPopupWindow, and it wires the most recently built sheet; called earlier, it throws
 * NullPointerException.
 */
package com.weltelix.kangzhidoctor.application.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weltelix.kangzhidoctor.activity.R;

/**
 * 弹出框工具设置类
 */
public class PopupUtil{

	private Context context;

	private TextView camera;
	private TextView xiangce;
	private TextView weibo;
	private TextView weixin;
	private TextView store;
	private TextView zhuanjia;
	private TextView yuyue;
	private TextView cancel;

	public PopupUtil(Context context) {
		this.context = context;
	}

	/**
	 * 普通的提示弹出框
	 * 
	 * @param width  PopupWindow宽
	 * @param height PopupWindow高
	 * @param title  标题
	 * @param content  显示内容
	 * @param btnText 点击按钮的文字
	 * @param btnListener 按钮点击事件
	 */
	public PopupWindow buildPopupWindow(int width, int height, String title, String content, String btnText, View.OnClickListener btnListener) {
		View view = View.inflate(context, R.layout.popup_layout_tip, null);

		// The window is created non-focusable, so it does not take input focus; width and height
		// pass straight through.
		PopupWindow popupWindow = new PopupWindow(view, width, height, false);

		TextView tvTitle = (TextView) view.findViewById(R.id.dialog_title);
		tvTitle.setText(title);

		TextView tvContent = (TextView) view.findViewById(R.id.dialog_content);
		tvContent.setText(content);

		Button btnMark = (Button) view.findViewById(R.id.dialog_button);
		btnMark.setText(btnText);
		btnMark.setOnClickListener(btnListener);

		return popupWindow;
	}

	/**
	 *
     * 底部选项弹出窗口
     *
	 * @param icamera  是否显示相机
	 * @param ixiangce 是否显示相册
	 * @param iweibo  是否显示微博
	 * @param iweixin  是否显示微信
	 * @param istore 是否显示store选项
	 * @param izhuanjia 是否显示专家选项
	 * @param ifuwu 是否显示预约选项
	 */
	public  PopupWindow buildPopupWindow(boolean icamera, boolean ixiangce, boolean iweibo, boolean iweixin, boolean istore, boolean izhuanjia, boolean ifuwu) {
		View view = View.inflate(context, R.layout.popup_layout_below, null);

		// Must run before initPopupWindowVisible, which dereferences the fields set here.
		findViews(view);
		initPopupWindowVisible(icamera, ixiangce, iweibo, iweixin, istore, izhuanjia, ifuwu);


		PopupWindow popupWindow = new PopupWindow(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, true);
		// A non-null background is what older platform versions need before outside touches or the
		// back key dismiss the window.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		return popupWindow;
	}

	/**
	 * 找到布局上的控件
     */
	private void findViews(View view){
		camera = (TextView) view.findViewById(R.id.popup_xiangji_textview);
		xiangce = (TextView) view.findViewById(R.id.popup_xiangce_textview);
		weibo = (TextView) view.findViewById(R.id.popup_weibo_textview);
		weixin = (TextView) view.findViewById(R.id.popup_weixin_textview);
		store = (TextView) view.findViewById(R.id.popup_store_textview);
		zhuanjia = (TextView) view.findViewById(R.id.popup_zhuanjia_textview);
		yuyue = (TextView) view.findViewById(R.id.popup_yuyue_textview);
		cancel = (TextView) view.findViewById(R.id.popup_cancel_textview);
	}

	/**
	 * 初始化弹出框可见性
     */
	private void initPopupWindowVisible(boolean icamera, boolean ixiangce, boolean iweibo, boolean iweixin, boolean istore, boolean izhuanjia, boolean ifuwu) {
		// Only switches items on: a false flag leaves the visibility from the layout XML, and
		// cancel is never changed here.
		if (icamera){
			camera.setVisibility(View.VISIBLE);
		}
		if (ixiangce){
			xiangce.setVisibility(View.VISIBLE);
		}
		if (iweibo){
			weibo.setVisibility(View.VISIBLE);
		}
		if (iweixin){
			weixin.setVisibility(View.VISIBLE);
		}
		if (istore){
			store.setVisibility(View.VISIBLE);
		}

		if (izhuanjia){
			zhuanjia.setVisibility(View.VISIBLE);
		}
		if (ifuwu){
			yuyue.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sets a listener on each of the eight stored rows, so it only affects the sheet built last on
	 * this instance.
	 */
	public void buildPopupWindowListener(View.OnClickListener camerah, View.OnClickListener xiangceh,
								   View.OnClickListener weibo1, View.OnClickListener weixinh,
								   View.OnClickListener store1, View.OnClickListener zhuanjiah,
								   View.OnClickListener ifuwu1, View.OnClickListener cancelh) {

		camera.setOnClickListener(camerah);
		xiangce.setOnClickListener(xiangceh);
		weibo.setOnClickListener(weibo1);
		weixin.setOnClickListener(weixinh);
		store.setOnClickListener(store1);
		zhuanjia.setOnClickListener(zhuanjiah);
		yuyue.setOnClickListener(ifuwu1);
		cancel.setOnClickListener(cancelh);

	}
}
