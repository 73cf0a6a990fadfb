/*
 * Lists medical case records. Each row shows the patient's name, sex, age and condition, the visit
 * time, the case text, and a strip of square image thumbnails. getView reuses a ViewHodler per row
 * and rebuilds the thumbnail strip each time, while removeBingli drops a record by bid and
 * refreshes the list. Row ids come from each record's bid.
 */
package com.weltelix.kangzhidoctor.binlie.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.model.MedicalRecords;
import com.weltelix.kangzhidoctor.wenzhen.util.DisplayOptions;
import com.weltelix.kangzhidoctor.wenzhen.util.UIUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CasesAdapter extends BaseAdapter implements View.OnClickListener {
    List<MedicalRecords.Data> records;
    private Context mContext;
    private TextView bingli_pinglun, bingli_zang;
    /**
     * Pixel sizes converted once from 80dp, 85dp and 4dp; thumbnails use imagWidth for both sides.
     */
    private int imagWidth, imgHeight, leftMargin;//病例的图片

    public CasesAdapter(Context context, List<MedicalRecords.Data> records) {
        mContext = context;
        this.records = records;
        imagWidth = UIUtils.dip2px(80);
        imgHeight = UIUtils.dip2px(85);
        leftMargin = UIUtils.dip2px(4);
    }

    /**
     * Removes only the first record whose bid matches. An unknown bid changes nothing and skips
     * the refresh.
     */
    public void removeBingli(long bid) {
        MedicalRecords.Data rec = null;
        for (MedicalRecords.Data record : records) {
            if (bid == record.bid) {
                rec = record;
                break;
            }
        }
        if (rec != null) {
            records.remove(rec);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list simply shows nothing.
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself boxed as an Integer, not the record, so callers get the
        // index back.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the record's bid, so an id from a click can be passed straight to
        // removeBingli.
        return records.get(position).bid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Filled either with a new holder for a fresh row or with the one stored in a recycled
        // row's tag.
        ViewHodler hodler = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.caes_adapter, null);
            hodler = new ViewHodler();
            hodler.cases_img_layout = (LinearLayout) convertView.findViewById(R.id.cases_img_layout);
            hodler.binlie_user_name = (TextView) convertView.findViewById(R.id.binlie_user_name);
            hodler.binlie_see_a_doctor = (TextView) convertView.findViewById(R.id.binlie_see_a_doctor);
            hodler.binlie_describe = (TextView) convertView.findViewById(R.id.binlie_describe);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }
        MedicalRecords.Data record = records.get(position);
        // The four fields are joined with three spaces each; for example, name, sex, age 30 and
        // condition give "name   sex   30   condition".
        hodler.binlie_user_name.setText(record.name + "   " + record.sex + "   " + record.age +
                "   " + record.binqin);
        hodler.binlie_see_a_doctor.setText(record.shijian + " 就诊");
        hodler.binlie_describe.setText(record.content);
        // Recycled rows still hold the previous record's thumbnails, so the strip is cleared
        // before new ones are added.
        hodler.cases_img_layout.removeAllViews();
        // Every URL gets a thumbnail, with no cap. A non-null but empty list leaves the strip
        // visible with no images; only a null list hides it.
        if (record.image != null) {
            hodler.cases_img_layout.setVisibility(View.VISIBLE);
            int imagecount = record.image.size();
            for (int i = 0; i < imagecount; i++) {
                ImageView iv = new ImageView(mContext);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Each thumbnail is an 80dp square with a 4dp left gap.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imagWidth, imagWidth);
                params.leftMargin = leftMargin;
                hodler.cases_img_layout.addView(iv, params);
                String url = record.image.get(i);
                ImageLoader.getInstance().displayImage(url, iv, DisplayOptions.getOption());
            }
        } else
            hodler.cases_img_layout.setVisibility(View.GONE);

        return convertView;
    }


    class ViewHodler {
        TextView binlie_user_name, binlie_see_a_doctor, binlie_describe;
        LinearLayout cases_img_layout;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }
}
