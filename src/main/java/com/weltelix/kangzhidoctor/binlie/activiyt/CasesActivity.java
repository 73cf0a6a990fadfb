/*
 * Shows one record, picked by the "bid" long extra, with its header fields and its bingcheng
 * entries, and lets the user edit it, add entries or delete it. Loading is driven by the
 * pull-to-refresh frame. initView wires the frame so that every refresh calls initData, which
 * fetches the record with browsRrecords and fills the views. An automatic refresh fires 200 ms
 * after creation and again on each restart. Deleting goes through a confirmation dialog and then
 * deleteBingLi, which on success returns the bid as the result. The list's height is set to the
 * sum of its rows so that it sits in the outer ScrollView at full length.
 */
package com.weltelix.kangzhidoctor.binlie.activiyt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltelix.kangzhidoctor.activity.BaseActivity;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.binlie.adapter.BingChengRecordAdapter;
import com.weltelix.kangzhidoctor.interfaces.WelteLixApi;
import com.weltelix.kangzhidoctor.model.BrowseRecords;
import com.weltelix.kangzhidoctor.model.DeleteMsgModel;
import com.weltelix.kangzhidoctor.network.RetrofitUtils;
import com.weltelix.kangzhidoctor.wenzhen.util.ProgressDialogUtils;
import com.weltelix.kangzhidoctor.wenzhen.util.UIUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Also acts as the adapter's listener, so the adapter can ask for the list height to be measured
 * again.
 */
public class CasesActivity extends BaseActivity implements View.OnClickListener, BingChengRecordAdapter.AdapterListener {

	protected static final String TAG = "CasesActivity";	
	
	/**
	 * Read once in onCreate and sent unchanged to both server calls and to every screen started
	 * from here. It is 0 when the extra is missing.
	 */
	private long bid;
	/**
	 * Holds the last response with status 10000. While it is null, the diagnosis and detail views
	 * do nothing when tapped.
	 */
	private BrowseRecords brds;
	private BingChengRecordAdapter bingChengRecordAdapter;
	private LinearLayout bl_thebasic_condition;	
	private TextView my_detl_msg;
	private TextView title_return;
	private ImageButton bingcheng_btn_add;
	private ImageView btn_chat_tianjia;
	private LinearLayout bingcheng_ll;
	private PtrClassicFrameLayout mPtrFrame;
	
	private  String yid;
	private String userName;
	private ListView bingcheng_listview;
	
	private TextView brd_name;  //姓名：
	private TextView brd_tziliao;  //资料
	private TextView brd_keishi; //科室：
	private TextView brd_guomingshi; //过敏史
	private TextView brd_zhenduan; //诊断
	private TextView brd_jibenbingqin; //基本病情
	private TextView brd_create_user; //该病历是由??创建的
	private TextView brd_zhuyuan_num; //住院号
	private TextView brd_tel; //电话
	
	private RelativeLayout title_bar_click;
	private ImageView title_imageView1;	
	private TextView add_and_ruyuan;
	private TextView title_name;
	private Dialog dialog;
	
