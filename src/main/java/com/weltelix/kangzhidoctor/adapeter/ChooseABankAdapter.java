/*
 * List adapter for choosing a bank, where each row shows one bank's logo and name from the
 * supplied list. Rows are recycled through a ViewHolder, and each logo is loaded through the
 * shared ImageLoader from the headimg URL.
 */
package com.weltelix.kangzhidoctor.adapeter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.model.AllBankMondel;
import com.weltelix.kangzhidoctor.wenzhen.util.DisplayOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 选择银行适配器
 */
public class ChooseABankAdapter extends BaseAdapter {
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private Context context;
    private List<AllBankMondel.AllBankData> allBanks;  //银行列表

    public ChooseABankAdapter(Context context, List<AllBankMondel.AllBankData> allBanks) {
        this.context=context;
        // The list is held as given; null yields zero rows.
        this.allBanks = allBanks;
    }

    @Override
    public int getCount() {
        return allBanks == null ? 0 : allBanks.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the bank entry itself, so a click handler can cast it to AllBankData.
        return allBanks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AllBankMondel.AllBankData alldata = allBanks.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.activity_all_bank_layout, null);
            holder = new ViewHolder();
            holder.bank_image_icon = (ImageView) convertView.findViewById(R.id.industrial_and_commercial_bank_image);
            holder.bank_text_name = (TextView) convertView.findViewById(R.id.industrial_and_commercial_bank_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both fields are set on every bind, so a recycled row gets its name replaced and a new
        // logo load started for the bank now at this position.
        imageLoader.displayImage(alldata.headimg, holder.bank_image_icon, DisplayOptions.getOption());
        holder.bank_text_name.setText(alldata.name);
        return convertView;
    }

    static class ViewHolder {
        // 银行图标
        ImageView bank_image_icon;
        // 银行名称
        TextView bank_text_name;
    }
}
