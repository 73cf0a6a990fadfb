/*
 * Shows a list of strings with one title per row, sorted in place with PinyinComparator when the
 * adapter is built. getPositionForSection maps a section letter to the first row whose
 * CharacterParser.getSelling result starts with it, and updateListView swaps in a new list.
 */
package com.weltelix.kangzhidoctor.binlie.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.binlie.vo.CharacterParser;
import com.weltelix.kangzhidoctor.binlie.vo.PinyinComparator;

import java.util.Collections;
import java.util.List;

public class DiagnosisOfDetailsAdapter extends BaseAdapter{
    private Context context;
    private List<String> data;
    private TextView title;
    private ImageView imag_iv;
    public DiagnosisOfDetailsAdapter(Context context,List<String>data)
    {
        this.context=context;
        this.data=data;
        // Sorts the caller's list in place, so the caller sees the new order too.
        Collections.sort(data,new PinyinComparator());

    }
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call and ignores convertView.
        View view=View.inflate(context, R.layout.adapter_diagnosis_details, null);
        title= (TextView) view.findViewById(R.id.title);
        title.setText(getItem(position).toString());
        return view;
    }

    public int getPositionForSection(int section) {

        // Scans from the top and returns the first matching index, or -1 when nothing matches. The
        // upper-cased first char is compared with section by its code, so section 'A' (65) matches
        // a string whose getSelling result begins with A or a.
        for (int i = 0; i < getCount(); i++)
        {
            String sortStr = CharacterParser.getInstance().getSelling(data.get(i)).substring(0, 1).toUpperCase();
            char first = sortStr.charAt(0);
            if (first == section) {
                return i;
            }
        }

        return -1;
    }

    public void updateListView(List<String> filterDateList) {
        // The new list replaces the old one as given and is not sorted here; getPositionForSection
        // then scans it in that order.
        this.data = filterDateList;
        notifyDataSetChanged();
    }
}
