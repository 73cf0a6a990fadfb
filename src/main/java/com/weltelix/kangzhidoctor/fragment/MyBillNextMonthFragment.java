/*
 * Shows the bill of the current month from the device clock. onCreateView writes that month as the
 * heading and requests the bill for the same month as yyyyMM with the stored user id. On status
 * 10000 the reply fills the total, three price lines and a count. On 30003 its message is toasted,
 * and other statuses change nothing. Unlike the last-month page it also shows the other price and
 * has no buttons.
 */
package com.weltelix.kangzhidoctor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.interfaces.WelteLixApi;
import com.weltelix.kangzhidoctor.model.BillstDetails;
import com.weltelix.kangzhidoctor.network.RetrofitUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import retrofit.client.Response;

/**
 * 我的账单, 本月: the bill of the month after the last-month page, the current one.
 */
public class MyBillNextMonthFragment extends Fragment {

	private TextView my_1_aggregate_textview, year_1_month_day_textview, matter_1_huifu_textview1, matter_1_huifu_textview,
			generalize_1_textView1, else_1_textView4;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_bill_next_moth_fragment_layout, container, false);
		my_1_aggregate_textview = (TextView) view.findViewById(R.id.my_1_aggregate_textview);
		year_1_month_day_textview = (TextView) view.findViewById(R.id.year_1_month_day_textview);
		matter_1_huifu_textview1 = (TextView) view.findViewById(R.id.matter_1_huifu_textview1);
		matter_1_huifu_textview = (TextView) view.findViewById(R.id.matter_1_huifu_textview);
		generalize_1_textView1 = (TextView) view.findViewById(R.id.generalize_1_textView1);
		else_1_textView4 = (TextView) view.findViewById(R.id.else_1_textView4);

		// No month offset here, unlike the last-month page, so heading and key both use the
		// current month.
		Calendar calendar = Calendar.getInstance();
		year_1_month_day_textview.setText(new SimpleDateFormat("yyyy年MM月").format(calendar.getTime()));
		requstInfo(new SimpleDateFormat("yyyyMM").format(calendar.getTime()));
		return view;
	}

	private void requstInfo(String year) {
		// With no stored id, an empty string is sent.
		String use_Id = getActivity().getSharedPreferences("log_Id_Name", Context.MODE_PRIVATE).getString("use_Id", "");
		RetrofitUtils.createApi(WelteLixApi.class).myBillst(use_Id, year, new RetrofitUtils.ActivityCallback<BillstDetails>(getActivity()) {
			@Override
			public void success(BillstDetails bill, Response response) {
				if (bill.status == 10000) {
					my_1_aggregate_textview.setText(money(bill.data.all.price));
					//微问题
					matter_1_huifu_textview1.setText(money(bill.data.questionanswer.price));
					//系统
					matter_1_huifu_textview.setText(money(bill.data.system.price));
					generalize_1_textView1.setText(bill.data.system.total + " 次");
					//其他
					else_1_textView4.setText(money(bill.data.other.price));
				} else if (bill.status == 30003) {
					Toast.makeText(my_1_aggregate_textview.getContext(), bill.data.msg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private static String money(String price) {
		// Same mapping as the last-month page: an empty or "0" price shows 收￥ 0.00, and anything
		// else is prefixed, so "30" shows as 收￥ 30.
		return price.equals("") || price.equals("0") ? "收￥ 0.00" : "收￥ " + price;
	}
}
