/*
 * Feeds a ListView with chat messages, one row per ChatMsgEntity.LiaoTiMsgData, inflating
 * item_chatting_list and showing either the doctor-side block or the asker-side block. The
 * message's position and type fields pick the side, and its status field picks text or image.
 * Images, avatars included, load asynchronously through the shared ImageLoader singleton with
 * DisplayOptions settings. Tapping a message image starts OriImageActivity with that single
 * message's content as the url extra. The list comes from the constructor and is never modified
 * here.
 */
package com.weltelix.kangzhidoctor.wenzhen.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.weltelix.kangzhidoctor.wenzhen.activity.VisitsMyMessage;
import com.weltelix.kangzhidoctor.wenzhen.activity.VisitsViesToAnswerMessage;
import com.weltelix.kangzhidoctor.wenzhen.util.DisplayOptions;
import com.weltelix.kangzhidoctor.wenzhen.view.CircularImage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 问诊聊天界面
 *
 */
public class ChatMsgViesToAnswerAdapter extends BaseAdapter {
    private static final String TAG = ChatMsgViesToAnswerAdapter.class.getSimpleName();

    /**
     * Held by reference, not copied; getCount treats null as an empty list, but getItem and
     * getView index it directly.
     */
    private List<ChatMsgEntity.LiaoTiMsgData> mDataArrays;
    private LayoutInflater mInflater;

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Used both to build the inflater and to start OriImageActivity from the image click handlers.
     */
    private Context context;

    /**
     * Stores the caller's list itself, so items the activity adds to that list appear after the
     * next notifyDataSetChanged.
     */
    public ChatMsgViesToAnswerAdapter(VisitsMyMessage context, List<ChatMsgEntity.LiaoTiMsgData> data) {
        this.context = context;
        mDataArrays = data;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Assigns no fields, so mDataArrays stays null and getCount reports 0 for an adapter built
     * this way.
     */
    public ChatMsgViesToAnswerAdapter(VisitsViesToAnswerMessage visitsViesToAnswerMessage,
                                      List<ChatMsgEntity.LiaoTiMsgData> data) {

    }

    public int getCount() {
        return mDataArrays == null ? 0 : mDataArrays.size();
    }

    public Object getItem(int position) {
        return mDataArrays.get(position);
    }

    public long getItemId(int position) {
        // Row id is simply the index, so ids shift when items are inserted ahead of a row.
        return position;
    }

    /**
     * Fills one row by reusing the holder cached in a recycled view's tag, setting the time, then
     * showing one side block and one content view according to position, type and status.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ChatMsgEntity.LiaoTiMsgData entity = mDataArrays.get(position);

        Log.i(TAG, "position: " + position + ", LiaoTiMsgData: " + entity.toString());

        ViewHolder viewHolder = null;
        // Child views are looked up only once per inflated row and cached in the tag, so recycled
        // rows skip every findViewById call.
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

        // The time label is set on every row, whatever side or type the message has.
        viewHolder.tv_msg_time.setText(entity.pub_time);

        /* 医生 */
        if (entity.position == 1) {
            // Inside position 1 the row is drawn only when type is also 1; any other type leaves
            // the visibilities as a recycled row last set them.
            if (entity.type == 1) {
                // Both side containers are set explicitly because a recycled row may still be
                // showing the other side.
                viewHolder.rl_answer.setVisibility(View.VISIBLE);
                viewHolder.rl_asker.setVisibility(View.GONE);

                imageLoader.displayImage(entity.headimg, viewHolder.cover_user_answerself, DisplayOptions.getOption());

                // Status 1 shows content as text and status 2 treats content as an image URL.
                if (entity.status == 1) {
                    viewHolder.tv_answer_text.setVisibility(View.VISIBLE);
                    viewHolder.iv_answer_image.setVisibility(View.GONE);

                    viewHolder.tv_answer_text.setText(entity.content);
                } else if (entity.status == 2) {
                    // Text is hidden before the image is shown; status values other than 1 and 2
                    // change neither content view.
                    viewHolder.tv_answer_text.setVisibility(View.GONE);

                    // The image view is always found in the row layout, so this check never skips.
                    if (viewHolder.iv_answer_image != null) {
                        viewHolder.iv_answer_image.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(entity.content, viewHolder.iv_answer_image, DisplayOptions.getOption());
                    }
                }
            }

            /* 病人 */
        } else if (entity.position == 0) {
            // The patient side needs position 0 together with type 2; other combinations fall
            // through with no visibility changes.
            if (entity.type == 2) {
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
                    // content is handed to the loader as the image URL, replacing whatever a
                    // recycled row displayed.
                    imageLoader.displayImage(entity.content, viewHolder.iv_asker_image, DisplayOptions.getOption());
                }
            }
        }

        /* 医生 */
        viewHolder.iv_answer_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The handler captures this row's entity, so it opens the image bound in this
                // getView call; rebinding the row replaces the listener with one for the new
                // entity.
                Intent intent = new Intent(context, OriImageActivity.class);
                // Only one URL string is sent under the url key, so the viewer gets just the
                // tapped image.
                intent.putExtra("url", entity.content);

                context.startActivity(intent);
            }
        });

        /* 我 */
        viewHolder.iv_asker_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, OriImageActivity.class);
                intent.putExtra("url", entity.content);

                context.startActivity(intent);
            }
        });

        return convertView;
    }


    /**
     * Caches the row's child views for both sides, so rebinding a recycled row needs no repeated
     * lookups.
     */
    static class ViewHolder {
        /* 医生 */
        public TextView tv_answer_text;
        /**
         * Shared by both sides: each row has a single time label.
         */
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
