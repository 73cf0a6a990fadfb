/*
 * Lists every reply to a comment, without a cap, as one rich-text line each. It builds the same
 * HTML-to-span markup as CommentAdapter's nested adapter. Each rebuilt link span remembers its row
 * position. A tap on it reports back to the hosting context through CallB: code 1 for the
 * "username" link and code 2 for the "singstar" link. The context must implement CallB.
 */
package com.weltelix.kangzhidoctor.find.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.find.bean.CommentDataInfo;

import java.util.List;

/**
 * 评论 图文详情Adapter
 *
 */
public class CommentItemAdapter extends BaseAdapter {

	private Context context;
	private List<CommentDataInfo> result;


	public CommentItemAdapter(Context context, List<CommentDataInfo> result) {
		super();
		this.context = context;
		this.result = result;
		// Throws ClassCastException at construction unless the context implements CallB.
		mCallB = (CallB) context;
	}

	@Override
	public int getCount() {
		return result.size();
	}

	@Override
	public Object getItem(int position) {
		return result.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Set to the last position passed to getView; the link spans use the position they captured
	 * themselves instead.
	 */
	int mPosition;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		mPosition = position;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_comment_xiangqing, null);
			hodler = new ViewHodler();
			hodler.textView1 = (TextView) convertView
					.findViewById(R.id.textView1);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		final CommentDataInfo commentData = result.get(position);
		hodler.textView1.setText(commentData.getName());
		// 把要跳转的部分利用java的html标签带出
		String target = "<a style=\"text-decoration:none;\" " + "href='username'>"
				+ commentData.getName() + " </a>";

		String target1 = "<font color=\"#999999\">回复</font><a style=\"color:blue;text-decoration:none;\" "
				+ "href='singstar'>"
				+ " "
				+ commentData.getToname()
				+ ":" + "</a>";

		String target2 = "<font color=\"#777777\">" + commentData.getContent()
				+ "</font>";
		target = target + target1 + target2;
		hodler.textView1.setText(Html.fromHtml(target));
		// It must be set before getText below, so that the text is stored as a Spannable and the
		// cast succeeds.
		hodler.textView1.setMovementMethod(LinkMovementMethod.getInstance());
		// 这块很重要，主要再次编辑str的内容，让其有url的功能
		CharSequence text = hodler.textView1.getText();
		int ends = text.length();
		Spannable spannable = (Spannable) hodler.textView1.getText();
		ForegroundColorSpan[] colorspans = spannable.getSpans(0, ends,
				ForegroundColorSpan.class);
		URLSpan[] urlspan = spannable.getSpans(0, ends, URLSpan.class);
		SpannableStringBuilder stylesBuilder = new SpannableStringBuilder(text);
		// Clears every span and rebuilds only two kinds: the links as TextViewURLSpan over the
		// same range, and the colour spans unchanged.
		stylesBuilder.clearSpans();
		
		// 设置超链接，便于单击响应事件
		for (URLSpan url : urlspan) {
			// Spans are rebuilt on every bind, so a recycled row's links carry its current
			// position.
			TextViewURLSpan myURLSpan = new TextViewURLSpan(url.getURL(), position);
			stylesBuilder.setSpan(myURLSpan, spannable.getSpanStart(url),
					spannable.getSpanEnd(url),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// 设置颜色
		for (ForegroundColorSpan colorspan : colorspans) {
			stylesBuilder.setSpan(colorspan,
					spannable.getSpanStart(colorspan),
					spannable.getSpanEnd(colorspan),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		hodler.textView1.setText(stylesBuilder);
		return convertView;
	}

	class ViewHodler {
		TextView textView1;
		TextView com_two_content;
		TextView textView3;
	}

	private CallB mCallB;

	public interface CallB {
		public void call(int pPosition, int position);
	}

	private class TextViewURLSpan extends ClickableSpan {

		private String clickString;
		// 该链接所在的条目位置
		private int itemPosition;

		public TextViewURLSpan(String clickString, int itemPosition) {
			this.clickString = clickString;
			this.itemPosition = itemPosition;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(context.getResources().getColor(R.color.comment_name));
			ds.setUnderlineText(false);// 去掉超链接的下划线
		}

		/**
		 * For example, tapping the replier name in row 4 calls call(4, 1), and tapping the
		 * replied-to name calls call(4, 2); any other URL does nothing.
		 */
		@Override
		public void onClick(View widget) {
			if (clickString.equals("username")) {
				mCallB.call(itemPosition, 1);
			} else if (clickString.equals("singstar")) {
				mCallB.call(itemPosition, 2);
			}
		}
	}
}
