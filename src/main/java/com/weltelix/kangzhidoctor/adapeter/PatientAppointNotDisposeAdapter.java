/*
 * Binds pending-appointment entities to rows of the shared appointment layout, inflating a new row
 * for every position. Each row shows the entity's name, office, see-time and phone. Only a status
 * equal to 确认 is written, as the first button's text. This adapter never changes the second
 * button, so it keeps the state the layout gives it.
 */
package com.weltelix.kangzhidoctor.adapeter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.application.Entity.YuYueNotDisposeEntity;

import java.util.List;

/**
 * 待处理预约 适配器
 * 
 */
public class PatientAppointNotDisposeAdapter extends BaseAdapter {
	private List<YuYueNotDisposeEntity> list;
	private Context context;
	private Button bt;

	public PatientAppointNotDisposeAdapter(Context context,
			List<YuYueNotDisposeEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list throws NullPointerException; an empty list yields no rows.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when entries are inserted or removed ahead of a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// always inflate a fresh row so button state is not carried over
		if (true) {
			convertView = View.inflate(context,
					R.layout.my_patient_appoint_all_1_adapter, null);
			holder = new ViewHolder();
			holder.tv_username = (TextView) convertView
					.findViewById(R.id.subscribe_ren_yuyue);
			holder.tv_office = (TextView) convertView
					.findViewById(R.id.patient_infirmary_name_tv);
			holder.tv_see_time = (TextView) convertView
					.findViewById(R.id.time_shijiang_tv);
			holder.tv_status1 = (Button) convertView
					.findViewById(R.id.patient_affirm_bt1);
			holder.tv_status2 = (Button) convertView
					.findViewById(R.id.patient_affirm_bt2);
			holder.tv_phone = (TextView) convertView
					.findViewById(R.id.time_shouji_tv_view);
			convertView.setTag(holder);
		}
		holder = (ViewHolder) convertView.getTag();

		holder = (ViewHolder) convertView.getTag();
		holder.tv_username.setText(list.get(position).getUsername());
		holder.tv_office.setText(list.get(position).getOffice());
		holder.tv_see_time.setText(list.get(position).getSee_time());
		holder.tv_phone.setText(list.get(position).getTel());
		// A null status throws NullPointerException at the comparison below; a status other than
		// 确认 leaves the first button's text as the layout sets it.
		String status = list.get(position).getStatus();
		if (status.equals("确认")) {
			holder.tv_status1.setText(status);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_username;
		TextView tv_office;
		TextView tv_see_time;
		Button tv_status1;
		Button tv_status2;
		TextView tv_phone;
	}
}
