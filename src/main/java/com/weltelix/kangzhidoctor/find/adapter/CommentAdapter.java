/*
 * Binds a list of top-level comments to rows showing name, date, content and avatar, each with an
 * embedded MyListView driven by the inner CommentLevelAdapter that shows at most three of that
 * comment's replies. When there are more than three replies, a "more" label shows how many remain.
 * Tapping the row or that label opens CommentItemActivity with the comment id; only the row tap
 * also passes the adapter's type. Both this adapter and CommentLevelAdapter cast the same context,
 * to CallBack and to CallB, so the hosting context must implement both interfaces.
 */
package com.weltelix.kangzhidoctor.find.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.find.activity.CommentItemActivity;
import com.weltelix.kangzhidoctor.find.bean.CommentData;
import com.weltelix.kangzhidoctor.find.bean.CommentDataInfo;
import com.weltelix.kangzhidoctor.find.util.MyListView;
import com.weltelix.kangzhidoctor.find.util.Utils;

import java.util.List;

/**
 * 评论
 * */
public class CommentAdapter extends BaseAdapter{
	private Context context;
	private List<CommentData> result;
	private String type;
	/**
	 * Static, so every instance shares it and each getView call overwrites it. It is handed
	 * straight to the nested adapter, which keeps its own reference to that row's reply list.
	 */
	static List<CommentDataInfo> data;
	public CommentAdapter(Context context, List<CommentData> result, String type) {
		super();
		this.context = context;
		this.result = result;
		// Throws ClassCastException at construction unless the context implements CallBack.
		mCallBack = (CallBack) context;
		this.type = type;
	}

