/*
 * Binds a list of ChaKanData messages to chat rows, drawing each one in the answer panel (position
 * 1) or the asker panel (position 0) as text (status 1) or as an image loaded from the URL in
 * content (status 2). getView inflates item_chatting_list only for new rows and keeps their child
 * views in a ViewHolder set as the row tag, so recycled rows are only rebound. Tapping an answer
 * image opens OriImageActivity with every image URL that getUrl gathers from the list, plus the
 * index of the tapped one. The adapter keeps the caller's list instance, so later edits to that
 * list show up in getCount and getView.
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
import com.weltelix.kangzhidoctor.model.ChaKanWentiModel;
import com.weltelix.kangzhidoctor.wenzhen.activity.ChatMsgActivity;
import com.weltelix.kangzhidoctor.wenzhen.activity.OriImageActivity;
import com.weltelix.kangzhidoctor.wenzhen.util.DisplayOptions;
import com.weltelix.kangzhidoctor.wenzhen.view.CircularImage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 包名 : com.weltelix.kangzhidoctor.wenzhen.adapter
 */
public class ChatMsgAdapter extends BaseAdapter {
	private static final String TAG = ChatMsgViewAdapter.class.getSimpleName();
	/**
	 * One shared loader instance; every avatar and picture here is loaded through it with
	 * DisplayOptions.getOption().
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private Context context;
	private LayoutInflater mInflater;
	/**
	 * May be null: getCount then reports zero rows, but getItem and getView index it directly.
	 */
	private List<ChaKanWentiModel.ChaKanData> mDataArrays;

	/**
	 * The activity is kept as a plain Context, used to inflate rows and to start the image viewer.
	 */
	public ChatMsgAdapter(final ChatMsgActivity context, final List<ChaKanWentiModel.ChaKanData> data) {
		this.context = context;
		mDataArrays = data;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list asks for no rows.
		return mDataArrays == null ? 0 : mDataArrays.size();
	}

	@Override
	public Object getItem(final int position) {
		return mDataArrays.get(position);
	}

	@Override
	public long getItemId(final int position) {
		// Row index serves as the id, so ids shift when messages are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final ChaKanWentiModel.ChaKanData entity = mDataArrays.get(position);
		ViewHolder holder;
		// Every bind writes an info log line with the message's toString.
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

			// Storing the holder as the tag lets recycled rows skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The time is set on every row, whichever side the message is on.
		holder.tv_msg_time.setText(entity.pub_time);

		// Both panels' visibility is set on each bind because a recycled row may last have shown
		// the other side. A position other than 0 or 1 changes neither panel, so the row keeps the
		// panels from its previous message.
		if (entity.position == 1) {
			holder.rl_answer.setVisibility(View.VISIBLE);
			holder.rl_asker.setVisibility(View.GONE);
			this.imageLoader.displayImage(entity.headimg, holder.cover_user_answerself, DisplayOptions.getOption());

			// Status 1 shows content as text and status 2 treats content as an image URL. Any
			// other status leaves the text and image views as the recycled row had them.
			if (entity.status == 1) {
				holder.iv_answer_image.setVisibility(View.GONE);
				holder.tv_answer_text.setVisibility(View.VISIBLE);
				holder.tv_answer_text.setText(entity.content);
			} else if (entity.status == 2) {
				holder.iv_answer_image.setVisibility(View.VISIBLE);
				holder.tv_answer_text.setVisibility(View.GONE);
				holder.tv_answer_text.setText(entity.content);
				this.imageLoader.displayImage(entity.content, holder.iv_answer_image, DisplayOptions.getOption());
			}

		} else if (entity.position == 0) {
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

		// The listener is replaced on every bind so that it refers to this row's entity and not to
		// the message the recycled view showed before.
		holder.iv_answer_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				final Intent intent = new Intent(context, OriImageActivity.class);
				final ArrayList<String> url = getUrl();
				intent.putExtra("url", url);
				// Example: with messages [text, image A, text, image B], getUrl returns [A, B], so
				// tapping B sends index 1. If this row's content is not in the list, for example
				// because it is empty, indexOf gives -1.
				intent.putExtra("position", url.indexOf(entity.content));
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Builds a new list of the content of every status 2 message with non-empty content, in list
	 * order. A null list gives an empty result.
	 */
	private ArrayList<String> getUrl() {
		final ArrayList<String> list = new ArrayList<>();
		if(mDataArrays != null) {
			for (final ChaKanWentiModel.ChaKanData data : mDataArrays) {
				if(2 == data.status && !TextUtils.isEmpty(data.content)) {
					list.add(data.content);
				}
			}
		}
		return list;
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
