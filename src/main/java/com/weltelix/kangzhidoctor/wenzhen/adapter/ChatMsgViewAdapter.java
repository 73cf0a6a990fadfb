/*
 * Binds chat messages to rows of item_chatting_list, choosing the doctor block when position is 1
 * and the patient block when position is 0, then text or an image by status 1 or 2. Data arrives
 * through addDatas, which also refreshes the list. When a message image is tapped, getUrl collects
 * every image URL in the conversation and OriImageActivity starts with that list plus the index of
 * the tapped image, so the viewer can page through all pictures. Avatars and images load through
 * the ImageLoader singleton with DisplayOptions.
 */
package com.weltelix.kangzhidoctor.wenzhen.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.model.ChatMsgEntity;
import com.weltelix.kangzhidoctor.wenzhen.activity.OriImageActivity;
import com.weltelix.kangzhidoctor.wenzhen.util.DisplayOptions;
import com.weltelix.kangzhidoctor.wenzhen.view.CircularImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 问诊聊天界面
 *
 */
public class ChatMsgViewAdapter extends BaseAdapter {
    private static final String TAG = ChatMsgViewAdapter.class.getSimpleName();

    /**
     * Null until the first addDatas call; after that it is the list object that first caller
     * passed in.
     */
    private List<ChatMsgEntity.LiaoTiMsgData> mDataArrays;
    private LayoutInflater mInflater;

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    private Context context;

    private DisplayImageOptions options;