	@Override
	public int getCount() {
		return result.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	private CallBack mCallBack;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		// Inflates once per recycled view and caches the view lookups in the tag, so a reused view
		// skips the findViewById calls.
		if(convertView == null){
			convertView = View.inflate(context, R.layout.item_comment, null);
			hodler = new ViewHodler();
			hodler.name = (TextView) convertView.findViewById(R.id.comm_name);
			hodler.time = (TextView) convertView.findViewById(R.id.com_time);
			hodler.content = (TextView) convertView.findViewById(R.id.com_content);
			hodler.image = (ImageView) convertView.findViewById(R.id.com_image);
			hodler.lv2 = (MyListView) convertView.findViewById(R.id.lv_com2);
			hodler.huifu = (TextView) convertView.findViewById(R.id.com_huifu);
			hodler.more_comment = (TextView) convertView.findViewById(R.id.more_text);
			hodler.layout_parent = (LinearLayout) convertView.findViewById(R.id.layout_parent);
			hodler.item_line = convertView.findViewById(R.id.item_line);
			convertView.setTag(hodler);
		}else{
			hodler = (ViewHodler) convertView.getTag(); 
		}
		final CommentData commentData = result.get(position);
		hodler.name.setText(commentData.getName());
		hodler.time.setText(commentData.getDate());
		hodler.content.setText(commentData.getContent());
		
		// The listener is set again on every bind, so a recycled row opens the comment it
		// currently shows rather than the one it was first built for.
		hodler.layout_parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(context, CommentItemActivity.class);
				in.putExtra("data", commentData.getId());
				in.putExtra("type", type);
				context.startActivity(in);
			}
		});
		
		commentData.getHeadimg();
		Utils.loadImage(hodler.image, commentData.getHeadimg(),	R.drawable.mormal_photo0);
		// This must be non-null, because size() is called on it right away; an empty list hides
		// the divider line.
		data = commentData.getParent();
		Log.i("log", "评论"+data.size());
		if (data.size()==0) {
			hodler.item_line.setVisibility(View.GONE);
		}else {
			hodler.item_line.setVisibility(View.VISIBLE);
		}
		
		// For example, 5 replies put three in the nested list and label this "更多2条回复"; with 3 or
		// fewer replies the label is hidden.
		if (data.size() > 3) {
			hodler.more_comment.setVisibility(View.VISIBLE);
			hodler.more_comment.setText("更多" + (data.size() - 3) + "条回复");
		} else {
			hodler.more_comment.setVisibility(View.GONE);	
		}
		hodler.more_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(context, CommentItemActivity.class);
				in.putExtra("data", commentData.getId());
				context.startActivity(in);
			}
		});
		
		// A new nested adapter is created on every bind, carrying this row's position as
		// pPosition.
		hodler.lv2.setAdapter(new CommentLevelAdapter(context, data, position));
		return convertView;
	}
	/**2级评论*/
	class CommentLevelAdapter extends BaseAdapter{
		private Context context;
		private List<CommentDataInfo> result;
		private CallB mCallB;
		private int pPosition;
		public CommentLevelAdapter(Context context, List<CommentDataInfo> result,
				int pPosition) {
			super();
			this.context = context;
			this.result = result;
			this.pPosition = pPosition;
			// The context must also implement CallB, or construction throws.
			mCallB = (CallB) context;
		}
		@Override
		public int getCount() {
			// Caps the nested list at three rows: 5 replies give 3, 2 give 2, and 0 gives 0.
			return result.size() <= 3? result.size(): 3;
		}

		@Override
		public Object getItem(int position) {
			return result.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHodler hodler;
			if(convertView == null){
				convertView = View.inflate(context, R.layout.item_two_comment, null);
				hodler = new ViewHodler();
				hodler.textView1 = (TextView) convertView.findViewById(R.id.textView1);
				convertView.setTag(hodler);
			}else{
				hodler = (ViewHodler) convertView.getTag(); 
			}
			final CommentDataInfo commentData = result.get(position);
			hodler.textView1.setText(commentData.getName());
			  //把要跳转的部分利用java的html标签带出
			  String target = "<a style=\"text-decoration:none;\" " + "href='username'>" +commentData.getName()+" </a>";
			  
			  String target1 = "<font color=\"#999999\">回复</font><a style=\"color:blue;text-decoration:none;\" " + "href='singstar'>" +" "+ commentData.getToname()+":"+"</a>";
			  
			  String target2 = "<font color=\"#777777\">" + commentData.getContent()+"</font>";
			  target = target + target1+target2;
			  // Html.fromHtml turns the two anchors into URLSpans with the URLs "username" and
			  // "singstar", and the font tags into ForegroundColorSpans.
			  hodler.textView1.setText(Html.fromHtml(target));
			  // Setting a movement method makes taps reach clickable spans and makes the TextView
			  // keep its text as a Spannable, which the cast below relies on, so it must come
			  // before getText.
			  hodler.textView1.setMovementMethod(LinkMovementMethod.getInstance());
			  //这块很重要，主要再次编辑str的内容，让其有url的功能
			  CharSequence text = hodler.textView1.getText() ;
			  int ends = text.length();
				  Spannable spannable =(Spannable)hodler.textView1.getText();
				  ForegroundColorSpan[] colorspans = spannable.getSpans(0, ends, ForegroundColorSpan.class);
				  URLSpan[] urlspan = spannable.getSpans(0, ends, URLSpan.class);
				  // The text is copied and all its spans are cleared. Then each URLSpan is
				  // replaced by a TextViewURLSpan over the same range, and each colour span is
				  // re-added; any other span from fromHtml is dropped.
				  SpannableStringBuilder stylesBuilder = new SpannableStringBuilder(text);
				  stylesBuilder.clearSpans();

				  //设置超链接，便于单击响应事件
				  for (URLSpan url : urlspan) {
				      TextViewURLSpan myURLSpan = new TextViewURLSpan(url.getURL());
				      stylesBuilder.setSpan(myURLSpan, spannable.getSpanStart(url),
				              spannable.getSpanEnd(url),
				              Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				  }
				  //设置颜色
				  for(ForegroundColorSpan colorspan: colorspans) {
				      stylesBuilder.setSpan(colorspan, spannable.getSpanStart(colorspan),
				              spannable.getSpanEnd(colorspan),
				              Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				  }

			  hodler.textView1.setText(stylesBuilder);
			return convertView;
		}
		class ViewHodler{
			TextView textView1;
		}
		/**
		 * Draws link text in the comment_name colour without an underline.
		 */
		private class TextViewURLSpan extends ClickableSpan{

			  private String clickString;

			  public TextViewURLSpan(String clickString){
			   this.clickString = clickString;
			  }

			  @Override
			  public void updateDrawState(TextPaint ds) {
				   ds.setColor(context.getResources().getColor(
							R.color.comment_name));
			   ds.setUnderlineText(false);//去掉超链接的下划线
			  }
			  @Override
			  public void onClick(View widget) {
			  
			  
			  }
			 }
	}
	
	  public interface CallB {
			public void call(int pPosition, int position, int type);
		}
	/**
	 * Caches the views of one item_comment row for reuse.
	 */
	class ViewHodler{
		TextView name;
		TextView time;
		TextView content;
		ImageView image;
		MyListView lv2;
		LinearLayout layout_parent;
		TextView com_count;
		TextView huifu;//回复
		TextView more_comment;
		View item_line;
	}
	public interface CallBack{
		public void callBack(int position);
	}
}
