/*
 * Turns ChatMsgEntity.LiaoTiMsgData messages into chat rows. The answer panel is used when
 * position is 1 and type is 1, and the asker panel when position is 0 and type is 2, with text for
 * status 1 or an image loaded from the URL in content for status 2. New rows inflate
 * item_chatting_list and store their child views in a ViewHolder tag, and recycled rows only
 * rebind them. Tapping either image opens OriImageActivity and passes that message's content as
 * the "url" extra.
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
import com.weltelix.kangzhidoctor.wenzhen.activity.VisitsResolvedMessage;
import com.weltelix.kangzhidoctor.wenzhen.util.DisplayOptions;
import com.weltelix.kangzhidoctor.wenzhen.view.CircularImage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 包名 : com.weltelix.kangzhidoctor.wenzhen.adapter
 * 描述 : 聊天适配器
 */
public class ChatMsgResolvedAdapter extends BaseAdapter {
	private static final String TAG = ChatMsgResolvedAdapter.class.getSimpleName();
	/**
	 * A single shared loader fetches avatars and message pictures, always with
	 * DisplayOptions.getOption().
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Holds the caller's list itself. A null list gives zero rows in getCount, but getItem and
	 * getView index it without a check.
	 */
	private List<ChatMsgEntity.LiaoTiMsgData> mDataArrays;

	/**
	 * The activity is kept as a Context for inflating rows and starting the image viewer.
	 */
	public ChatMsgResolvedAdapter(final VisitsResolvedMessage context, final List<ChatMsgEntity.LiaoTiMsgData> data) {
		this.context = context;
		mDataArrays = data;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Null is treated as an empty conversation.
		return mDataArrays == null ? 0 : mDataArrays.size();
	}

	@Override
	public Object getItem(final int position) {
		return mDataArrays.get(position);
	}

	@Override
	public long getItemId(final int position) {
		// The row index doubles as the item id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final ChatMsgEntity.LiaoTiMsgData entity = mDataArrays.get(position);
		ViewHolder holder;
		// Each bind logs the message through its toString at info level.
		Log.i(TAG, "position: " + position + ", LiaoTiMsgData: " + entity.toString());

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_chatting_list, null);

			holder = new ViewHolder();
			holder.ll_answer = (LinearLayout) convertView.findViewById(R.id.ll_answer);
			holder.tv_answer_text = (TextView) convertView.findViewById(R.id.tv_answer_text);
			holder.tv_msg_time = (TextView) convertView.findViewById(R.id.tv_msg_time);
			holder.iv_answer_image = (ImageView) convertView.findViewById(R.id.iv_answer_image);
			holder.rl_answer = (RelativeLayout) convertView.findViewById(R.id.rl_answer);
			holder.cover_user_answerself = (CircularImage) convertView.findViewById(R.id.cover_user_answerself);

			holder.ll_asker = (LinearLayout) convertView.findViewById(R.id.ll_asker);
			holder.tv_asker_text = (TextView) convertView.findViewById(R.id.tv_asker_text);
			holder.iv_asker_image = (ImageView) convertView.findViewById(R.id.iv_asker_image);
			holder.rl_asker = (RelativeLayout) convertView.findViewById(R.id.rl_asker);
			holder.cover_user_myself = (CircularImage) convertView.findViewById(R.id.cover_user_myself);

			// Keeping the holder in the tag lets recycled rows bind without repeating
			// findViewById.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The timestamp is written for every row, on either side.
		holder.tv_msg_time.setText(entity.pub_time);

		// A row is drawn as an answer only for position 1 with type 1. Other combinations change
		// no panel, so a reused row shows the layout of its last message.
		if (entity.position == 1) {
			if (entity.type == 1) {
				holder.rl_answer.setVisibility(View.VISIBLE);
				holder.rl_asker.setVisibility(View.GONE);
				this.imageLoader.displayImage(entity.headimg, holder.cover_user_answerself, DisplayOptions.getOption());

				// Status 1 fills the text view. Status 2 hides the text and loads content as an
				// image URL. Other statuses leave both views as they were.
				if (entity.status == 1) {
					holder.tv_answer_text.setVisibility(View.VISIBLE);
					holder.iv_answer_image.setVisibility(View.GONE);
					holder.tv_answer_text.setText(entity.content);
				} else if (entity.status == 2) {
					holder.tv_answer_text.setVisibility(View.GONE);

					// Shows and loads the image only if the layout yielded an image view.
					if (holder.iv_answer_image != null) {
						holder.iv_answer_image.setVisibility(View.VISIBLE);
						this.imageLoader.displayImage(entity.content, holder.iv_answer_image, DisplayOptions.getOption());
					}
				}
			}
		} else if (entity.position == 0 && entity.type == 2) {
			// Asker rows require position 0 and type 2. Both panels are set because the view may
			// come from an answer row.
			holder.rl_answer.setVisibility(View.GONE);
			holder.rl_asker.setVisibility(View.VISIBLE);
			this.imageLoader.displayImage(entity.headimg, holder.cover_user_myself, DisplayOptions.getOption());

			if (entity.status == 1) {
				holder.tv_asker_text.setVisibility(View.VISIBLE);
				holder.iv_asker_image.setVisibility(View.GONE);
				holder.tv_asker_text.setText(entity.content);
			} else if (entity.status == 2) {
				holder.tv_asker_text.setVisibility(View.GONE);
				holder.iv_asker_image.setVisibility(View.VISIBLE);
				this.imageLoader.displayImage(entity.content, holder.iv_asker_image, DisplayOptions.getOption());
			}
		}

		// 点击查看原图
		holder.iv_answer_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Passes content as one String extra. The listener is rebound on each getView so
				// it captures this row's entity, not the recycled view's earlier one.
				final Intent intent = new Intent(context, OriImageActivity.class);
				intent.putExtra("url", entity.content);
				context.startActivity(intent);
			}
		});

		// 点击查看原图
		holder.iv_asker_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Like the answer image, this passes only this message's content as "url".
				final Intent intent = new Intent(context, OriImageActivity.class);
				intent.putExtra("url", entity.content);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	static class ViewHolder { // 自定义控件集合
		public RelativeLayout rl_asker;
		public RelativeLayout rl_answer;
		public TextView tv_msg_time;
		public LinearLayout ll_answer;
		public LinearLayout ll_asker;
		public TextView tv_answer_text;
		public TextView tv_asker_text;
		public ImageView iv_answer_image;
		public ImageView iv_asker_image;
		public CircularImage cover_user_answerself; //圆形图片
		public CircularImage cover_user_myself; //圆形图片
	}
}