	private int imagWidth,imgHeight;
	private int leftMargin;	
	private TextView btn_del;
	private TextView btn_editor;
	private LinearLayout bingl_the_diagnosis;
	private LinearLayout bingli_xiangq_ll;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ceses_see);
		// A missing extra gives 0L rather than an error. The record request is then made with id
		// 0.
		bid = getIntent().getLongExtra("bid", 0L);
		initView();
	}

	// EdtDiagosisActivity, CreateACourseActivity and EdtACourseActivity are started without a
	// result, so the record is loaded again when the user comes back from them.
	@Override
	protected void onRestart() {
		super.onRestart();
		mPtrFrame.autoRefresh();
	}
	
	private void initView() {
		mPtrFrame = (PtrClassicFrameLayout) this.findViewById(R.id.ptr_scroll_content);
		mPtrFrame.setLastUpdateTimeRelateObject(CasesActivity.this);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// The browse request runs asynchronously, so refreshComplete closes the pull
				// header before the response arrives. The progress dialog covers the wait instead.
				initData();
				mPtrFrame.refreshComplete();
			}
			
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				// A pull starts a refresh only when the scrolled content is already at its top, so
				// pulling down in the middle of the page just scrolls.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});

		// Horizontal drags are ignored, so a sideways gesture never starts a refresh.
		mPtrFrame.disableWhenHorizontalMove(true);
		// The first load happens here rather than directly in onCreate. autoRefresh runs
		// onRefreshBegin, which calls initData.
		mPtrFrame.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrFrame.autoRefresh();
			}
		}, 200);
		title_bar_click = (RelativeLayout) this.findViewById(R.id.title_bar_click);
		title_bar_click.setOnClickListener(this);
		title_imageView1 = (ImageView) this.findViewById(R.id.title_imageView1);
		title_imageView1.setOnClickListener(this);
		title_name = (TextView) this.findViewById(R.id.title_name);
		title_name.setText("病历详情");
		bingl_the_diagnosis = (LinearLayout) this.findViewById(R.id.bingl_the_diagnosis);
		bingl_the_diagnosis.setOnClickListener(this);
		bl_thebasic_condition = (LinearLayout) this.findViewById(R.id.bl_thebasic_condition);
		title_return = (TextView) this.findViewById(R.id.title_return);
		title_return.setText("返回");

		btn_chat_tianjia = (ImageView) this.findViewById(R.id.btn_chat_tianjia);
		btn_chat_tianjia.setOnClickListener(this);
		brd_name = (TextView) this.findViewById(R.id.brd_name);
		brd_tziliao = (TextView) this.findViewById(R.id.brd_tziliao);
		brd_keishi = (TextView) this.findViewById(R.id.brd_keishi);
		brd_guomingshi = (TextView) this.findViewById(R.id.brd_guomingshi);
		brd_zhenduan = (TextView) this.findViewById(R.id.brd_zhenduan);
		brd_jibenbingqin = (TextView) this.findViewById(R.id.brd_jibenbingqin);
		brd_create_user = (TextView) this.findViewById(R.id.brd_create_user);
		bingcheng_btn_add = (ImageButton) this.findViewById(R.id.bingcheng_btn_add);
		bingcheng_btn_add.setOnClickListener(this);
		bingcheng_ll = (LinearLayout) this.findViewById(R.id.bingcheng_ll);

		bingli_xiangq_ll = (LinearLayout) this.findViewById(R.id.bingli_xiangq_ll);
		bingli_xiangq_ll.setOnClickListener(this);
		ScrollView sc = (ScrollView) this.findViewById(R.id.srcollview);
		bingcheng_listview = (ListView) this.findViewById(R.id.bingcheng_listview);
		// Both the list and its enclosing ScrollView are reset to the top so the page opens at the
		// header fields.
		bingcheng_listview.scrollTo(0, 0);
		sc.scrollTo(0, 0);
		my_detl_msg=(TextView) this.findViewById(R.id.my_detl_msg);
		my_detl_msg.setOnClickListener(this);
	}
	
	private void initData() {
		imagWidth = UIUtils.dip2px(70);
		imgHeight = UIUtils.dip2px(75);
		leftMargin =UIUtils.dip2px(4);
		
		// The logged-in user's id and name are read on every refresh and default to "" when
		// absent. userName feeds the creator line below.
		SharedPreferences user = getSharedPreferences("log_Id_Name", MODE_PRIVATE);
		yid = user.getString("use_Id", "");
		userName = user.getString("use_Name", "");
	
		// Closed in both success and failure, so it never outlives the request.
		final ProgressDialog dialog = ProgressDialogUtils.showDialog(this, "正在加载信息,请稍等...");
		RetrofitUtils.createApi(WelteLixApi.class).browsRrecords(bid, new RetrofitUtils.ActivityCallback<BrowseRecords>(this){

			@Override
			public void success(BrowseRecords brds, Response response) {
				ProgressDialogUtils.Close(dialog);
				Log.i(TAG, "Response:" + response + "brds : " + brds);
				// Only 10000 updates the screen. 30001 to 30003 show a toast. Any other status
				// changes nothing and leaves the views from the previous load in place.
				if (10000 == brds.status ) {
					CasesActivity.this.brds = brds;
					CasesActivity.this.brd_name.setText("姓名： "+brds.data.name+"   "+brds.data.time +" 就诊");
					CasesActivity.this.brd_tziliao.setText("资料： "+brds.data.sex+"  "+brds.data.age +" 岁");
					CasesActivity.this.brd_keishi.setText("科室："+brds.data.keshi);
					CasesActivity.this.brd_guomingshi.setText("过敏史："+brds.data.Allergichistory +"   "+ brds.data.gmsjieshao);

					CasesActivity.this.brd_zhenduan.setText(brds.data.diagnosis);
					CasesActivity.this.brd_jibenbingqin.setText( brds.data.Basiccondition);
					// The creator shown is the locally stored user name, not a field of the
					// response.
					CasesActivity.this.brd_create_user.setText("该病历是由"+CasesActivity.this.userName+"创建的");
					// A null or empty bingcheng list shows the bingcheng_ll placeholder instead of
					// the list. When the list is empty, the adapter from the previous load is
					// removed.
					if (null != brds.data.bingcheng && brds.data.bingcheng.size() > 0) {
						CasesActivity.this.bingcheng_ll.setVisibility(View.GONE);
						 CasesActivity.this.bingChengRecordAdapter = new BingChengRecordAdapter(
								 CasesActivity.this, brds.data.bingcheng , brds.data.id);
						 CasesActivity.this.bingChengRecordAdapter.setListener(CasesActivity.this);
						 CasesActivity.this.bingcheng_listview.setAdapter(bingChengRecordAdapter);
						 // Must run after setAdapter, because recordVisiableChanged reads the
						 // height from the adapter the list currently holds.
						 recordVisiableChanged();
					} else {
						CasesActivity.this.bingChengRecordAdapter = null;
						CasesActivity.this.bingcheng_listview.setAdapter(null);
						CasesActivity.this.bingcheng_ll.setVisibility(View.VISIBLE);
					}
				}else if (30001 == brds.status) {
					Toast.makeText(getApplicationContext(), "参数异常", Toast.LENGTH_SHORT).show();
				} else if (30002 == brds.status) {
					Toast.makeText(getApplicationContext(), "请求的数据不存在", Toast.LENGTH_SHORT).show();
				} else if (30003 == brds.status) {
					Toast.makeText(getApplicationContext(), "操作无法完成", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				ProgressDialogUtils.Close(dialog);
				Toast.makeText(getActivity(), "网络无响应", Toast.LENGTH_SHORT).show();
			}
		});
		
	}
	
	private void deleteMsg() {
		// No progress dialog is shown here, and this callback handles only responses that reach
		// success.
		RetrofitUtils.createApi(WelteLixApi.class).deleteBingLi(bid, new RetrofitUtils.ActivityCallback<DeleteMsgModel>(CasesActivity.this){

			@Override
			public void success(DeleteMsgModel deMsgModel, Response arg1) {
				if (10000 == deMsgModel.status) {
					showToast("删除成功");
					// The caller receives RESULT_OK along with the deleted bid, and the screen
					// closes only on status 10000.
					Intent data = new Intent();
					data.putExtra("bid", bid);
					setResult(RESULT_OK, data);
					finish();
				} else if (30001 == deMsgModel.status) {
					Toast.makeText(getApplicationContext(), "参数异常", Toast.LENGTH_SHORT).show();
				} else if (30002 == deMsgModel.status) {
					Toast.makeText(getApplicationContext(), "请求的数据不存在", Toast.LENGTH_SHORT).show();
				} else if (30003 == deMsgModel.status) {
					Toast.makeText(getApplicationContext(), "操作无法完成", Toast.LENGTH_SHORT).show();
				} else {
					showToast("删除失败");
				}
			}
		});
	}
	
	
	@Override
	public void onClick(View v) {
		Intent intent; 
		switch (v.getId()) {
		// Both views open the same editor and pass the loaded record object, so a tap before the
		// first successful load is ignored.
		case R.id.bingl_the_diagnosis:
		case R.id.bingli_xiangq_ll:
			if (null != brds) {
				intent = new Intent(this,
						EdtDiagosisActivity.class);
				intent.putExtra("bid", bid);
				intent.putExtra("brds", brds);
				startActivity(intent);
			}
			break;		
		// This button and btn_chat_tianjia both open CreateACourseActivity with only the bid. The
		// new entry shows after onRestart refreshes the record.
		case R.id.bingcheng_btn_add: //编辑病程
			intent = new Intent(CasesActivity.this, CreateACourseActivity.class);
			intent.putExtra("bid", bid);
			startActivity(intent);
			break;	
		case R.id.my_detl_msg:
			showExitDialog();
			break;
		case R.id.btn_chat_tianjia:
			intent = new Intent(CasesActivity.this, CreateACourseActivity.class);
			intent.putExtra("bid", bid);
			startActivity(intent);
			break;
		// Leaves without setting a result, unlike a successful delete.
		case R.id.title_bar_click:
			finish();
			break;
		default:
			break;
			
		}
		
	}
	/**
	 * Only the positive button calls deleteMsg. The negative listener is empty, so "取消" just
	 * closes the dialog.
	 */
	private void showExitDialog() {
		Dialog dialog = new AlertDialog.Builder(this)
				.setTitle("删除")
				.setMessage("确定要删除此病历？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								deleteMsg();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create();
		dialog.show();

	}

	/**
	 * Sets the list to its full content height so it does not scroll inside the ScrollView. It
	 * returns at once when no adapter is set, which is the case after an empty load.
	 */
	@Override
	public void recordVisiableChanged() {
		ListView lv = bingcheng_listview;  
		 ListAdapter mAdapter = lv.getAdapter();            
	        if (mAdapter == null) {  
	            return;  
	        }  
	        int totalHeight = 0;  
	        for (int i = 0; i < mAdapter.getCount(); i++) {  
	            // Each row is built fresh, with no recycled view, and measured with unspecified
	            // size to get its natural height.
	            View listItem = mAdapter.getView(i, null, lv);  
	            listItem.measure(0, 0);  
	            totalHeight += listItem.getMeasuredHeight();  
	        }             
	        ViewGroup.LayoutParams params = lv.getLayoutParams();  
	        // Adds one divider between each pair of rows, so there are count minus 1 dividers. For
	        // example, 3 rows of 120 px with a 2 px divider give 360 + 2 × 2 = 364 px.
	        params.height = totalHeight  + (lv.getDividerHeight() * (mAdapter.getCount() - 1));  
	        lv.setLayoutParams(params); 
		
	}
	

	
}
