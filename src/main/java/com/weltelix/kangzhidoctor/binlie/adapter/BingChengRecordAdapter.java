/*
 * Shows a list of course-of-illness records, one row per record with its type, time, description,
 * up to four image thumbnails, and delete and edit buttons. The constructor strips empty and null
 * image URLs first. getView binds each row through a reusable Holder and rebuilds its thumbnail
 * strip, and tapping a thumbnail opens OriImageActivity at that image's index. The delete button
 * asks for confirmation in a dialog; delBingCheng then sends the delete request and, when the
 * server answers with status 10000, removes the matching record and refreshes. The edit button
 * opens EdtACourseActivity with the row's record and the bid given to the constructor.
 */
package com.weltelix.kangzhidoctor.binlie.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.binlie.activiyt.EdtACourseActivity;
import com.weltelix.kangzhidoctor.interfaces.WelteLixApi;
import com.weltelix.kangzhidoctor.model.BrowseRecords;
import com.weltelix.kangzhidoctor.model.DeleteMsgModel;
import com.weltelix.kangzhidoctor.network.RetrofitUtils;
import com.weltelix.kangzhidoctor.wenzhen.activity.OriImageActivity;
import com.weltelix.kangzhidoctor.wenzhen.util.DisplayOptions;
import com.weltelix.kangzhidoctor.wenzhen.util.UIUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BingChengRecordAdapter extends BaseAdapter implements View.OnClickListener {
    private static final String TAG = "BingChengRecordAdapter";
    private List<BrowseRecords.BingChengDetalisModel> bingcheng;
    private Context mContext;
    private AdapterListener listener;
    /**
     * Fixed at construction and sent as the "bid" extra with every edit.
     */
    private final long id;
    /**
     * Pixel sizes converted once in the constructor from 70dp, 75dp and 4dp; thumbnails use
     * imagWidth for both sides.
     */
    private int imagWidth, imgHeight, leftMargin;//病情记录的图片

    public BingChengRecordAdapter(Context context, List<BrowseRecords.BingChengDetalisModel> bingcheng, long bid) {
        // Cleans each record's image list in place, so the caller's records lose these entries
        // too. remove returns true while a match is left, so each while loop runs until every such
        // entry is gone; for example, [a, "", b, null] becomes [a, b].
        if (bingcheng != null)
            for (BrowseRecords.BingChengDetalisModel bc : bingcheng) {
                if (bc.image != null)
                    while (bc.image.remove("")) ;
                if (bc.image != null)
                    while (bc.image.remove(null)) ;
            }
        Log.i(TAG, "bingcheng: " + bingcheng);
        this.bingcheng = bingcheng;
        this.mContext = context;
        this.id = bid;
        imagWidth = UIUtils.dip2px(70);
        imgHeight = UIUtils.dip2px(75);
        leftMargin = UIUtils.dip2px(4);
    }

    /**
     * Reassigned on every getView call. Each row keeps its own Holder as the view tag, so clicks
     * go through that row's Holder rather than this field.
     */
    Holder holder;

    public void setListener(AdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return bingcheng.size();
    }

    @Override
    public Object getItem(int position) {
        return bingcheng.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final BrowseRecords.BingChengDetalisModel model = bingcheng.get(position);
        // A recycled row keeps its Holder and its click listeners, so only bindData and the
        // thumbnail strip need to run again.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_bingcheng_record, null);
            holder = new Holder(this);
            holder.bingc_visit = (TextView) convertView.findViewById(R.id.bingc_visit);
            holder.btn_del = (TextView) convertView.findViewById(R.id.btn_del);
            holder.btn_editor = (TextView) convertView.findViewById(R.id.btn_editor);
            holder.bc_time = (TextView) convertView.findViewById(R.id.bc_time);
            holder.record_description = (TextView) convertView.findViewById(R.id.record_description);
            holder.bingchen_ruyuan_jilu_image = (LinearLayout) convertView.findViewById(R.id.bingchen_ruyuan_jilu_image);
            holder.record_description_llayout = (LinearLayout) convertView.findViewById(R.id.record_description_llayout);
            holder.record_description_llayout.setVisibility(View.VISIBLE);
            holder.btn_del.setOnClickListener(holder);
            holder.btn_editor.setOnClickListener(holder);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.bindData(model);
        // Recycled rows still hold the previous record's thumbnails, so the strip is cleared
        // before new ones are added.
        holder.bingchen_ruyuan_jilu_image.removeAllViews();
        if (model.image != null && model.image.size() > 0) {
            int imagecount = model.image.size();
            // At most four thumbnails are shown. For a record with six URLs the loop stops when i
            // reaches 4, but the viewer still receives the full list.
            for (int i = 0; i < imagecount && i < 4; i++) {
                // Final copy of the loop index so the click listener captures this thumbnail's
                // position.
                final int finalI = i;
                ImageView iv = new ImageView(mContext);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // imagWidth is used for both sides, so each thumbnail is a 70dp square with a 4dp
                // left gap.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imagWidth, imagWidth);
                params.leftMargin = leftMargin;
                holder.bingchen_ruyuan_jilu_image.addView(iv, params);
                String url = model.image.get(i);
                Log.i(TAG, "url: " + url);
                ImageLoader.getInstance().displayImage(url, iv, DisplayOptions.getOption());
                holder.bingchen_ruyuan_jilu_image.setVisibility(View.VISIBLE);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, OriImageActivity.class);//跳去查看大图页面
                        // The whole URL list plus the tapped index lets the viewer open on the
                        // image that was tapped.
                        intent.putExtra("url", model.image);
                        intent.putExtra("position", finalI);
                        mContext.startActivity(intent);
                    }
                });
            }
        } else {
            holder.bingchen_ruyuan_jilu_image.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Row holder that also handles that row's delete and edit clicks. bindData runs on every
     * getView, so model is always the row's current record when a button is pressed.
     */
    class Holder implements View.OnClickListener {
        private Context mContext;
        TextView btn_editor, btn_del, bingc_visit, bc_time;
        TextView record_description;
        private BrowseRecords.BingChengDetalisModel model;
        RelativeLayout item_rlayout;
        LinearLayout record_description_llayout;//记录描述
        LinearLayout bingchen_ruyuan_jilu_image;//图片

        private BingChengRecordAdapter adapter;

        public Holder(BingChengRecordAdapter adapter) {
            this.adapter = adapter;
        }

        public void bindData(BrowseRecords.BingChengDetalisModel model) {
            this.model = model;
            // Also points the adapter's public model field at the most recently bound record,
            // which changes as rows scroll.
            adapter.model = model;
            bingc_visit.setText(model.btype);
            bc_time.setText(model.shijian);

            record_description.setText("记录描述：" + model.miaoshu);
        }

        private void delBingCheng(final int bcid) {
            RetrofitUtils.createApi(WelteLixApi.class).deleteBingCheng(bcid, new Callback<DeleteMsgModel>() {
                @Override
                public void success(DeleteMsgModel deMsgModel, Response response) {
                    if (10000 == deMsgModel.status) {
                        adapter.delBingCheng(bcid);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                }
            });
        }

        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            // This holder is the listener for both of its buttons, so the clicked view is matched
            // against them.
            if (v == btn_del) {
                // Delete goes through a confirmation dialog first; nothing is sent until the
                // positive button is pressed.
                showExitDialog(model.bcid);
            } else if (v == btn_editor) {
                Intent intent = new Intent(context, EdtACourseActivity.class);
                intent.putExtra("model", model);
                // id is the outer adapter's bid, shared by every row.
                intent.putExtra("bid", id);
                context.startActivity(intent);
            }
        }
    }

    public interface AdapterListener {
        void recordVisiableChanged();
    }

    public BrowseRecords.BingChengDetalisModel model;

    /**
     * Finds the first record with this bcid before sending. The request is sent even when no
     * record matches, and in that case the list is left alone.
     */
    public void delBingCheng(int bcid) {
        BrowseRecords.BingChengDetalisModel delmodel = null;
        for (BrowseRecords.BingChengDetalisModel model : bingcheng) {
            if (bcid == model.bcid) {
                delmodel = model;
                break;
            }

        }
        final BrowseRecords.BingChengDetalisModel finalDelmodel = delmodel;
        RetrofitUtils.createApi(WelteLixApi.class).deleteBingCheng(bcid, new Callback<DeleteMsgModel>() {
            @Override
            public void success(DeleteMsgModel deMsgModel, Response response) {
                // Only status 10000 counts as deleted. Any other status, or a network failure,
                // leaves the list unchanged and shows no message.
                if (10000 == deMsgModel.status) {
                    Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                    if (finalDelmodel != null) {
                        bingcheng.remove(finalDelmodel);
                        // Redraws the list so the removed row disappears and later rows move up.
                        notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * The positive button "确定" calls delBingCheng with this bcid; the negative button "取消" only
     * closes the dialog.
     */
    private void showExitDialog(final int bcid) {
        Dialog alertDialog = new AlertDialog.Builder(mContext).
                setTitle("删除").
                setMessage("确定要删除此病历？").
                setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delBingCheng(bcid);
                    }
                }).
                setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).
                create();
        alertDialog.show();
    }

    @Override
    public void onClick(View v) {
    }
}
