/*
 * Shows a doctor's list of patient conversations under a banner that reflects the doctor's
 * authentication status. On creation it reads the user id from the "log_Id_Name" preferences,
 * wires the views and pull-to-refresh, and asks the server for the audit status. getAuditstatus
 * styles the banner from that status and two flags in the "yanzheng_file" preferences, which
 * onClick also writes. initData loads the conversation list into the adapter and keeps the
 * response for row taps. Both requests run again on resume and on pull-to-refresh, and chat SDK
 * events reload the list while the fragment is between onResume and onPause.
 */
package com.weltelix.kangzhidoctor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.weltelix.kangzhidoctor.activity.ActivityQiangda;
import com.weltelix.kangzhidoctor.activity.AuthenticateSuccess;
import com.weltelix.kangzhidoctor.activity.NotAuditorPassActivity;
import com.weltelix.kangzhidoctor.activity.PerfectMessageActivity1;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.activity.ZhenzaiShengheActivity;
import com.weltelix.kangzhidoctor.application.BaseApplication;
import com.weltelix.kangzhidoctor.find.adapter.MyInformationAdapter;
import com.weltelix.kangzhidoctor.find.bean.MessageNumData;
import com.weltelix.kangzhidoctor.find.bean.MyInformationData;
import com.weltelix.kangzhidoctor.find.bean.MyInformationList;
import com.weltelix.kangzhidoctor.find.huanxinchat.activity.ChatActivity;
import com.weltelix.kangzhidoctor.interfaces.WelteLixApi;
import com.weltelix.kangzhidoctor.model.AddFriend;
import com.weltelix.kangzhidoctor.network.RetrofitUtils;
import com.weltelix.kangzhidoctor.wenzhen.activity.AddHuanZheActivity;
import com.weltelix.kangzhidoctor.wenzhen.activity.FirstInpuiryActivity;
import com.weltelix.kangzhidoctor.wenzhen.adapter.PhysicianVisitsAdapter;
import com.weltelix.kangzhidoctor.wenzhen.view.BadgeView;
import com.weltelix.kangzhidoctor.wenzhen.zxing.decoding.MipcaActivityCapture;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Serves as the click listener for the banner, the title-bar icons and the popup items, as the row
 * listener for the list, and as the chat SDK event listener.
 */
public class FirstInquiryFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener, EMEventListener {

	private AQuery aq;
	private ViewPager pager;
	/**
	 * Category codes 0 to 3, in the same order as the labels in CONTENT.
	 */
	public static final int ALL_WENTi = 0;// 全部
	public static final int YI_JIEJUE_WENTI = 1;// 已解决
	public static final int WEI_JIEJUE_WENTI = 2;// 未解决
	public static final int QIANGDA_WENT = 3;// 抢答
	private RadioButton mRadioBt1;
	private FragmentPagerAdapter pagerAdapter;
	private PhysicianVisitsAdapter mAdapter;
	private PopupWindow popupWindow;
	private Intent intent;
	// 扫描二维码的返回码
	private static final int SCANNIN_GREQUEST_CODE = 4;
	// 审核的返回码
	private static final int SHENHE= 5;
	private TextView wenzhen_add_buddy;
	private TextView wenzhen_flicking_a;
	private View title;
	protected static final String TAG = "FirstInquiryFragment";
	private FrameLayout wenzhen_title_bar_msg;
	private ListView wenzhen_list;//首页问题列表
	private MyInformationAdapter mHuanzheAdapter;
	protected MyInformationList myinfo;
	private ImageView wenzhen_title_bar_jia;
	private ImageView icon_to_auth;
	private TextView tv_renzheng;
	private TextView tv_content;
	private ImageView ic_head;
	private RelativeLayout layout_authenticate;
	/**
	 * Stays null until the first status response arrives. "10000" means the doctor passed, and
	 * "50000", "60000" and "70000" each route banner taps to a different screen.
	 */
	private String auditstatus;
	/**
	 * The user id read from preferences, or "" if none is saved. It is sent as the uid for the
	 * status request, as the owner for the patient list, and as the adding user in addfriends.
	 */
	private String yid;
	private String userid;
	/**流程:扫描成功后，点击确定，先添加好友，添加成功之后，跳转页面 */
	private int form;//1 医生 2 患者
	private String touid;//加入的id
	List<MyInformationData> result = new ArrayList<MyInformationData>();
	private PtrClassicFrameLayout mPtrFrame;
	private MessageNumData numData;
	Animation mAnimation=null;
	boolean Anima=false;
	/**
	 * sta and animaSta mirror the "sta" and "anima_sta" preference flags ("0" or "1"). A banner
	 * tap by a passed doctor sets both to "1", and the success animation resets anima_sta to "0".
	 */
	String sta;
	String num;
	String animaSta;
	private static final String[] CONTENT = new String[] { "全部", "已解決", "未解決", "抢答" };
	BadgeView badgeView;
	private List<EMConversation> conversationList = new ArrayList<EMConversation>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView must run before onResume, because onResume calls the adapter directly. The
		// auto-refresh scheduled in init fires 200 ms later, so by then the adapter and yid are
		// both ready.
		View view = inflater.inflate(
				R.layout.function_inquiry_fragment_first_layout, null);
		aq = new AQuery(getActivity());

