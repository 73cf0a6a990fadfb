/*
 * List adapter showing the user's saved bank cards, each with the bank name, a masked card number,
 * the bank logo and an edit link. getView binds one SettlementData per row. It wires the edit link
 * to open EdtUnboundActivity with that card passed as the "settlement" extra. Logos load through
 * the shared ImageLoader with the app's DisplayOptions.
 */
package com.weltelix.kangzhidoctor.adapeter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltelix.kangzhidoctor.activity.EdtUnboundActivity;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.model.SettlementModel;
import com.weltelix.kangzhidoctor.wenzhen.util.DisplayOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CalculationAdatpter extends BaseAdapter {
    private Context mContext;
    // 全部银行卡信息
    private List<SettlementModel.SettlementData> data = new ArrayList<>();
    /**
     * Shared Universal Image Loader instance; it must be configured before displayImage is called.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public CalculationAdatpter(Context mContext, List<SettlementModel.SettlementData> data) {
        this.mContext = mContext;
        // The given list is held directly and replaces the initial empty list; a null list gives
        // zero rows.
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the card, so callers must read the card from their own
        // list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SettlementModel.SettlementData settData=data.get(position);
        HolderView  holderView;
        if (convertView==null){
            convertView = View.inflate(mContext, R.layout.item_caculation,null);
            holderView =new HolderView();
            holderView.icon_bank_jiesuan = (ImageView) convertView.findViewById(R.id.icon_bank_jiesuan);
            holderView.text_bank = (TextView) convertView.findViewById(R.id.text_bank);
            holderView.text_bank_card = (TextView) convertView.findViewById(R.id.text_bank_card);
            holderView.tv_bank_the_editor = (TextView) convertView.findViewById(R.id.tv_bank_the_editor);
            convertView.setTag(holderView);
        }else{
            holderView = (HolderView) convertView.getTag();
        }
        if (data!=null){
            holderView.text_bank.setText(settData.yinheng);
            // Masks the card number down to its first and last two characters, so "12345678"
            // becomes "12****78"; the number needs at least two characters for these substrings.
            holderView.text_bank_card.setText(settData.kahao.substring(0, 2)+"****"+settData.kahao.substring(settData.kahao.length()-2));
            imageLoader.displayImage(settData.img, holderView.icon_bank_jiesuan, DisplayOptions.getOption());
            // A new listener is set on every bind, so a recycled row opens the card it now shows,
            // captured through the final settData.
            holderView.tv_bank_the_editor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (data!=null){
                        Intent intent=new Intent(mContext,EdtUnboundActivity.class);
                        intent.putExtra("settlement",settData);
                        mContext.startActivity(intent);
                    }
                }
            });
        }
        return convertView;
    }
    class HolderView{
        ImageView icon_bank_jiesuan;
        TextView text_bank;
        TextView text_bank_card;
        TextView tv_bank_the_editor;
    }
}
