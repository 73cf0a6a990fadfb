/*
 * List adapter for a bill history that interleaves month header rows with the bill rows of that
 * month. The constructor flattens each BillData into one header ListInfo (type 1, carrying the
 * month and its total price) followed by that month's own rows, and every other method indexes
 * this flat list. getView and getItemViewType both switch on ListInfo.type to choose between two
 * row layouts. getPositionBy lets a caller find the first row that belongs to a given month.
 */
package com.weltelix.kangzhidoctor.adapeter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.model.DocterBillModel.BillData;
import com.weltelix.kangzhidoctor.model.DocterBillModel.ListInfo;
import com.weltelix.kangzhidoctor.views.PinnedSectionListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint("ViewHolder")
public class BillDeatilsAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    private Context context;
    /**
     * Flat row list in which header and detail rows share the ListInfo type and are told apart
     * only by its type field.
     */
    private List<ListInfo> list = new ArrayList<>();

    /**
     * Parses the month strings of rows in getPositionBy using the yyyy-MM pattern.
     */
    private final SimpleDateFormat mDateFormat;

    public BillDeatilsAdapter(Context context, List<BillData> items) {
        this.context = context;
        mDateFormat = new SimpleDateFormat("yyyy-MM");
        // A null items list leaves the adapter empty. Example: two months with three and one bills
        // give 2 + 4 = 6 rows, with headers at positions 0 and 4.
        if (items != null) {
            for (BillData itemInfo : items) {
                ListInfo info = new ListInfo();
                info.month = itemInfo.month;
                info.price = itemInfo.price;
                info.type = 1;
                list.add(info);
                list.addAll(itemInfo.list);
            }
        }
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListInfo listInfo = list.get(position);
        ViewHodler vh;
        // A recycled view is reused as it is; this works because getItemViewType makes the list
        // hand back only views of the same row type.
        if (convertView == null) {
            vh = new ViewHodler();
            if (listInfo.type == 0) {
                convertView = View.inflate(context, R.layout.item_bill_deatils, null);
                vh.doctor_name = (TextView) convertView.findViewById(R.id.doctor_name);
                vh.zixun_mothy = (TextView) convertView.findViewById(R.id.zixun_mothy);
                vh.mony = (TextView) convertView.findViewById(R.id.mony);
                vh.refund = (TextView) convertView.findViewById(R.id.refund);
                vh.day_time = (TextView) convertView.findViewById(R.id.day_time);
            } else {
                convertView = View.inflate(context, R.layout.item_bill_deatils_header,null);
                // The header layout puts its monthly total in the same mony holder field, so mony
                // refers to a different TextView in each layout.
                vh.mony = (TextView) convertView.findViewById(R.id.bill_motn_mony);
                vh.bill_date = (TextView) convertView.findViewById(R.id.bill_date);
            }
            convertView.setTag(vh);
        } else {
            vh = (ViewHodler) convertView.getTag();
        }
        if (listInfo.type == 0) {
            vh.doctor_name.setText(listInfo.doctor_name);
            vh.zixun_mothy.setText(listInfo.orderstr);
            vh.mony.setText("￥ " + listInfo.price + "元");
            vh.day_time.setText(listInfo.date);
            // is_tui 0 hides the refund label; any other value shows it.
            if (listInfo.is_tui == 0) {
                vh.refund.setVisibility(View.GONE);
            } else {
                vh.refund.setVisibility(View.VISIBLE);
                vh.refund.setText("已退款");
            }
        } else {
            vh.bill_date.setText(listInfo.month);
            vh.mony.setText(listInfo.price + "元");
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two row layouts, so getItemViewType must return only 0 or 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).type;
    }

    class ViewHodler {
        TextView doctor_name;// 医生名称
        TextView zixun_mothy;// 咨询费用
        TextView mony;// 金钱
        TextView refund;// 是否退款
        TextView day_time;// 日期

        TextView bill_date;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // No row type is pinned, so no header stays fixed at the top of the PinnedSectionListView.
        return false;
    }

    /**
     * Returns the index of the first row whose month string parses to the given zero-based
     * Calendar month, ignoring the year; a row month of "03" matches date 2. Rows with an empty or
     * unparsable month are skipped, and -1 means no row matched.
     */
    public int getPositionBy(int date) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ListInfo listInfo = list.get(i);
                String month = listInfo.month;
                if (!TextUtils.isEmpty(month)) {
                    try {
                        Date d = mDateFormat.parse(month);
                        Calendar c = Calendar.getInstance();
                        c.setTime(d);
                        if (date == c.get(Calendar.MONTH)) {
                            return i;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return -1;
    }
}
