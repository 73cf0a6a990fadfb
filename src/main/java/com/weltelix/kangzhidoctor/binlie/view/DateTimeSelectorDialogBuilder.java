/*
 * Wraps an AlertDialog that holds a DatePicker. Each getInstance call builds a new dialog; the
 * caller registers one OnSaveListener and calls show as often as needed, and the picker keeps its
 * date between showings. Cancel just closes the dialog.
 */
package com.weltelix.kangzhidoctor.binlie.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;

import com.weltelix.kangzhidoctor.activity.R;

import java.util.Locale;

/**
 * 选择日期的对话框：点“保存”把选中的日期（yyyy-MM-dd）交给OnSaveListener
 */
public class DateTimeSelectorDialogBuilder {

	public interface OnSaveListener {
		void onSaveSelectedDate(String selectedDate);
	}

	private AlertDialog dialog;
	private DatePicker datePicker;
	private OnSaveListener onSaveListener;

	private DateTimeSelectorDialogBuilder(Context context) {
		View view = View.inflate(context, R.layout.date_time_selector_dialog_layout, null);
		datePicker = (DatePicker) view.findViewById(R.id.pdwv_date_time_selector_wheelView);
		dialog = new AlertDialog.Builder(context)
				.setTitle("选择日期")
				.setView(view)
				.setNegativeButton("取消", null)
				.setPositiveButton("保存", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// DatePicker months start at 0, hence the +1. Zero padding turns month 0
						// and day 7 into 01 and 07, and the fixed locale keeps the digits ASCII.
						onSaveListener.onSaveSelectedDate(String.format(Locale.CHINA, "%04d-%02d-%02d",
								datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
					}
				})
				.create();
	}

	public static DateTimeSelectorDialogBuilder getInstance(Context context) {
		return new DateTimeSelectorDialogBuilder(context);
	}

	/**
	 * Must be set before the user can press save, because the save button calls the listener
	 * without a null check.
	 */
	public void setOnSaveListener(OnSaveListener onSaveListener) {
		this.onSaveListener = onSaveListener;
	}

	public void show() {
		dialog.show();
	}
}
