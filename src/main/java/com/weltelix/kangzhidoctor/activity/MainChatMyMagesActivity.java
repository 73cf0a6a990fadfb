/*
 * Runs a two-sided chat screen: it builds the views and list adapter, then fires a "KB_letterInfo"
 * RequestTask. Typed text becomes a type 1 row, and a camera or gallery picture becomes a type 2
 * row; both are appended to mTalkList and the list scrolls to the end. Binding a row in getView
 * starts its network send: RequestTask for text, grouped by the send counter index, and
 * SendImagesTask for pictures, grouped by file path. The two upload maps pair each pending bean
 * with its status flag view. ImageGetterUtil supplies inline pictures for HTML rows from a local
 * folder, downloading and caching any missing ones before rendering the text again.
 */
package com.weltelix.kangzhidoctor.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.application.BaseApplication;
import com.weltelix.kangzhidoctor.application.listener.UploadDataListener;
import com.weltelix.kangzhidoctor.application.network.AsyncImageLoader;
import com.weltelix.kangzhidoctor.application.network.RequestTask;
import com.weltelix.kangzhidoctor.application.network.SendImagesTask;
import com.weltelix.kangzhidoctor.application.util.BitmapUtil;
import com.weltelix.kangzhidoctor.application.util.ConstantsUtil;
import com.weltelix.kangzhidoctor.application.util.LoadingView;
import com.weltelix.kangzhidoctor.fragment.CaseHistoryFragment;
import com.weltelix.kangzhidoctor.model.TalkPrivateBean;
import com.weltelix.kangzhidoctor.model.TalkPrivateList;
import com.weltelix.kangzhidoctor.model.User;
import com.weltelix.kangzhidoctor.network.FinalBitmap;
import com.weltelix.kangzhidoctor.wenzhen.util.CameraUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

import me.maxwin.view.XListView;

/**
 * SimpleDateFormat is suppressed because the HH:mm:ss formatter is built without an explicit
 * Locale.
 */
