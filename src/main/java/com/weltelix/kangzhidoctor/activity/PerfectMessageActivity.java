/*
 * Lets the user attach up to four licence photos and one head photo, then posts them to the
 * server. Taps on the two add areas set monitor and show one shared camera/gallery popup. Its
 * choices start activities with request code 17 or 18, and onActivityResult sends the returned
 * bitmap to showPicture for a licence thumbnail or to path1 and circularImage1 for the head.
 * Submit stores the form lists in fields, starts UpTouXiangBiz only when path1 is set, and always
 * starts UpZhiZhaoBiz. The shared status field then decides whether to open
 * ZhenzaiShengheActivity.
 */
package com.weltelix.kangzhidoctor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltelix.kangzhidoctor.application.BaseApplication;
import com.weltelix.kangzhidoctor.application.Entity.perfectHeadEntity;
import com.weltelix.kangzhidoctor.application.Entity.perfectLicenseEntity;
import com.weltelix.kangzhidoctor.application.Tools;
import com.weltelix.kangzhidoctor.application.network.HttpTool;
import com.weltelix.kangzhidoctor.application.util.BusinessUtil;
import com.weltelix.kangzhidoctor.application.util.ConstantsUtil;
import com.weltelix.kangzhidoctor.application.util.ImageUtil;
import com.weltelix.kangzhidoctor.application.util.PopupUtil;
import com.weltelix.kangzhidoctor.wenzhen.util.UIUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PerfectMessageActivity extends BaseActivity implements OnClickListener {
	/**
	 * Assigned in onCreate and used as the context for toasts, inflating and queries in the later
	 * callbacks.
	 */
	private Activity mContext;
	private ImageView circularImage1;
	private TextView text1, text2, text3;
	private RelativeLayout rlv_image1, rlv_image2;
	/**
	 * Empty string means no head photo has been chosen; the submit path tests this before starting
	 * the head upload.
	 */
	private String path1 = "";
	/**
	 * Saved thumbnail file paths in the order the thumbnails were added to mUploadImageFirstLL;
	 * the delete handler in showPicture removes a view and its path together.
	 */
	private List<String> listPath = new ArrayList<String>();
	private LinearLayout mUploadImageFirstLL;
	private int firstCounts, imagWidth, imgHeight, leftMargin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.perfect_message_layout);
		mContext = this;
		// ADJUST_PAN pans the window when the soft keyboard opens instead of resizing the layout.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		initView();

	}

	private void initView() {
		imagWidth = UIUtils.dip2px(80);
		imgHeight = UIUtils.dip2px(85);
		leftMargin = UIUtils.dip2px(4);
		text1 = (TextView) findViewById(R.id.title_return);
		text1.setText("返回");
		text1.setOnClickListener(this);
		text2 = (TextView) findViewById(R.id.title_name);
		text2.setText("完善信息");
		text3 = (TextView) findViewById(R.id.title_next);
		text3.setText("提交");
		text3.setOnClickListener(this);
		findViewById(R.id.title_imageView1).setOnClickListener(this);

		rlv_image1 = (RelativeLayout) findViewById(R.id.perfect_message_zhiye_tianjian_relativeLayout_lv);
		rlv_image1.setOnClickListener(this);
		rlv_image2 = (RelativeLayout) findViewById(R.id.perfect_message_zhiye_tianjian_touxiang_tupian_rinearlayout_lv);
		rlv_image2.setOnClickListener(this);

		mUploadImageFirstLL = (LinearLayout) findViewById(R.id.raise_question_submit_1_image_1_linearlayout);
		// The child count of this row is what the submit check and showPicture's four-image limit
		// read.
		mUploadImageFirstLL.setVisibility(View.VISIBLE);

		circularImage1 = (ImageView) findViewById(R.id.raise_question_2_submit_image_1_linearlayout_circularImage1);
	}

	@Override
	public void onClick(View v) {
		// Each id test is a separate if, but a given view matches at most one of them.
		int id = v.getId();
		Intent intent = new Intent();
		if (id == R.id.title_return || id == R.id.title_imageView1) {
			finish();
		}
		if (id == R.id.perfect_message_zhiye_tianjian_relativeLayout_lv) {
			// monitor tells onActivityResult where the picture goes: 1 adds a licence thumbnail,
			// any other value replaces the head photo.
			monitor = 1;
			if (listPath.size() < 4) {
				// The popup is built once and shared by both add areas; this activity is passed as
				// its listener, so taps on its camera, gallery and cancel items come back into
				// this onClick.
				if (popupPhoto == null) {
					PopupUtil dialogUtil = new PopupUtil(PerfectMessageActivity.this);
					popupPhoto = dialogUtil.buildPopupWindow(true, true, false, false, false, false, false);
					dialogUtil.buildPopupWindowListener(this, this, null, null, null, null, null, this);
				}
				popupPhoto.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			} else {
				Toast.makeText(mContext, "只能上传四张图片", Toast.LENGTH_SHORT).show();
			}
		}
		if (id == R.id.perfect_message_zhiye_tianjian_touxiang_tupian_rinearlayout_lv) {
			monitor = 2;
			if (popupPhoto == null) {
				PopupUtil dialogUtil = new PopupUtil(PerfectMessageActivity.this);
				popupPhoto = dialogUtil.buildPopupWindow(true, true, false, false, false, false, false);
				dialogUtil.buildPopupWindowListener(this, this, null, null, null, null, null, this);
			}
			popupPhoto.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		}
		if (id == R.id.popup_xiangji_textview) {
			intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			// 新建一个目录来存放照片
			if (!ConstantsUtil.IMAGE_ALBUM_CAMERA_SAVE_FILE.exists()) {
				ConstantsUtil.IMAGE_ALBUM_CAMERA_SAVE_FILE.mkdirs();
			}
			// The name is kept in the photoPath field because the camera result arrives later and
			// onActivityResult rebuilds the same File from it.
			photoPath = simpleDateFormat.format(new Date(System.currentTimeMillis())) + ".jpg";
			// 把文件地址转换成Uri格式
			Uri uri = Uri.fromFile(new File(ConstantsUtil.IMAGE_ALBUM_CAMERA_SAVE_FILE, photoPath));
			// 设置系统相机拍摄照片完成后图片文件的存放地址
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			// 17 marks a camera capture and 18 a gallery pick; onActivityResult branches on these
			// codes.
			startActivityForResult(intent, 17);
		} else if (id == R.id.popup_xiangce_textview) {
			Intent intent1 = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent1.setType("image/*");
			startActivityForResult(intent1, 18);
		} else if (id == R.id.popup_cancel_textview) {
			popupPhoto.dismiss();
		}
		if (id == R.id.title_next) {
			// A licence thumbnail or a head photo shown in circularImage1 allows a submit.
			if (mUploadImageFirstLL.getChildCount() == 0 && circularImage1.getVisibility() == View.GONE) {
				Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
			} else {
				ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo ne = cm.getActiveNetworkInfo();
				// With no active network nothing is uploaded and the user only sees a toast.
				if (ne == null) {
					Tools.closeProgressDialog();
					Toast.makeText(PerfectMessageActivity.this, "请确认网络连接", Toast.LENGTH_SHORT).show();
				} else {
					// The user id comes from private preferences, with an empty string if none was
					// stored.
					String use_uid = getSharedPreferences("log_Id_Name", Context.MODE_PRIVATE).getString("use_Id", ""); // 私有数据
					list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("id", use_uid));

					listFile = new ArrayList<NameValuePair>();// 文件
					// The head file path is sent under the key image.
					listFile.add(new BasicNameValuePair("image", path1));
					// The head upload runs only when a head photo gave path1. The licence
					// upload below runs even when listPath is empty.
					if (!path1.equals("")) {
						new UpTouXiangBiz().execute(BaseApplication.url + "yishengHead");
					}
					listZhiZhao = new ArrayList<NameValuePair>();
					listZhiZhao.add(new BasicNameValuePair("doctorID", use_uid));
					Log.i("TAG=================================", use_uid);
					listFileZhiZhao = new ArrayList<NameValuePair>();// 文件
					// Keys follow the list order: the first path is image, the next image1,
					// image2, image3; for example three paths give image, image1 and image2.
					for (int i = 0; i < listPath.size(); i++) {
						if (i == 0) {
							listFileZhiZhao.add(new BasicNameValuePair("image", listPath.get(i)));
						} else {
							listFileZhiZhao.add(new BasicNameValuePair("image" + i, listPath.get(i)));
						}
					}
					// Both tasks read the list fields set just above, so those fields must be
					// filled before execute.
					new UpZhiZhaoBiz().execute(BaseApplication.url + "industryimg");
					// onPostExecute runs on the UI thread after this handler returns, so dialog is
					// assigned before UpZhiZhaoBiz cancels it.
					dialog = ProgressDialog.show(PerfectMessageActivity.this, null, "正在上传，请稍后");
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The popup is dismissed whatever the result code, including a cancelled pick.
		if (requestCode == 18) {// 如果是直接从相册获取
			popupPhoto.dismiss();
			if (resultCode == RESULT_OK) {
				if (data != null) {
					// picked starts empty, so a failed lookup leaves null and the toast below
					// is shown. Only a head photo goes into path1.
					String picked = null;
					// Reads the file path from the media DATA column; if any step throws, the
					// URI's encoded path is used instead.
					Uri thisUri = data.getData();
					String thePath;
					try {
						String[] proj = { MediaStore.Images.ImageColumns.DATA };
						// 好像是android多媒体数据库的封装接口，具体的看Android文档
						Cursor cursor = mContext.managedQuery(thisUri, proj, null, null, null);
						// 按我个人理解 这个是获得用户选择的图片的索引值
						int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						// 将光标移至开头 ，这个很重要，不小心很容易引起越界
						cursor.moveToFirst();
						// 最后根据索引值获取图片路径
						thePath = cursor.getString(column_index);
						picked = thePath;
					} catch (Exception e) {
						picked = thisUri.getEncodedPath();
					}
					if (picked == null) {
						Toast.makeText(mContext, "请选择本地图库", Toast.LENGTH_SHORT).show();
					} else {
						Bitmap pictureBit = ImageUtil.getImage(picked);
						// monitor 1 adds a licence thumbnail; otherwise the picked file becomes
						// the head photo.
						if (monitor == 1) {
							showPicture(pictureBit);// 显示缩略图
						} else {
							path1 = picked;
							// compressImage rewrites the picked file itself in place.
							compressImage(path1);
							circularImage1.setVisibility(View.VISIBLE);
							circularImage1.setImageBitmap(pictureBit);
						}
					}
				}
			}
		} else if (requestCode == 17) {// 照相返回
			popupPhoto.dismiss();
			if (resultCode == RESULT_OK) {
				// The intent data is not read here, because EXTRA_OUTPUT already fixed where the
				// camera saved the photo.
				if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
					File file = new File(ConstantsUtil.IMAGE_ALBUM_CAMERA_SAVE_FILE, photoPath);
					// This local photoPath hides the field and holds the absolute path.
					String photoPath = file.getAbsolutePath();
					Bitmap photoBit = ImageUtil.getImage(photoPath);
					if (monitor == 1) {
						showPicture(photoBit);
					} else {
						// Unlike the gallery branch, this head photo is not passed to
						// compressImage.
						path1 = photoPath;
						circularImage1.setVisibility(View.VISIBLE);
						circularImage1.setImageBitmap(photoBit);
					}

				} else {
					Toast.makeText(mContext, "sd卡不可用！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	private void showPicture(Bitmap smallBitmap) {
		// The count is taken before adding, so a fifth picture is silently ignored once four
		// thumbnails exist.
		firstCounts = mUploadImageFirstLL.getChildCount();
		if (firstCounts < 4) {
			final RelativeLayout rl = getImageView(smallBitmap);
			mUploadImageFirstLL.addView(rl);
			final String path;
			// The bitmap is written to a new JPEG, and that copy, not the source file, is
			// compressed and uploaded.
			path = savePhotoToSDCard(smallBitmap, mUploadImageFirstLL, rl);
			// 压缩图片到指定大小
			compressImage(path);
			listPath.add(path);
			View image = rl.findViewById(R.id.raise_question_add_image_imageview);
			// Tapping a thumbnail opens its saved file in any app that can view images.
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					File f = new File(path);
					Uri uri = Uri.fromFile(f);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.addCategory("android.intent.category.DEFAULT");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(uri, "image/*");
					startActivity(intent);
				}
			});
			View deletaImage = rl.findViewById(R.id.raise_question_delete_image_imageview);
			deletaImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mUploadImageFirstLL.removeView(rl);
					// Removes the first list entry equal to this thumbnail's path, keeping
					// listPath in step with the views.
					int indexOf = listPath.indexOf(path);
					listPath.remove(indexOf);
				}
			});
		}
	}

	/**
	 * 生成显示缩略图的布局
	 * 
	 * @param smallBitmap
	 *            缩略图
	 */
	private RelativeLayout getImageView(Bitmap smallBitmap) {
		View view = View.inflate(mContext, R.layout.raise_question_add_image_layout, null);
		RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.raise_question_add_image_relativelayout);
		ImageView image1 = (ImageView) view.findViewById(R.id.raise_question_add_image_imageview);
		image1.setImageBitmap(smallBitmap);

		// The bitmap is scaled by 4 in height and 4.9 in width before taking its ratio, and the
		// view width is fixed at five times 22dp.
		double heightScale = 4;

		double widthScale = 4.9;
		int bitmapHeigh = (int) (smallBitmap.getHeight() * heightScale);
		int bitmapWidth = (int) (smallBitmap.getWidth() * widthScale);

		int imageWidth = BusinessUtil.dip2px(22.0f, mContext) * 5;
		// Integer math truncates. For example, a 400x300 bitmap gives 1200 and 1960; if dip2px
		// returns 44, the width is 220 and the height 220*1200/1960 = 134.
		int imageHeigh = (imageWidth * bitmapHeigh) / bitmapWidth;
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(imageWidth, imageHeigh);
		rl.setLayoutParams(params1);
		System.out.println("=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-" + rl);
		return rl;
	}

	private String savePhotoToSDCard(Bitmap bitmap, LinearLayout linear, RelativeLayout relative) {
		FileOutputStream fileOutputStream = null;
		// 目录不存在时创建目录
		if (!ConstantsUtil.IMAGE_CAMERA_SAVE_FILE.exists()) {
			ConstantsUtil.IMAGE_CAMERA_SAVE_FILE.mkdirs();
		}
		// Names the file from the current time in yyyyMMddHHmmss form under the camera save
		// directory.
		String uploadImagePath = ConstantsUtil.IMAGE_CAMERA_SAVE_FILE.getAbsolutePath() + "/" + simpleDateFormat.format(new Date(System.currentTimeMillis())) + ".jpg";
		try {
			// 利用指定的输出流写入数据
			fileOutputStream = new FileOutputStream(uploadImagePath);
			// 压缩图像并将其写入到指定的输出流中
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fileOutputStream != null) {
				try {
					// 刷新输出流
					fileOutputStream.flush();
					// 关闭输出流
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The path is returned even if writing failed, so the caller still records it.
		return uploadImagePath;
	}

	/**
	 * 压缩图片
	 * 
	 * @param srcPath
	 *            压缩图片路径
	 */
	@SuppressWarnings("resource")
	private void compressImage(String srcPath) {
		OutputStream outputStream = null;
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without loading pixels.
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空
		newOpts.inJustDecodeBounds = false;
		int width = newOpts.outWidth;
		int height = newOpts.outHeight;
		float maxHeight = 1280f;
		float maxWidth = 720f;
		int be = 1;
		// A landscape image wider than 720 is sampled by width/720 and a portrait one taller than
		// 1280 by height/1280, both truncated; for example 3000x2000 gives (int)(3000/720) = 4.
		// Square images keep factor 1.
		if (width > height && width > maxWidth) {
			be = (int) (newOpts.outWidth / maxWidth);
		} else if (width < height && height > maxHeight) {
			be = (int) (newOpts.outHeight / maxHeight);
		}
		// Keeps the sample factor at least 1.
		be = be <= 0 ? 1 : be;
		newOpts.inSampleSize = be;// 设置采样率
		Bitmap bitmap1 = BitmapFactory.decodeFile(srcPath, newOpts);
		try {
			// Overwrites the source file with the downsampled bitmap re-encoded as JPEG.
			outputStream = new FileOutputStream(srcPath);
			bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	class UpTouXiangBiz extends AsyncTask<String, String, List<perfectHeadEntity>> {

		@Override
		protected List<perfectHeadEntity> doInBackground(String... params) {
			perfectHeadEntity perfectHeadEntity = null;
			List<perfectHeadEntity> list2 = new ArrayList<perfectHeadEntity>();
			// Posts the id and head-image lists that onClick filled before starting this task.
			String result = httpTool.requestPostHttpClientEx(params[0], "UTF-8", list, listFile);
			try {
				JSONObject jObject1 = new JSONObject(result);
				// Writes the status field shared with UpZhiZhaoBiz.
				status = jObject1.getString("status");
				Log.i("log", status);
				// 10000 is the success code; only then is data read.
				if (status.equals("10000")) {
					JSONObject jObject2 = jObject1.getJSONObject("data");
					perfectHeadEntity = new perfectHeadEntity();
					perfectHeadEntity.setTouxiang(jObject2.getString("touxiang"));
					perfectHeadEntity.setThumb(jObject2.getString("thumb"));
					list2.add(perfectHeadEntity);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The list is empty when the status differs or parsing fails.
			return list2;
		}

		@Override
		protected void onPostExecute(List<perfectHeadEntity> result) {
			// The parsed head result is not read here.
			super.onPostExecute(result);
		}
	}

	// 完善信息提交
	class UpZhiZhaoBiz extends AsyncTask<String, String, List<perfectLicenseEntity>> {

		@Override
		protected List<perfectLicenseEntity> doInBackground(String... params) {
			String result = httpTool.requestPostHttpClientEx(params[0], "UTF-8", listZhiZhao, listFileZhiZhao);
			perfectLicenseEntity perfectLicenseEntity = null;
			List<perfectLicenseEntity> list2 = new ArrayList<perfectLicenseEntity>();
			try {
				JSONObject jsonObject = new JSONObject(result);
				// Status is stored before the data is parsed, so a later parse failure still
				// leaves 10000 in the field.
				status = jsonObject.getString("status");
				if (status.equals("10000")) {
					perfectLicenseEntity = new perfectLicenseEntity();
					JSONObject jObject1 = jsonObject.getJSONObject("data");
					// Expects all four objects Industryimg to Industryimg3; a missing one throws
					// JSONException and list2 stays empty.
					industryImgJson0 = jObject1.getJSONObject("Industryimg");
					perfectLicenseEntity.setTouxiang(industryImgJson0.getString("touxiang"));
					perfectLicenseEntity.setThumb(industryImgJson0.getString("thumb"));
					industryImgJson1 = jObject1.getJSONObject("Industryimg1");
					perfectLicenseEntity.setTouxiang1(industryImgJson1.getString("touxiang"));
					perfectLicenseEntity.setThumb1(industryImgJson1.getString("thumb"));
					industryImgJson2 = jObject1.getJSONObject("Industryimg2");
					perfectLicenseEntity.setTouxiang2(industryImgJson2.getString("touxiang"));
					perfectLicenseEntity.setThumb2(industryImgJson2.getString("thumb"));
					industryImgJson3 = jObject1.getJSONObject("Industryimg3");
					perfectLicenseEntity.setTouxiang3(industryImgJson3.getString("touxiang"));
					perfectLicenseEntity.setThumb3(industryImgJson3.getString("thumb"));
					list2.add(perfectLicenseEntity);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return list2;
		}

		@Override
		protected void onPostExecute(List<perfectLicenseEntity> result) {
			super.onPostExecute(result);
			dialog.cancel();
			// Success is judged from the shared status field, not from the returned list; the
			// constant-first equals also handles a null status.
			if ("10000".equals(status)) {
				Intent intent1 = new Intent(PerfectMessageActivity.this, ZhenzaiShengheActivity.class);
				startActivity(intent1);
				Toast toast = Toast.makeText(getApplicationContext(), "上传成功", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				// Closes this screen after starting the next one, so Back does not return here.
				finish();
			} else {
				Toast toast = Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	}

	private PopupWindow popupPhoto;
	private int monitor;// 监控加号与头像上传
	/**
	 * The four form lists are rebuilt on each submit and read by the upload tasks on their
	 * background threads.
	 */
	private List<NameValuePair> list = null;
	private List<NameValuePair> listFile = null;
	private List<NameValuePair> listZhiZhao = null;
	private List<NameValuePair> listFileZhiZhao = null;
	/**
	 * Gives 14-digit, second-resolution names for both camera photos and saved thumbnails.
	 */
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
	private String photoPath = null;
	private HttpTool httpTool = new HttpTool();
	/**
	 * Only written by UpZhiZhaoBiz while parsing the licence response.
	 */
	private JSONObject industryImgJson0, industryImgJson1, industryImgJson2, industryImgJson3;
	/**
	 * Last upload status, written by both upload tasks and read in UpZhiZhaoBiz.onPostExecute.
	 */
	private String status;
	private ProgressDialog dialog;

}
