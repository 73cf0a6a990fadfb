/*
 * Shows the logged-in doctor's bill for one month: a total, a price and count for each
 * consultation category, and a refund amount. The user id comes from shared preferences and is
 * sent with a "yyyyMM" month key through a Retrofit call, with a progress dialog open until the
 * callback runs. The calendar field is the single record of the selected month. It starts at the
 * current time, the two radio buttons step it back or forward before each new request, and the
 * details screen receives its month index. A failed request shows a dialog that closes the screen.
 */
package com.weltelix.kangzhidoctor.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.weltelix.kangzhidoctor.interfaces.WelteLixApi;
import com.weltelix.kangzhidoctor.model.BillstDetails;
import com.weltelix.kangzhidoctor.network.RetrofitUtils;
import com.weltelix.kangzhidoctor.views.CollectWebView;
import com.weltelix.kangzhidoctor.wenzhen.util.ProgressDialogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import retrofit.RetrofitError;
import retrofit.client.Response;

@SuppressLint("SimpleDateFormat")
public class MyThirdlyCheckTwoActivity extends BaseActivity  implements View.OnClickListener{
	private static final String TAG = "MyThirdlyCheckTwoActivity";
	
	private TextView my_aggregate_textview,text_jiesuan_fangshi,textView_msg_zixun_mony,zixin_cishu,private_nomy,private_number,make_nomy,
	make_number,textView_tel_zixin_mony,textView_tel_zixin_cishu,matter_huifu_textview1,tv_right_wei_ti_hun_da,matter_huifu_textview,
	generalize_textView1,button2_guanli_tv,button1_jiangli,year_month_day_textview,title_return,textView4;
	private ImageView title_imageView1;
	private String use_Id,use_Name;
	private SharedPreferences logIdname;
	//Calendar类是一个抽象类，它为特定瞬间与一组诸如YEAR、MONTH、DAY_OF_MONTH、HOUR等 日历字段之间的转换提供了一些方法，并为操作日历字段（例如获得下星期的日期）提供了一些方法。
	private Calendar calendar = Calendar.getInstance();
	//用于格式化日期,作为日期格式化和解析的具体类。它允许进行格式化（日期 -> 文本）、解析（文本 -> 日期）和规范化。
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月");
	/**
	 * This format produces the month key sent to the API, a four-digit year followed by a
	 * two-digit month. The success callback parses that key back to re-display it with
	 * simpleDateFormat.
	 */
	private SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMM");
	private RadioButton my_thirdly_bill_radio0,my_thirdly_bill_radio1;
	private TextView biling_details;
	/**
	 * This holds the last response whose status was 10000. Other statuses and failures leave the
	 * previous value in place.
	 */
	protected BillstDetails bill;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_thirdly_check_two_layout);
		 // If the preferences were never written, use_Id is "" and is still sent to the API as it
		 // is.
		 logIdname = getSharedPreferences("log_Id_Name", MODE_PRIVATE);
		 use_Id = logIdname.getString("use_Id", "");
         use_Name = logIdname.getString("use_Name", "");
		 initView();
	}
	private void initView() {
		my_aggregate_textview = (TextView) findViewById(R.id.my_aggregate_textview);
		text_jiesuan_fangshi = (TextView) findViewById(R.id.text_jiesuan_fangshi);
		textView_msg_zixun_mony = (TextView) findViewById(R.id.textView_msg_zixun_mony);
		zixin_cishu = (TextView) findViewById(R.id.zixin_cishu);
		private_nomy = (TextView) findViewById(R.id.private_nomy);
		private_number = (TextView)findViewById(R.id.private_number);
		make_nomy = (TextView) findViewById(R.id.make_nomy);
		make_number = (TextView) findViewById(R.id.make_number);
		textView_tel_zixin_mony = (TextView) findViewById(R.id.textView_tel_zixin_mony);
		textView_tel_zixin_cishu = (TextView) findViewById(R.id.textView_tel_zixin_cishu);
		matter_huifu_textview1 = (TextView) findViewById(R.id.matter_huifu_textview1);
		tv_right_wei_ti_hun_da = (TextView) findViewById(R.id.tv_right_wei_ti_hun_da);
		matter_huifu_textview = (TextView) findViewById(R.id.matter_huifu_textview);
		generalize_textView1 = (TextView) findViewById(R.id.generalize_textView1);
		button2_guanli_tv = (TextView) findViewById(R.id.button2_guanli_tv);
		button1_jiangli = (TextView) findViewById(R.id.button1_jiangli);
		year_month_day_textview = (TextView) findViewById(R.id.year_month_day_textview);
		title_return = (TextView) findViewById(R.id.title_return);
		title_imageView1 = (ImageView) findViewById(R.id.title_imageView1);
		textView4 = (TextView) findViewById(R.id.textView4);
		biling_details = (TextView) findViewById(R.id.biling_details);
		my_thirdly_bill_radio0 = (RadioButton) findViewById(R.id.my_thirdly_bill_radio0);
		my_thirdly_bill_radio1 = (RadioButton) findViewById(R.id.my_thirdly_bill_radio1);
		
		TextView name = (TextView) findViewById(R.id.title_name);
		name.setText("我的账单");
		title_return.setText("返回");
		//结算方式：
		text_jiesuan_fangshi.setOnClickListener(this);
		//明细
		biling_details.setOnClickListener(this);
		//推广管理
		button2_guanli_tv.setOnClickListener(this);
		//推广奖励
		button1_jiangli.setOnClickListener(this);
		my_thirdly_bill_radio0.setOnClickListener(this);
		my_thirdly_bill_radio1.setOnClickListener(this);
		title_return.setOnClickListener(this);
		title_imageView1.setOnClickListener(this);
		String year = simpleDate.format(calendar.getTime());
		requstInfo(year);
	}
	//请求数据
	private void requstInfo(final String year) {
		// The dialog is closed in both the success and failure callbacks, so each request path
		// dismisses the dialog it opened.
		final ProgressDialog dialog = ProgressDialogUtils.showDialog(this, "正在加载信息,请稍等...");
		RetrofitUtils.createApi(WelteLixApi.class).myBillst(
				use_Id,
				year,
				new RetrofitUtils.ActivityCallback<BillstDetails>(this) {
					@Override
					public void success(BillstDetails bill, Response arg1) {
						ProgressDialogUtils.Close(dialog);
						
						if (bill.status == 10000) {
							MyThirdlyCheckTwoActivity.this.bill = bill;
							// The total treats the exact string "0" as zero; any other value, such
							// as "12.50", is shown after "收￥". Every price compared below must be
							// non-null, because equals is called on it.
							if (bill.data.all.price.equals("0")) {
								my_aggregate_textview.setText("收￥ 0.00");
							}else{
								my_aggregate_textview.setText("收￥"+bill.data.all.price);
							}
							//显示账单月份
							try {
								// The parameter year always comes from simpleDate.format, so this
								// parse matches its pattern. If it throws anyway, the month label
								// keeps its previous text.
								Date date = simpleDate.parse(year);
								year_month_day_textview.setText(simpleDateFormat.format(date));
							} catch (ParseException e) {
							}
							
							
							//判断图文每月信息的结算
							if (bill.data.tuwen.price.equals("")) {
								textView_msg_zixun_mony.setText("收￥ 0.00");
								zixin_cishu.setText(bill.data.tuwen.total+" 次");
							} else {
								textView_msg_zixun_mony.setText("收￥"+bill.data.tuwen.price);
								zixin_cishu.setText(bill.data.tuwen.total+" 次");
							}
							//判断电话每月信息的结算
							if (bill.data.dianhua.price.equals("")) {
								textView_tel_zixin_mony.setText("收￥ 0.00");
								textView_tel_zixin_cishu.setText(bill.data.dianhua.total+" 次");
							} else {
								textView_tel_zixin_mony.setText("收￥ "+bill.data.dianhua.price);
								textView_tel_zixin_cishu.setText(bill.data.dianhua.total+" 次");
							}
							//私人医生信息
							if(bill.data.private_doctor.price.equals("")) {
								private_nomy.setText("收￥ 0.00");
								private_number.setText(bill.data.private_doctor.total+" 次");
							}else {
								private_nomy.setText("收￥ "+bill.data.private_doctor.price);
								private_number.setText(bill.data.private_doctor.total+" 次");
							}
							//预约挂号
							if (bill.data.register.price.equals("")) {
								make_nomy.setText("收￥ 0.00");
								make_number.setText(bill.data.register.total+" 次");
							} else {
								make_nomy.setText("收￥ "+bill.data.register.price);
								make_number.setText(bill.data.register.total+" 次");
							}
							//微问题信息结算
							if (bill.data.questionanswer.price.equals("")) {
								matter_huifu_textview1.setText("收￥ 0.00");
								tv_right_wei_ti_hun_da.setText(bill.data.questionanswer.total+" 次");
							} else {
								matter_huifu_textview1.setText("收￥ "+bill.data.questionanswer.price);
								tv_right_wei_ti_hun_da.setText(bill.data.questionanswer.total+" 次");
								
							}
							//系统信息结算
							if (bill.data.system.price.equals("")) {
								matter_huifu_textview.setText("收￥ 0.00");
								generalize_textView1.setText(bill.data.system.total+" 次");
							} else {
								matter_huifu_textview.setText("收￥ "+bill.data.system.price);
								generalize_textView1.setText(bill.data.system.total+" 次");
							}
							//退款的金额
							if (bill.data.tuikuan.equals("0.00")) {
								textView4.setText("￥ 0.00");
							} else {
								textView4.setText("￥"+bill.data.tuikuan);
							}
							
						}else if(30003==bill.status) {
							calendar.add(Calendar.MONTH, 1);
							showToast(bill.data.msg);
						}
					}
					@Override
					public void failure(RetrofitError error) {
						// The calendar is not rolled back here, so after a failed radio0 or radio1
						// request it stays on the month that was requested.
						super.failure(error);
						ProgressDialogUtils.Close(dialog);
						showNoNetworkDialog();
					}
				});
	}
	private void showNoNetworkDialog() {

		AlertDialog.Builder mDialog = new AlertDialog.Builder(MyThirdlyCheckTwoActivity.this);
		mDialog.setMessage("网络连接失败，请稍后重试").setTitle("提示");
		mDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface mDialog, int which) {
				finish();
			}
		});
		mDialog.create().show();    
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.title_imageView1:
			finish();
			break;
		case R.id.title_return:
			finish();
		break;
		case R.id.button1_jiangli:
			//推广奖励
			intent = new Intent(MyThirdlyCheckTwoActivity.this, CollectWebView.class);
			intent.putExtra("BWlizhang", 3);
			startActivity(intent);
			break;
		case R.id.my_thirdly_bill_radio0:
			// There is no lower bound: each tap moves one month further back and requests again.
			calendar.add(Calendar.MONTH, -1);
			simpleDateFormat.format(calendar.getTime());
			String year = simpleDate.format(calendar.getTime());
			requstInfo(year);
			break;
		case R.id.my_thirdly_bill_radio1:
			calendar.add(Calendar.MONTH, +1);
			simpleDateFormat.format(calendar.getTime());
			String year2 = simpleDate.format(calendar.getTime());

			// cld refers to the same Calendar object as calendar, not a copy. days is the
			// difference, in whole 24-hour periods counted from the epoch in UTC, between the
			// selected month's timestamp and now. For example, viewing the current month and
			// pressing forward gives about 30 days, which is over 1, so the step is undone and
			// nothing is requested. From the previous month the result is about 0, and the request
			// goes ahead.
			Calendar cld  = calendar;
            long max=86400000;//一天 
			long  days=cld.getTimeInMillis()/max - System.currentTimeMillis()/max;
			Log.i(TAG, "days   ?"+days);
			if (days>1) {
				Toast.makeText(MyThirdlyCheckTwoActivity.this, "已经是当前最大月份", Toast.LENGTH_SHORT).show();
				calendar.add(Calendar.MONTH, -1);
			}else {
				requstInfo(year2);
			}
			break;
		case R.id.text_jiesuan_fangshi:
			Intent intent1 = new Intent(MyThirdlyCheckTwoActivity.this, CalculationActivity.class);
			startActivity(intent1);
			break;
		case R.id.biling_details:
			Intent intent2 = new Intent(MyThirdlyCheckTwoActivity.this, TheBillingDetailsActivity.class);
			// Calendar.MONTH is zero-based, so the extra "month" holds 0 for January through 11
			// for December.
			int month = calendar.get(Calendar.MONTH);
			Log.i(TAG, "month = "+month);
			intent2.putExtra("month", month);
			startActivity(intent2);
			break;
		case R.id.button2_guanli_tv:
				//推广管理
				Intent intent3 = new Intent(MyThirdlyCheckTwoActivity.this, CollectWebView.class);
				// This launches CollectWebView the same way as the reward button, differing only
				// in the BWlizhang value: 4 here, 3 there.
				intent3.putExtra("BWlizhang", 4);
				startActivity(intent3);
			break;
		default:
			break;
		}
	}
}