@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class MainChatMyMagesActivity extends BaseActivity implements
		UploadDataListener, XListView.IXListViewListener {

	// Clicks go to onClick, which appends a row only after vertify accepts the text.
	private Button seBt;// 发送


	private TextView tvName1;// 提问标题
	private TextView tvText1;// 返回


	private ImageView mView;// 添加
	// Attachment panel holding the camera, gallery, disease and close items; the add image toggles
	// it, and clicking the text box or the close item hides it.
	private LinearLayout lvCH1;
	private RelativeLayout lvCamera;// 拍照
	private RelativeLayout lvPhotograph;// 图库
	private RelativeLayout lvDisease;// 疾病库
	private RelativeLayout lvDelete;
	// Rows are rendered by TalkAdapter; setListViewToBottom moves the selection after each append.
	private ListView mXListView;
	private TalkAdapter mTalkAdapter;
	// Single backing list for the adapter; getCount, getItem, getView and both mutators all read
	// or change it, so setViews creates it before the adapter is attached.
	private ArrayList<TalkPrivateBean> mTalkList;
	private final static int SEL_PAI_ZHAO = 2;// 其中一个监听的请求
	private SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
	// Names camera files after the capture time to the second, giving a 14-digit name followed by
	// ".jpg".
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
			"yyyyMMddHHmmss", Locale.CHINA);
	// Shared instance taken in setViews; getView uses it to show head images from
	// BaseApplication.ip plus a relative photo path.
	private FinalBitmap fb; // 图片下载缓存
	private AQuery aq;
	private LoadingView loadview;

	// Holds only the file name, not the full path; the camera branch of onClick sets it and
	// onActivityResult resolves it against the same folder for request 17.
	private String photoPath = null;
	// Sent as the doc_id value in the image upload query built by getUploadPictureRepair.
	private String friendUserId;// 好友用户的ID

	// Action name of the latest request: "KB_letterInfo" for the initial load, "KB_talk" after
	// each send.
	private String currentAction;
	// Supplies the doctor avatar, name and title for answer rows (type 0, toFlag 2); setViews
	// creates it empty, so those rows show these only once its fields hold values.
	private TalkPrivateList mytalk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Keeps the keyboard closed when the screen opens, so the chat list is what shows first.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.main_chat_my_mages_layout);

		// initViews must run before setViews because setViews attaches the adapter to mXListView;
		// onfresh comes last so the request starts once the screen is built.
		initViews();
		setViews();
		onfresh();
	}

	private void setViews() {

		loadview=new LoadingView(this);
		fb = FinalBitmap.getInstance();
		
		mytalk=new TalkPrivateList();
		
		
		
		
		mTalkList = new ArrayList<TalkPrivateBean>();

		// Inner class, so it reads and writes the outer mTalkList directly instead of holding its
		// own copy.
		mTalkAdapter = new TalkAdapter(this);

		mXListView.setAdapter(mTalkAdapter);

		// Keyed by image path in insertion order; each new path is handed alone to the image
		// upload task.
		uploadImageMap = new LinkedHashMap<String, HashMap<TalkPrivateBean, ImageView>>();
		uploadTextMap = new HashMap<Integer, HashMap<TalkPrivateBean, ImageView>>();
	}

	// Send counter: -1 means nothing has been sent yet. Each send raises it before its row is
	// appended, so the first send uses 0 and getView registers that text under the current value.
	private int index = -1;

	// Starts the initial load; RequestTask receives the query pair and body as its two string
	// arguments.
	private void onfresh() {
		currentAction = "KB_letterInfo";
		new RequestTask(this, currentAction).execute(new String[] {
				getRequestPair(), getBody() });
	}

	private String getBody() {

		return null;
	}

	private String getRequestPair() {

		return null;
	}

	/** 图片存转化的Map,包含图片的路径 */
	private LinkedHashMap<String, HashMap<TalkPrivateBean, ImageView>> uploadImageMap;

	// Keyed by send index; each entry pairs the sent text bean with the flag view shown while
	// isuploadSuccess is false.
	private HashMap<Integer, HashMap<TalkPrivateBean, ImageView>> uploadTextMap;

	private void initViews() {

		myEditText = (EditText) this
				.findViewById(R.id.stretch_chat_main_background_1_et);
		// Clicking the text box hides the attachment panel, as the matching onClick case shows.
		myEditText.setOnClickListener(this);

		mXListView = (ListView) this
				.findViewById(R.id.raise_question_more_question_detail_xlistview);
		seBt = (Button) this.findViewById(R.id.send_chat_button_bt1);

		seBt.setOnClickListener(this);
		lvCH1 = (LinearLayout) this
				.findViewById(R.id.lv1_conceal_show_linarlayout);
		lvCH1.setOnClickListener(this);

		mView = (ImageView) this.findViewById(R.id.chat_tian_jia_image_view);
		mView.setOnClickListener(this);

		lvDelete = (RelativeLayout) this
				.findViewById(R.id.lv4_chat_delete_image_linearlayout);
		lvDelete.setOnClickListener(this);

		tvName1 = (TextView) this.findViewById(R.id.title_name);
		tvText1 = (TextView) this.findViewById(R.id.title_return);
		tvName1.setText("来自李华的提问");
		tvText1.setText("返回");
		tvText1.setOnClickListener(this);

		lvCamera = (RelativeLayout) this
				.findViewById(R.id.lv2_chat_camera_image_Relativelayout);
		lvCamera.setOnClickListener(this);

		lvPhotograph = (RelativeLayout) this
				.findViewById(R.id.lv1_chat_photograph_image_RelativeLayout);

		lvPhotograph.setOnClickListener(this);
		lvDisease = (RelativeLayout) this
				.findViewById(R.id.lv3_chat_disease_image_RelativeLayout);
		lvDisease.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Add image: opening the panel hides the keyboard, and closing it asks for the keyboard on
		// the text box, so the panel and keyboard do not stay open together.
		case R.id.chat_tian_jia_image_view:
			// 添加

			if (lvCH1.getVisibility() == View.GONE) {

				lvCH1.setVisibility(View.VISIBLE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mView.getWindowToken(), 0);
			} else if (lvCH1.getVisibility() == View.VISIBLE) {
				lvCH1.setVisibility(View.GONE);

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(myEditText, InputMethodManager.SHOW_IMPLICIT);
			}

			break;

		case R.id.stretch_chat_main_background_1_et:
			lvCH1.setVisibility(View.GONE);
			break;

		case R.id.lv4_chat_delete_image_linearlayout:
			// 移除
			lvCH1.setVisibility(View.GONE);
			break;

		case R.id.send_chat_button_bt1:
			// index rises before the row is appended, so the getView call that follows sees the
			// new value. Example: first send, -1 becomes 0; getView finds no entry under 0,
			// creates one and starts a "KB_talk" RequestTask.
			if (vertify()) {
				index++;
				currentAction = "KB_talk";
				TalkPrivateBean talkbean = new TalkPrivateBean();
				// Type 1 marks text typed on this device; getView draws it on the question side.
				talkbean.type = 1;
				talkbean.content = myEditText.getText().toString();
				mTalkAdapter.addTalkBean(talkbean);
				setListViewToBottom();
			}
			break;

		case R.id.lv2_chat_camera_image_Relativelayout:

			// 相机
			Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The folder must exist before its Uri goes to the camera, or the capture would have
			// nowhere to be written.
			if (!ConstantsUtil.IMAGE_CAMERA_SAVE_FILE.exists()) {

				ConstantsUtil.IMAGE_CAMERA_SAVE_FILE.mkdirs();
			}
			// The assignment inside the expression stores the timestamp file name in photoPath, so
			// onActivityResult can find the same file.
			intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri
					.fromFile(new File(ConstantsUtil.IMAGE_CAMERA_SAVE_FILE, (photoPath = simpleDateFormat
							.format(new Date(System.currentTimeMillis()))
							+ ".jpg"))));
			// Request code 17 is the camera; the gallery below uses 18, and onActivityResult
			// branches on these two values.
			startActivityForResult(intent1, 17);

			break;

		case R.id.lv1_chat_photograph_image_RelativeLayout:

			// 相册

			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");

			startActivityForResult(intent, 18);

			break;

		case R.id.lv3_chat_disease_image_RelativeLayout:

			// Opens FunctionActivity with the extra "index" set to 1.
			Intent intent2 = new Intent();
			intent2.setClass(MainChatMyMagesActivity.this,
					FunctionActivity.class).putExtra("index", 1);
			startActivity(intent2);
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The camera (17) wrote photoPath; the gallery (18) hands back the picture's Uri. The
		// picture becomes a type 2 row, which getView shows and hands to the image upload.
		String path = null;
		if (resultCode == RESULT_OK && requestCode == 17) {
			path = new File(ConstantsUtil.IMAGE_CAMERA_SAVE_FILE, photoPath).getAbsolutePath();
		} else if (resultCode == RESULT_OK && requestCode == 18 && data != null) {
			path = CameraUtil.getImageAbsolutePath(this, data.getData());
		}
		// A cancelled capture or pick leaves path null, so no bitmap is decoded and no row is
		// added.
		Bitmap bitmap = path == null ? null : BitmapUtil.decodeBitmap(Uri.fromFile(new File(path)), 480, 800);
		if (bitmap != null) {
			TalkPrivateBean talkbean = new TalkPrivateBean();
			talkbean.type = 2;
			talkbean.askBt = bitmap;
			talkbean.askBtPath = path;
			mTalkAdapter.addTalkBean(talkbean);
			setListViewToBottom();
		}
	}

	// 设置listView 显示在最下方
	private void setListViewToBottom() {
		// Posting defers the scroll until the list has processed the adapter change made just
		// before.
		mXListView.post(new Runnable() {
			@Override
			public void run() {
				mXListView.setSelection(mXListView.getBottom());
			}
		});
	}

	// Trims before comparing, so whitespace-only input counts as empty: "  " becomes "", a toast
	// is shown and false is returned.
	private boolean vertify() {
		if ("".equals(myEditText.getText().toString().trim())) {
			Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void requestCompleted(String response, String currentAction) {

	}

	@Override
	public void uploadPictureProcess(String filePath, String imgTag) {

	}

	// Builds the image upload query by appending to requestPrefex, e.g. prefix +
	// "&action=KB_talkImg&token=T&user_id=U&doc_id=D&index_to=1", with values taken from the
	// current User and friendUserId.
	private String getUploadPictureRepair() {
		StringBuilder sb = new StringBuilder(requestPrefex + "&");
		sb.append("action=KB_talkImg");
				sb.append("&token="+User.getUser().token+"&user_id="+User.getUser().id+"&doc_id="+friendUserId+"&index_to="+1);

		return sb.toString();
	}

	private EditText myEditText;

	// Both mutators change the outer mTalkList and then call notifyDataSetChanged, so the list
	// redraws and getView runs again for the visible rows.
	private class TalkAdapter extends BaseAdapter {

		Context context;

		public TalkAdapter(Context context) {
			this.context = context;
		}

		public void addTalkBean(TalkPrivateBean talkBean) {
			mTalkList.add(talkBean);
			notifyDataSetChanged();
		}

		/**
		 * Clears before copying, so talkList must be a different list from mTalkList or the result
		 * is empty.
		 */
		public void resetTalkList(ArrayList<TalkPrivateBean> talkList) {
			mTalkList.clear();
			mTalkList.addAll(talkList);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mTalkList.size();
		}

		@Override
		public Object getItem(int position) {
			return mTalkList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as its id; rows have no stable identifiers of their own.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = null;
			final ViewHolder holder;
			// Recycled rows reuse their ViewHolder from the tag, including its two ImageGetterUtil
			// instances, which are created only when a row is first inflated.
			if (convertView != null) {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			} else {
				view = LayoutInflater.from(context).inflate(
						R.layout.main_talk_mage_list, parent, false);
				holder = new ViewHolder();
				holder.answerImageGetter = new ImageGetterUtil();
				holder.questionImageGetter = new ImageGetterUtil();
				holder.answerHeadImage = (CircleImageView) view
						.findViewById(R.id.main_chat_to_right_circleImageView1);
				holder.answerContentText = (TextView) view
						.findViewById(R.id.answer_content_text);
				holder.answerZhicheng = (TextView) view
						.findViewById(R.id.answer_zhicheng);
				holder.answerName = (TextView) view
						.findViewById(R.id.answer_nickname);
				holder.answerContentImage = (ImageView) view
						.findViewById(R.id.answer_content_image);

				holder.questionHeadImage = (ImageView) view
						.findViewById(R.id.iv_question_headview);
				holder.questionContentText = (TextView) view
						.findViewById(R.id.question_content_text);
				holder.questionName = (TextView) view
						.findViewById(R.id.question_nickname);
				holder.questionContentImage = (ImageView) view
						.findViewById(R.id.question_content_image);
				holder.questionContentSuccessFlagImage = (ImageView) view
						.findViewById(R.id.question_content_issuccess_image);

				holder.view1 = view.findViewById(R.id.view1);
				holder.view2 = view.findViewById(R.id.view2);

				holder.answerLL = (LinearLayout) view
						.findViewById(R.id.answer_linearlayout);
				holder.questionLL = (LinearLayout) view
						.findViewById(R.id.question_linearlayout);

				holder.answerRL = (RelativeLayout) view
						.findViewById(R.id.answer_relativelayout);
				holder.questionRL = (RelativeLayout) view
						.findViewById(R.id.question_relativelayout);

				view.setTag(holder);
			}
			final TalkPrivateBean talkbean = mTalkList.get(position);
			// Type 0 is text with toFlag 1 (question side) or 2 (answer side); type 1 is text
			// typed here; type 2 is a picture. Each branch sets both sides' visibility because a
			// recycled row keeps the state of whatever it showed before.
			switch (talkbean.type) {
			case 0:// 文本
				if (talkbean.toFlag == 1) { // 文本为提问
					holder.answerLL.setVisibility(View.GONE);
					holder.answerRL.setVisibility(View.GONE);
					holder.view1.setVisibility(View.GONE);
					// A recycled row may still carry a click listener from an answer binding, so
					// it is cleared here.
					holder.answerHeadImage.setOnClickListener(null);
					
					
					holder.questionLL.setVisibility(View.VISIBLE);
					holder.questionRL.setVisibility(View.VISIBLE);
					holder.view2.setVisibility(View.VISIBLE);

					
					// The tag holds the same URL that is passed to fb.display.
					if (User.getUser().photoPath != null) {
						holder.questionHeadImage.setTag(BaseApplication.ip
								+ User.getUser().photoPath);
						fb.display(holder.questionHeadImage, BaseApplication.ip
								+ User.getUser().photoPath, true);
					}
					holder.questionName.setText(User.getUser().nickName);

					holder.questionContentSuccessFlagImage
							.setVisibility(View.GONE);

					holder.questionContentImage.setVisibility(View.GONE);
					holder.questionContentText.setVisibility(View.VISIBLE);
					// The getter is given the target view and raw HTML before parsing, so when a
					// missing picture arrives later it can render the same content into the same
					// view again.
					holder.questionImageGetter.text = holder.questionContentText;
					holder.questionImageGetter.html = talkbean.content;
					holder.questionContentText.setText(Html.fromHtml(talkbean.content,
							holder.questionImageGetter, null));
					holder.questionContentText.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							
							// Opens the image viewer only when the HTML contains an img tag,
							// passing the whole HTML as "content".
							if(talkbean.content.contains("<img")){
								Intent intent=new Intent(MainChatMyMagesActivity.this, ImageScanActivity.class);
								intent.putExtra("content", talkbean.content);
								
								startActivity(intent);
							}
							
						}
					});

				} else if (talkbean.toFlag == 2) { // 文本为回答
					holder.questionLL.setVisibility(View.GONE);
					holder.questionRL.setVisibility(View.GONE);
					holder.questionContentSuccessFlagImage
							.setVisibility(View.GONE);

					holder.view2.setVisibility(View.GONE);
					holder.answerLL.setVisibility(View.VISIBLE);
					holder.answerRL.setVisibility(View.VISIBLE);
					holder.view1.setVisibility(View.VISIBLE);
					
					// The doctor avatar is loaded only when docImg is non-null and non-empty.
					if(mytalk.docImg!=null&&!"".equals(mytalk.docImg)){

						holder.answerHeadImage.setTag(BaseApplication.ip
								+ mytalk.docImg);

						fb.display(holder.answerHeadImage, BaseApplication.ip
								+ mytalk.docImg, true);
					}
					
					holder.answerHeadImage.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
						}
					});
					holder.answerContentImage.setVisibility(View.GONE);
					holder.answerContentText.setVisibility(View.VISIBLE);
					// Same pattern as the question side: the getter keeps the answer view and HTML
					// so a picture that loads later renders the content again.
					holder.answerImageGetter.text = holder.answerContentText;
					holder.answerImageGetter.html = talkbean.content;
					holder.answerContentText.setText(Html.fromHtml(talkbean.content,
							holder.answerImageGetter, null));

					holder.answerName.setText(mytalk.docName);
					holder.answerZhicheng.setText(mytalk.desc);
					
					
					holder.answerContentText.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							
							if(talkbean.content.contains("<img")){
								Intent intent=new Intent(MainChatMyMagesActivity.this, ImageScanActivity.class);
								intent.putExtra("content", talkbean.content);
								
								startActivity(intent);
							}
							
						}
					});
					
				}
				break;
			case 1:// 发送的文本
				holder.questionLL.setVisibility(View.VISIBLE);
				holder.questionRL.setVisibility(View.VISIBLE);
				holder.answerLL.setVisibility(View.GONE);
				holder.answerRL.setVisibility(View.GONE);
				holder.view1.setVisibility(View.GONE);
				holder.view2.setVisibility(View.VISIBLE);

				if (User.getUser().photoPath != null
						&& !"".equals(User.getUser().photoPath)) {

					holder.questionHeadImage.setTag(BaseApplication.ip
							+ User.getUser().photoPath);

					fb.display(holder.questionHeadImage, BaseApplication.ip
							+ User.getUser().photoPath, true);
				}
				holder.questionName.setText(User.getUser().nickName);

				// The status flag shows while the text has not been marked as sent.
				if (!talkbean.isuploadSuccess) {
					holder.questionContentSuccessFlagImage
							.setVisibility(View.VISIBLE);
				}
				holder.questionContentImage.setVisibility(View.GONE);
				holder.questionContentText.setVisibility(View.VISIBLE);
				holder.questionContentText.setText(talkbean.content);

				// getView runs for every visible row on each redraw, so the containsKey check
				// makes only the first bind under an index start a RequestTask; later binds add
				// the bean and view to that entry. Nothing registers while index is still -1.
				if (index != -1 && !talkbean.isuploadSuccess) {
					
					
					if (uploadTextMap.containsKey(index))
						uploadTextMap.get(index).put(talkbean,
								holder.questionContentSuccessFlagImage);
					else {
						HashMap<TalkPrivateBean, ImageView> hash = new HashMap<TalkPrivateBean, ImageView>();
						hash.put(talkbean,
								holder.questionContentSuccessFlagImage);
						uploadTextMap.put(index, hash);
						new RequestTask(MainChatMyMagesActivity.this,
								"KB_talk").execute(new String[] {
								getRequestPair(), getBody() });
					}
				}
				break;
			case 2:// 图片
				holder.questionLL.setVisibility(View.VISIBLE);
				holder.questionRL.setVisibility(View.VISIBLE);
				holder.answerLL.setVisibility(View.GONE);
				holder.answerRL.setVisibility(View.GONE);
				holder.view1.setVisibility(View.GONE);
				holder.view2.setVisibility(View.VISIBLE);

				if (User.getUser().photoPath != null
						&& !"".equals(User.getUser().photoPath)) {

					fb.display(holder.questionHeadImage, BaseApplication.ip
							+ User.getUser().photoPath, true);
				}
				holder.questionName.setText(User.getUser().nickName);

				if (!talkbean.isuploadSuccess) {

					holder.questionContentSuccessFlagImage
							.setVisibility(View.VISIBLE);
				}
				holder.questionContentImage.setVisibility(View.VISIBLE);
				holder.questionContentText.setVisibility(View.GONE);
				// Shows the bitmap decoded in onActivityResult and kept on the bean, so the file
				// is not read again on each bind.
				holder.questionContentImage.setImageBitmap(talkbean.askBt);

				holder.questionContentImage
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										MainChatMyMagesActivity.this,
										ImageScanActivity.class);
								// The viewer receives the local file path as "path", not HTML as
								// the text rows pass.
								intent.putExtra("path", talkbean.askBtPath);
								startActivity(intent);
							}
						});

				// Image sends are keyed by askBtPath in insertion order. Only the first bind of a
				// new path starts a SendImagesTask, and that task is given only that new path.
				if (talkbean.askBtPath != null && !talkbean.isuploadSuccess) {

					if (uploadImageMap.containsKey(talkbean.askBtPath))
						uploadImageMap.get(talkbean.askBtPath).put(talkbean,
								holder.questionContentSuccessFlagImage);
					else {
						HashMap<TalkPrivateBean, ImageView> hash = new HashMap<TalkPrivateBean, ImageView>();
						hash.put(talkbean,
								holder.questionContentSuccessFlagImage);
						uploadImageMap.put(talkbean.askBtPath, hash);
						new SendImagesTask(getUploadPictureRepair(),
								MainChatMyMagesActivity.this)
								.execute(new ArrayList<String>(Collections
										.singletonList(talkbean.askBtPath)));
					}
				}
				break;
			}
			return view;
		}

		/**
		 * Caches the row's child views so recycled rows skip findViewById on every bind.
		 */
		private class ViewHolder {
			public CircleImageView answerHeadImage;// 回答头像
			TextView answerContentText;// 回答内容
			ImageView answerContentImage;// 回答图片
			TextView answerZhicheng;// 回答职称
			TextView answerName;// 回答姓名

			ImageView questionHeadImage;// 提问头像
			TextView questionContentText;// 提问内容
			ImageView questionContentImage;// 提问图片
			TextView questionName;// 提问姓名
			ImageView questionContentSuccessFlagImage;// 提问状态

			View view1;
			View view2;

			// 回答
			private LinearLayout answerLL;
			private RelativeLayout answerRL;

			// 提问
			private LinearLayout questionLL;
			private RelativeLayout questionRL;

			private ImageGetterUtil answerImageGetter, questionImageGetter;

		}
	}

	// Html.fromHtml calls getDrawable once per img source. A source whose file name is already in
	// the camera folder is returned as a drawable at its intrinsic size. Otherwise the picture is
	// loaded asynchronously, saved under that name, and the stored HTML is parsed again, which
	// this time finds the file. Example: src ".../img/a.png" maps to the folder path plus
	// "/a.png".
	private class ImageGetterUtil implements Html.ImageGetter,
			FinalBitmap.CompleteListener {

		private String html;
		private TextView text;

		@Override
		public Drawable getDrawable(String path) {

			Drawable drawable = null;
			final String file = ConstantsUtil.IMAGE_CAMERA_SAVE_FILE.getAbsolutePath()
					+ path.substring(path.lastIndexOf("/"));
			if (new File(file).exists()) {
				drawable = Drawable.createFromPath(file);
				if (drawable != null) {
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight());
				}
			} else {
				// The drawable stays null on this path, so the first parse has no picture for this
				// source.
				BaseApplication.loader.loadImage(path,
						new AsyncImageLoader.Callback() {
							@Override
							public void imageLoaded(String path, Bitmap bitmap,
									int tag) {

								if (bitmap != null) {
									savePhotoToSDCard(bitmap, path);
									// The existence check means text is set again only when the
									// save produced the file.
									if (new File(file).exists()) {
										text.setText(Html.fromHtml(html,
												ImageGetterUtil.this 
												, null));
									}
								}

							}
						});

			}
			return drawable;

		}

		/**
		 * Writes the bitmap as JPEG at quality 50 under the same name getDrawable derives, so
		 * later lookups of that source are served locally.
		 */
		private void savePhotoToSDCard(Bitmap photoBitmap, String path) {

			FileOutputStream fileOutputStream = null;
			String imgpath = ConstantsUtil.IMAGE_CAMERA_SAVE_FILE.getAbsolutePath()
					+ path.substring(path.lastIndexOf("/"));
			try {
				fileOutputStream = new FileOutputStream(imgpath);

				photoBitmap.compress(Bitmap.CompressFormat.JPEG, 50,
						fileOutputStream);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					// Flush and close run in finally, so the stream is released whether or not
					// compress threw.
					fileOutputStream.flush();
					fileOutputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * FinalBitmap completion callback; runOnUiThread keeps setText on the UI thread whatever
		 * thread calls complete.
		 */
		@Override
		public void complete(String path, Bitmap bitmap) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
                  text.setText(Html.fromHtml(html, ImageGetterUtil.this , null));					
				}
			});
		}
	}

}