		SharedPreferences sp = getActivity().getSharedPreferences("log_Id_Name", Context.MODE_PRIVATE);
		yid = sp.getString("use_Id", "");
		init(view);
		initView(view);
		getAuditstatus();
		return view;
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		// All three event kinds are handled the same way: the whole list is fetched again through
		// initData.
		switch (event.getEvent()) {
		case EventNewMessage: // 普通消息
		{
			EMMessage message = (EMMessage) event.getData();
			// 更新UI界面
			initData();
			break;
		}
		case EventOfflineMessage: { // 离线消息
			initData();
			break;
		}
		case EventConversationListChanged:
			initData();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		mHuanzheAdapter.notifyDataSetChanged();
		getAuditstatus();
		initData();
		// Registration here and removal in onPause mean events only arrive while the fragment is
		// resumed.
		EMChatManager.getInstance().registerEventListener(this,
				new EMNotifierEvent.Event[] {
						EMNotifierEvent.Event.EventNewMessage,
						EMNotifierEvent.Event.EventOfflineMessage,
						EMNotifierEvent.Event.EventConversationListChanged
				});
		super.onResume();
	}

	@Override
	public void onPause() {
		EMChatManager.getInstance().unregisterEventListener(this);
		super.onPause();
	}

	private void getAuditstatus() {
		// The flags are read before the request goes out, so the callback compares the values as
		// they were at call time.
		SharedPreferences sp=getActivity().getSharedPreferences("yanzheng_file",Context.MODE_PRIVATE);
		sta = sp.getString("sta", "0");
		animaSta=sp.getString("anima_sta", "0");
		final String url = "http://appapi.example/app/kzyisheng/auditstatus?uid="+ yid;
		Log.i("log", "获取状态"+url);
		aq.ajax(url,JSONObject.class, new AjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json,AjaxStatus status) {
					if (json != null) {
						String str = json.toString();
						try {
							JSONObject objStr = new JSONObject(str);
						    auditstatus = objStr.getString("status");
						    Log.i("log", "验证状态"+auditstatus+"点击"+sta+"donghua"+animaSta);
						    // For a passed doctor the banner turns green and the call-to-action is
						    // hidden. If sta is "0", the green banner stays visible.
						    if (auditstatus.equals("10000")) {
								layout_authenticate.setBackgroundColor(getResources().getColor(R.color.green_background));
								ic_head.setBackgroundResource(R.drawable.icon_ok_authenticate);
								tv_content.setText("恭喜您，您已成功通过医生认证！");
								tv_renzheng.setVisibility(View.GONE);
								icon_to_auth.setVisibility(View.GONE);
								// Example: after a tap, sta=1 and anima_sta=1. The next status
								// call plays shenhe_layout once and writes anima_sta=0, and the
								// call after that sees 1/0 and hides the banner.
								if(sta.equals("1")&&animaSta.equals("1")){
									layout_authenticate.setBackgroundColor(getResources().getColor(R.color.green_background));
									ic_head.setBackgroundResource(R.drawable.icon_ok_authenticate);
									tv_content.setText("恭喜您，您已成功通过医生认证！");
									tv_renzheng.setVisibility(View.GONE);
									icon_to_auth.setVisibility(View.GONE);
									// Only the preference is reset here. The animaSta field keeps
									// "1" until the next getAuditstatus reads it again.
									SharedPreferences sp=getActivity().getSharedPreferences("yanzheng_file",Context.MODE_PRIVATE);
									SharedPreferences.Editor edit=sp.edit();
									edit.putString("anima_sta", "0");//点击后恢复0
									edit.commit();
									mAnimation=AnimationUtils.loadAnimation(getActivity(), R.anim.shenhe_layout);
									layout_authenticate.startAnimation(mAnimation);
								}
								else if(sta.equals("1")&&animaSta.equals("0")){
									layout_authenticate.setVisibility(View.GONE);
								}
							}
							else{
								// Any status other than "10000" shows the orange "not
								// authenticated" banner with the "立即认证" prompt.
								ic_head.setBackgroundResource(R.drawable.icon_not_pass);
								layout_authenticate.setBackgroundColor(getResources().getColor(R.color.org_background));
								tv_content.setText("身份尚未认证！");
								tv_renzheng.setVisibility(View.VISIBLE);
								icon_to_auth.setVisibility(View.VISIBLE);
								tv_renzheng.setText("立即认证");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
		});
	}

	private void initView(View view) {

		this.wenzhen_list = (ListView)view.findViewById(R.id.wenzhen_list);
		wenzhen_list.setOnItemClickListener(this);
		// The adapter starts with no data; initData supplies rows through setResult.
		mHuanzheAdapter = new MyInformationAdapter(getActivity(), null);
		wenzhen_list.setAdapter(mHuanzheAdapter);

		this.wenzhen_title_bar_jia = (ImageView)view.findViewById(R.id.wenzhen_title_bar_jia);
		wenzhen_title_bar_jia.setOnClickListener(this);
		this.wenzhen_title_bar_msg = (FrameLayout)view.findViewById(R.id.wenzhen_title_bar_msg);
		wenzhen_title_bar_msg.setOnClickListener(this);
		this.title = view.findViewById(R.id.title);
		this.tv_renzheng = (TextView)view.findViewById(R.id.tv_renzheng);
		this.layout_authenticate = (RelativeLayout)view.findViewById(R.id.layout_authenticate);
		layout_authenticate.setOnClickListener(this);
		this.ic_head = (ImageView)view.findViewById(R.id.ic_head);
		this.tv_content = (TextView)view.findViewById(R.id.tv_content_renzheng);
		this.icon_to_auth = (ImageView)view.findViewById(R.id.icon_to_auth);
		
		Log.i("log",""+BaseApplication.yanzheng); 
		// Reads the same flags as getAuditstatus, so the fields hold values before any response
		// arrives.
		SharedPreferences sp=getActivity().getSharedPreferences("yanzheng_file",Context.MODE_PRIVATE);
		sta = sp.getString("sta", "0");
		animaSta=sp.getString("anima_sta", "0");
	  Log.i("log", "~~~~~"+sta);
		

	}

	private void init(View view) {
		mPtrFrame=(PtrClassicFrameLayout) view.findViewById(R.id.ptr_scroll_content);
		// Keys the header's last-update time to this fragment.
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Both requests are asynchronous, so refreshComplete closes the header right away,
				// without waiting for either response.
				getAuditstatus();
				initData();
				mPtrFrame.refreshComplete();
			}
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				// A pull only starts a refresh when the content is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		// With false, the refresh starts when the finger is released past the threshold (1.2 times
		// the header height), not while still pulling.
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.disableWhenHorizontalMove(true);
		mPtrFrame.setKeepHeaderWhenRefresh(true);
		// autoRefresh runs onRefreshBegin, which loads the list and status on first display.
		mPtrFrame.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The screen may have been left within those 200 ms.
				if (isAdded()) {
					mPtrFrame.autoRefresh();
				}
			}
		}, 200);
	}
	
	public void initData() {
		// The response is applied only when status is "10000". Otherwise the rows and myinfo from
		// the previous load stay in place.
		RetrofitUtils.createApi(WelteLixApi.class).myHuanzhe(yid, 1, new RetrofitUtils.ActivityCallback<MyInformationList>(getActivity()) {
			@Override
			public void success(MyInformationList myinfo, Response response) {
				if(myinfo.status.equals("10000")){
				// Kept so onItemClick can map a row position back to the same data the adapter
				// shows.
				FirstInquiryFragment.this.myinfo = myinfo;
				mHuanzheAdapter.setResult(myinfo.data);
				mHuanzheAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/*********************************popupWindow点击加号*******************/
	
	private void closePopupWindow()
	{	
		  // Clearing the reference makes the next plus tap build a new popup. The onDismiss
		  // listener does the same when the popup closes by other means.
		  if (popupWindow != null &&popupWindow.isShowing())
		  {
		    popupWindow.dismiss();
		    popupWindow = null;
		  }
	}
	//点击聊天项
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The position indexes myinfo.data, which is the list last given to the adapter, so rows
		// and data line up. Each extra is read from that one entry.
		String hid = myinfo.data.get(position).getHid();
		Log.i("log", hid);
		String tuUserName = myinfo.data.get(position).getHname();
		String expert_name = myinfo.data.get(position).getUsername();
		String touid = myinfo.data.get(position).getTouid();
		String userimg=myinfo.data.get(position).getUserimg();
		String yimg=myinfo.data.get(position).getYimg();
		Intent in=new Intent(getActivity(), ChatActivity.class);
		in.putExtra("userimg", userimg);
		in.putExtra("expert_name", expert_name);
		in.putExtra("hid", hid);
		// The entry's hname is passed as "userId", and chatType 1 goes with it.
		in.putExtra("userId", tuUserName);
		in.putExtra("touid", touid);
		in.putExtra("yimg", yimg);
		in.putExtra("chatType", 1);
		Log.i("log", "tuUserName"+tuUserName+"touid"+touid);
		startActivity(in);
	}
	/**
	 * 成功扫名后，点击的返回结果
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Only a RESULT_OK return carrying a "result" extra goes on. The scanned text is used as
		// the target id for addFriend.
		case SCANNIN_GREQUEST_CODE:
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						String result = bundle.getString("result");
						Log.i(TAG, "result: " + result);
						addFriend(result);
					}
				}
			}
			break;
		case SHENHE:
			// Hides the banner for any result code returned under this request code.
			layout_authenticate.setVisibility(View.GONE);
			Log.i("log", "result: " + result);
		}
		}
	/**添加患者到好友列表 */
	private void addFriend(final String touid) {
		// form is set to 2 before the call (2 means patient, per the field's comment).
		this.form = 2;
		RetrofitUtils.createApi(WelteLixApi.class).addfriends(yid,touid,form,new RetrofitUtils.ActivityCallback<AddFriend>(getActivity()) {
				@Override
				public void success(AddFriend addfriend, Response response) {
					Log.i(TAG, "Response" + response);
					// On status 10000 the new conversation is opened with the hid the server
					// returns. Any other status does nothing.
					if (10000 == addfriend.status) {
						Intent intent = new Intent(getActivity(),FirstInpuiryActivity.class);
						intent.putExtra("hid",addfriend.data.hid);
						startActivity(intent);
					}
				}
				public void failure(RetrofitError error) {
					// Every Retrofit failure of this request shows the same toast.
					Toast.makeText(getActivity(), "好友不存在", Toast.LENGTH_SHORT).show();
				}
				});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_authenticate:
			// 认证状态尚未返回时不处理
			if (auditstatus == null) {
				break;
			}
			// For a passed doctor both flags are set to "1" before leaving, so the next
			// getAuditstatus plays the success animation. The host activity is then finished. A
			// status not listed here does nothing.
			if (auditstatus.equals("10000")) {
				SharedPreferences sp=getActivity().getSharedPreferences("yanzheng_file",Context.MODE_PRIVATE);
				SharedPreferences.Editor edit=sp.edit();
				edit.putString("sta", "1");
				edit.putString("anima_sta", "1");
				edit.commit();
				Intent intent = new Intent(getActivity(),AuthenticateSuccess.class);
				startActivity(intent);
				getActivity().finish();
			} else if(auditstatus.equals("50000")){
				Intent in =new Intent(getActivity(),PerfectMessageActivity1.class);
				startActivity(in);
			}else if(auditstatus.equals("70000")){
				Intent in =new Intent(getActivity(),ZhenzaiShengheActivity.class);
				startActivity(in);
			}else if(auditstatus.equals("60000")){
				Intent in =new Intent(getActivity(),NotAuditorPassActivity.class);
				startActivity(in);
			}
			break;
		case R.id.wenzhen_title_bar_msg://点击消息
			Intent in = new Intent(getActivity(),ActivityQiangda.class);
			startActivity(in);
			break;
		case R.id.wenzhen_title_bar_jia://点击加号
			try{
				// The plus icon toggles the popup. The first tap builds it with this fragment
				// listening to both items, and the next tap closes it.
				if (popupWindow == null)
				{
					View view = View.inflate(getActivity(),R.layout.personal_my_two_dimension2,null);
					this.wenzhen_add_buddy = (TextView)view.findViewById(R.id.wenzhen_add_buddy);
					wenzhen_add_buddy.setOnClickListener(this);
					this.wenzhen_flicking_a = (TextView)view.findViewById(R.id.wenzhen_flicking_a);
					wenzhen_flicking_a.setOnClickListener(this);
					// The popup is focusable, with a fixed height of 160 px. The background
					// drawable lets touches outside the popup dismiss it.
					popupWindow = new PopupWindow(view,ViewGroup.LayoutParams.WRAP_CONTENT, 160, true);
					popupWindow.setBackgroundDrawable(new BitmapDrawable());
					popupWindow.setTouchable(true); // 设置popupwindow可点击
					popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							popupWindow = null;
						}
					});
					popupWindow.showAsDropDown(title, 9000, 0);
				}
				else
				{
				 closePopupWindow();//关闭popupWindow
				}
			} catch(Exception ex)
			{
				Toast.makeText(getActivity(), "我点击出错了", Toast.LENGTH_SHORT).show();
				ex.printStackTrace();
			}
			break;
		case R.id.wenzhen_add_buddy: //点击添加好友
			// The popup is closed once the add-patient screen has been started.
			intent = new Intent(getActivity(), AddHuanZheActivity.class);
			startActivity(intent);
			closePopupWindow();//关闭popupWindow
			break;
		case R.id.wenzhen_flicking_a: //点击扫一扫
			intent = new Intent();
			intent.setClass(getActivity(), MipcaActivityCapture.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Starting for a result under SCANNIN_GREQUEST_CODE sends the decoded text back to
			// onActivityResult.
			startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
			break;
		}
	}
}
