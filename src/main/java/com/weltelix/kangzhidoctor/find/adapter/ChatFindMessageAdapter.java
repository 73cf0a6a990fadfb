/*
 * Chat list adapter that picks a row layout from each ChatTextInfoData's direction (1 received, 0
 * sent) and message type (1 text, 2 image, 3 case card). getView first inflates the matching
 * layout and finds its views. A second pass then fills them by type alone, because both directions
 * expose the same view roles. Tapping an image opens ScalePicActivity with the full image, and
 * tapping a case card opens BidWapActivity with the case's bid.
 */
package com.weltelix.kangzhidoctor.find.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.find.activity.BidWapActivity;
import com.weltelix.kangzhidoctor.find.activity.ScalePicActivity;
import com.weltelix.kangzhidoctor.find.bean.ChatTextInfoData;
import com.weltelix.kangzhidoctor.find.util.Utils;

import java.util.List;

public class ChatFindMessageAdapter extends BaseAdapter {

	private List<ChatTextInfoData> mDatas;
	private LayoutInflater mInflater;
	private Context context;

	public ChatFindMessageAdapter(Context context, List<ChatTextInfoData> datas) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		mDatas = datas;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Final so the click listeners below capture this row's message.
		final ChatTextInfoData chatMessage = mDatas.get(position);
		// All start null. Only the views of the layout chosen below are set, and the fill pass
		// reads only those that belong to the same type.
		TextView createDate = null, content = null, bl_tv1 = null, bl_tv2 = null, bl_tv3 = null, bl_content = null;
		ImageView image = null, touxiang = null, bl_image = null;
		LinearLayout layout_bingli = null;
		// Received rows test getPosition(), while sent rows read the position field directly. For
		// position 0 or 1 with type 1–3, convertView is always replaced by a fresh inflation, so a
		// recycled row of a different kind is never shown.
		if (chatMessage.getPosition() == 1) {// --------接收出来的消息
			if (chatMessage.getType() == 1) {// -------文字消息
				convertView = mInflater.inflate(R.layout.main_chat_from_msg,
						parent, false);
				touxiang = (ImageView) convertView
						.findViewById(R.id.chat_from_icon);
				createDate = (TextView) convertView
						.findViewById(R.id.chat_from_createDate);
				content = (TextView) convertView.findViewById(R.id.chat_content);

			} else if (chatMessage.getType() == 2) {// ------图片消息
				convertView = mInflater.inflate(R.layout.main_chat_from_img,
						parent, false);
				createDate = (TextView) convertView
						.findViewById(R.id.chat_from_createDate);
				image = (ImageView) convertView.findViewById(R.id.chat_image);
				touxiang = (ImageView) convertView
						.findViewById(R.id.chat_from_icon);

			} else if (chatMessage.getType() == 3) {// ------病例消息
				// Inflated with a null parent, unlike the received text and image rows, so this
				// root's layout parameters from XML are not applied by the inflater.
				convertView = mInflater.inflate(R.layout.main_chat_from_bl,
						null);
				layout_bingli = (LinearLayout) convertView
						.findViewById(R.id.layout_bingli);
				createDate = (TextView) convertView
						.findViewById(R.id.chat_from_createDate);
				touxiang = (ImageView) convertView
						.findViewById(R.id.chat_from_icon);

				bl_tv1 = (TextView) convertView.findViewById(R.id.bl_textView1);
				bl_tv2 = (TextView) convertView.findViewById(R.id.bl_textView2);
				bl_tv3 = (TextView) convertView.findViewById(R.id.bl_textView3);
				bl_content = (TextView) convertView.findViewById(R.id.bl_content);
				bl_image = (ImageView) convertView.findViewById(R.id.bl_image);
			}

		}

		else if (chatMessage.position == 0) {// -----------发送出去的消息
			if (chatMessage.getType() == 1) {// -------发送出的文字消息
				convertView = mInflater.inflate(R.layout.main_chat_send_msg,
						null);
				createDate = (TextView) convertView
						.findViewById(R.id.chat_send_createDate);
				content = (TextView) convertView.findViewById(R.id.chat_content);
				touxiang = (ImageView) convertView
						.findViewById(R.id.chat_send_icon);
			} else if (chatMessage.getType() == 2) {// -------发送图片消息
				convertView = mInflater.inflate(R.layout.main_chat_send_img,
						null);
				createDate = (TextView) convertView
						.findViewById(R.id.chat_send_createDate);
				image = (ImageView) convertView.findViewById(R.id.chat_image);
				touxiang = (ImageView) convertView
						.findViewById(R.id.chat_send_icon);

			} else if (chatMessage.getType() == 3) {// ------发送病例消息
				convertView = mInflater.inflate(R.layout.main_chat_send_bl,
						null);
				// The sent case layout uses id bi_layout for the card container, while the
				// received one uses layout_bingli.
				layout_bingli = (LinearLayout) convertView
						.findViewById(R.id.bi_layout);
				createDate = (TextView) convertView
						.findViewById(R.id.chat_send_createDate);
				touxiang = (ImageView) convertView
						.findViewById(R.id.chat_send_icon);

				bl_tv1 = (TextView) convertView.findViewById(R.id.bl_textView1);
				bl_tv2 = (TextView) convertView.findViewById(R.id.bl_textView2);
				bl_tv3 = (TextView) convertView.findViewById(R.id.bl_textView3);
				bl_content = (TextView) convertView.findViewById(R.id.bl_content);
				bl_image = (ImageView) convertView.findViewById(R.id.bl_image);
			}
		}
		Log.e("log", chatMessage.position + "------");
		// Branches only on type because the references found above have the same roles in both
		// directions.
		if (chatMessage.getType() == 1) {// -------文字消息
			Utils.loadImage(touxiang, chatMessage.getHeadimg(),
					R.drawable.mormal_photo0);
			createDate.setText(chatMessage.getAddtime());
			content.setText(chatMessage.getTitle());
		} else if (chatMessage.getType() == 2) {// -------图片消息
			Utils.loadImage(touxiang, chatMessage.getHeadimg(),
					R.drawable.mormal_photo0);
			createDate.setText(chatMessage.getAddtime());
			// Shows the thumbnail, with none_pic as placeholder. The tap handler passes the full
			// image path instead.
			Utils.loadImage(image, chatMessage.thumb, R.drawable.none_pic);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent in = new Intent(context, ScalePicActivity.class);
					in.putExtra("picPath", chatMessage.image);
					context.startActivity(in);
					Log.d("log", "_______________");
				}
			});

		} else if (chatMessage.getType() == 3) {// ------病例消息
			Utils.loadImage(touxiang, chatMessage.getHeadimg(),
					R.drawable.mormal_photo0);
			Utils.loadImage(bl_image, chatMessage.getThumb(),
					R.drawable.none_pic);
			createDate.setText(chatMessage.getAddtime());
			bl_tv1.setText(chatMessage.getName());
			bl_tv2.setText(chatMessage.getSex());
			bl_tv3.setText(chatMessage.getDiagnosis());
			bl_content.setText(chatMessage.getBasiccondition());
			layout_bingli.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Log.i("chat_case", "~~~~~~~~~~~~~~`");
					Intent tobingli = new Intent(context,
							BidWapActivity.class);

					tobingli.putExtra("bid", chatMessage.getBid());

					// The case page is always opened with type "1", whatever the message's own
					// data.
					tobingli.putExtra("type", "1");
					context.startActivity(tobingli);
				}
			});

		}
		return convertView;
	}

}