    /**
     * Prepares only the context and inflater; the adapter shows zero rows until addDatas is
     * called.
     */
    public ChatMsgViewAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }
    /**
     * The first call adopts the given list itself; later calls empty the held list and copy the
     * new items into it, so the adapter keeps using the first list object. In both cases observers
     * are notified so the ListView redraws.
     */
    public void addDatas(List<ChatMsgEntity.LiaoTiMsgData> data) {
        if (mDataArrays == null) {
            mDataArrays = data;
        } else {
            mDataArrays.clear();
            mDataArrays.addAll(data);
        }
        notifyDataSetChanged();
    }


    public int getCount() {
        // Zero before any data has been supplied.
        return mDataArrays == null ? 0 : mDataArrays.size();
    }

    public Object getItem(int position) {
        return mDataArrays.get(position);
    }

    public long getItemId(int position) {
        // Ids equal indices, so they are not stable when the data is replaced.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        final ChatMsgEntity.LiaoTiMsgData entity = mDataArrays.get(position);

        Log.i(TAG, "position: " + position + ", LiaoTiMsgData: " + entity.toString());

        ViewHolder viewHolder = null;
        // Child views are looked up once per inflated row and kept in the tag for recycled rows.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_chatting_list, null);

            viewHolder = new ViewHolder();
            /* 医生 */
            viewHolder.ll_answer = (LinearLayout) convertView.findViewById(R.id.ll_answer);
            viewHolder.tv_answer_text = (TextView) convertView.findViewById(R.id.tv_answer_text);
            viewHolder.tv_msg_time = (TextView) convertView.findViewById(R.id.tv_msg_time);
            viewHolder.iv_answer_image = (ImageView) convertView.findViewById(R.id.iv_answer_image);
            viewHolder.rl_answer = (RelativeLayout) convertView.findViewById(R.id.rl_answer);
            viewHolder.cover_user_answerself = (CircularImage) convertView.findViewById(R.id.cover_user_answerself);

            /* 我 */
            viewHolder.ll_asker = (LinearLayout) convertView.findViewById(R.id.ll_asker);
            viewHolder.tv_asker_text = (TextView) convertView.findViewById(R.id.tv_asker_text);
            viewHolder.iv_asker_image = (ImageView) convertView.findViewById(R.id.iv_asker_image);
            viewHolder.rl_asker = (RelativeLayout) convertView.findViewById(R.id.rl_asker);
            viewHolder.cover_user_myself = (CircularImage) convertView.findViewById(R.id.cover_user_myself);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tv_msg_time.setText(entity.pub_time);

        /* 医生 */
        if (entity.position == 1) {
            // The side depends only on position; both containers are set so a recycled row shows
            // just one side.
            viewHolder.rl_answer.setVisibility(View.VISIBLE);
            viewHolder.rl_asker.setVisibility(View.GONE);

            imageLoader.displayImage(entity.headimg, viewHolder.cover_user_answerself, DisplayOptions.getOption());

            if (entity.status == 1) {
                viewHolder.tv_answer_text.setVisibility(View.VISIBLE);
                viewHolder.iv_answer_image.setVisibility(View.GONE);

                viewHolder.tv_answer_text.setText(entity.content);
            } else if (entity.status == 2) {
                viewHolder.tv_answer_text.setVisibility(View.GONE);
                // The image view is made visible before loading, and content is used as the image
                // URL.
                viewHolder.iv_answer_image.setVisibility(View.VISIBLE);

                options = new DisplayImageOptions.Builder().showImageForEmptyUri(-1).cacheOnDisk(true)
                        .resetViewBeforeLoading(true).showImageOnFail(R.drawable.none_pic)
                        .displayer(new RoundedBitmapDisplayer(150)).build();
                imageLoader.displayImage(entity.content, viewHolder.iv_answer_image, DisplayOptions.getOption());


            }

            /* 病人 */
        } else if (entity.position == 0) {
            // Patient side: the mirror of the doctor branch, using the asker views and the
            // cover_user_myself avatar.
            viewHolder.rl_answer.setVisibility(View.GONE);
            viewHolder.rl_asker.setVisibility(View.VISIBLE);

            imageLoader.displayImage(entity.headimg, viewHolder.cover_user_myself, DisplayOptions.getOption());

            if (entity.status == 1) {
                viewHolder.tv_asker_text.setVisibility(View.VISIBLE);
                viewHolder.iv_asker_image.setVisibility(View.GONE);

                viewHolder.tv_asker_text.setText(entity.content);
            } else if (entity.status == 2) {
                viewHolder.tv_asker_text.setVisibility(View.GONE);
                viewHolder.iv_asker_image.setVisibility(View.VISIBLE);

                imageLoader.displayImage(entity.content, viewHolder.iv_asker_image, DisplayOptions.getOption());


            }
        }

        /* 医生 */
        viewHolder.iv_answer_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Each tap rebuilds the URL list from the current data, so the viewer gets the
                // images as they are when tapped, not when the row was bound.
                Intent intent = new Intent(context, OriImageActivity.class);
                ArrayList<String> strings = getUrl();
                intent.putExtra("url", strings);
                // indexOf returns the first match, so a URL that appears twice opens at its
                // earlier spot; for urls [a, b, a], tapping the third message sends position 0.
                intent.putExtra("position", strings.indexOf(entity.content));


                context.startActivity(intent);
            }
        });

        /* 我 */
        viewHolder.iv_asker_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, OriImageActivity.class);

                // The same list and index as the doctor-side handler, so images from both sides
                // page through one shared sequence.
                ArrayList<String> strings = getUrl();
                intent.putExtra("url", strings);
                intent.putExtra("position", strings.indexOf(entity.content));


                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Collects, in list order, the content of every status-2 message whose content is non-empty,
     * from both sides; with no data it returns an empty list. Example: messages text, image A,
     * text, image B give [A, B], and tapping B sends position 1.
     */
    ArrayList<String> getUrl() {
        //将网络链接的地址传入
        ArrayList<String> strings = new ArrayList<String>();
        if (mDataArrays != null) {
            for (ChatMsgEntity.LiaoTiMsgData data : mDataArrays) {
                if (2 == data.status && !TextUtils.isEmpty(data.content)) {
                    strings.add(data.content);

                }
            }


        }
        return strings;
    }

    /**
     * Holds the child views of both sides so a recycled row is rebound without new lookups.
     */
    static class ViewHolder {
        /* 医生 */
        public TextView tv_answer_text;
        public TextView tv_msg_time;
        public ImageView iv_answer_image;
        public RelativeLayout rl_answer;
        public CircularImage cover_user_answerself;
        public LinearLayout ll_answer;

        /* 我 */
        public TextView tv_asker_text;
        public ImageView iv_asker_image;
        public RelativeLayout rl_asker;
        public CircularImage cover_user_myself;
        public LinearLayout ll_asker;
    }

}
