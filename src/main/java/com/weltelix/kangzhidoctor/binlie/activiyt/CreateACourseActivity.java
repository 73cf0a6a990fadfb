/*
 * Form for adding or editing a course entry of the case with id bid. The user picks a type from
 * the list loaded by initData, a date from DateTimeSelectorDialogBuilder, a description and
 * pictures. Camera or gallery results pass through onActivityResult into compressImage, and its
 * cache copies join newImages. showImages redraws the strip from oldImages and newImages whenever
 * either list changes. save checks the fields and sends them with the new pictures through
 * edtACourse, while removeOldImage deletes server pictures at once. btype, cameraFile and both
 * picture lists survive recreation through the saved state.
 */
package com.weltelix.kangzhidoctor.binlie.activiyt;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltelix.kangzhidoctor.activity.BaseActivity;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.binlie.view.DateTimeSelectorDialogBuilder;
import com.weltelix.kangzhidoctor.interfaces.WelteLixApi;
import com.weltelix.kangzhidoctor.model.EdtDator;
import com.weltelix.kangzhidoctor.model.KeshiModel;
import com.weltelix.kangzhidoctor.model.NameArray;
import com.weltelix.kangzhidoctor.network.RetrofitUtils;
import com.weltelix.kangzhidoctor.wenzhen.util.CameraUtil;
import com.weltelix.kangzhidoctor.wenzhen.util.DisplayOptions;
import com.weltelix.kangzhidoctor.wenzhen.util.ProgressDialogUtils;
import com.weltelix.kangzhidoctor.wenzhen.util.UIUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * 添加病程：病程类型、时间、记录描述和图片。The server has no create call, so a new entry goes
 * through updateBc with bcid 0; EdtACourseActivity fills the same form from an existing entry.
 */
public class CreateACourseActivity extends BaseActivity implements View.OnClickListener, DateTimeSelectorDialogBuilder.OnSaveListener {

	/**
	 * Request codes that tell onActivityResult whether a reply came from the camera or from the
	 * gallery.
	 */
	private static final int REQUEST_CODE_CAMERA = 1;
	private static final int REQUEST_CODE_LOCAL = 2;

	/**
	 * Id of the case the entry belongs to, read from the "bid" extra; it is 0 when the extra is
	 * missing.
	 */
	protected long bid;
	/** 0 for a new entry. */
	protected int bcid;
	/** Course type id from bcdata; 0 until one is chosen or its name is matched. */
	private int btype;
	/**
	 * Types loaded by initData; null until the load succeeds, which keeps chooseType from opening
	 * anything.
	 */
	private List<NameArray> mTypeList;
	protected TextView title_name;
	protected TextView bc_admitted_to_hospital;
	protected TextView tv_see_dacoter_time;
	protected EditText input_describing;
	private TextView tv_image_count;
	private LinearLayout bingchen_ruyuan_jilu_image;
	/**
	 * Created on the first date tap and reused afterwards, so the picker keeps the last chosen
	 * date.
	 */
	private DateTimeSelectorDialogBuilder dialogBuilder;
	/** URLs of the entry's pictures on the server, removed one by one with removebcimg. */
	protected ArrayList<String> oldImages = new ArrayList<String>();
	/** Shrunk copies of the pictures taken or picked here, uploaded on save. */
	private ArrayList<File> newImages = new ArrayList<File>();
	/**
	 * Target of the last camera request; onActivityResult reads the picture from it, which is why
	 * it is kept in the saved state.
	 */
	private File cameraFile;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_a_course);
		bid = getIntent().getLongExtra("bid", 0);
		// Restored before initView, because initView ends in showImages, which draws from these
		// lists.
		if (savedInstanceState != null) {
			btype = savedInstanceState.getInt("btype");
			cameraFile = (File) savedInstanceState.getSerializable("cameraFile");
			oldImages = (ArrayList<String>) savedInstanceState.getSerializable("oldImages");
			newImages = (ArrayList<File>) savedInstanceState.getSerializable("newImages");
		}
		initView();
		// Starts the asynchronous type load only after the views exist, because its reply reads
		// bc_admitted_to_hospital.
		initData();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("btype", btype);
		// The camera app may run while this activity is destroyed and recreated, so the target
		// file must outlive the instance; File and ArrayList are Serializable.
		outState.putSerializable("cameraFile", cameraFile);
		outState.putSerializable("oldImages", oldImages);
		outState.putSerializable("newImages", newImages);
	}

	private void initView() {
		findViewById(R.id.title_imageView1).setOnClickListener(this);
		TextView title_return = (TextView) findViewById(R.id.title_return);
		title_return.setText("返回");
		title_return.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("添加病程");
		TextView btn_create_complete = (TextView) findViewById(R.id.btn_create_complete);
		btn_create_complete.setVisibility(View.VISIBLE);
		btn_create_complete.setOnClickListener(this);
		bc_admitted_to_hospital = (TextView) findViewById(R.id.bc_admitted_to_hospital);
		bc_admitted_to_hospital.setOnClickListener(this);
		tv_see_dacoter_time = (TextView) findViewById(R.id.tv_see_dacoter_time);
		tv_see_dacoter_time.setOnClickListener(this);
		input_describing = (EditText) findViewById(R.id.input_describing);
		findViewById(R.id.add_image).setOnClickListener(this);
		tv_image_count = (TextView) findViewById(R.id.tv_image_count);
		bingchen_ruyuan_jilu_image = (LinearLayout) findViewById(R.id.bingchen_ruyuan_jilu_image);
		showImages();
	}

	/**
	 * Loads the course types. A type name already in the form (an entry being edited) gets its
	 * id here.
	 */
	private void initData() {
		final ProgressDialog dialog = ProgressDialogUtils.showDialog(this, "正在加载信息,请稍等...");
		RetrofitUtils.createApi(WelteLixApi.class).bingChengDetail(new RetrofitUtils.ActivityCallback<KeshiModel>(this) {

			@Override
			public void success(KeshiModel keshiModel, Response response) {
				ProgressDialogUtils.Close(dialog);
				// Only 10000 counts as success; 30001 to 30003 each get a toast, and any other
				// status leaves the screen without types and without a message.
				if (10000 == keshiModel.status) {
					mTypeList = keshiModel.data;
					String name = bc_admitted_to_hospital.getText().toString();
					for (NameArray type : mTypeList) {
						// A name already in the form, such as the one EdtACourseActivity sets, is
						// turned into its id. With no match btype keeps its value, which is 0 for
						// a fresh new entry.
						if (name.equals(type.name)) {
							btype = type.id;
							break;
						}
					}
				} else if (30001 == keshiModel.status) {
					Toast.makeText(getApplicationContext(), "参数异常", Toast.LENGTH_SHORT).show();
				} else if (30002 == keshiModel.status) {
					Toast.makeText(getApplicationContext(), "请求的数据不存在", Toast.LENGTH_SHORT).show();
				} else if (30003 == keshiModel.status) {
					Toast.makeText(getApplicationContext(), "操作无法完成", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				ProgressDialogUtils.Close(dialog);
				// Passes the error on to ActivityCallback's own handling once the dialog is
				// closed.
				super.failure(error);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_imageView1:
		case R.id.title_return:
			finish();
			break;
		case R.id.btn_create_complete:
			save();
			break;
		case R.id.bc_admitted_to_hospital:
			chooseType();
			break;
		case R.id.tv_see_dacoter_time:
			if (dialogBuilder == null) {
				dialogBuilder = DateTimeSelectorDialogBuilder.getInstance(this);
				dialogBuilder.setOnSaveListener(this);
			}
			dialogBuilder.show();
			break;
		case R.id.add_image:
			// Item 0 takes a photo; any other item opens the gallery.
			new AlertDialog.Builder(this).setItems(new CharSequence[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == 0) {
						selectPicFromCamera();
					} else {
						selectPicFromLocal();
					}
				}
			}).show();
			break;
		default:
			break;
		}
	}

	private void chooseType() {
		// Until the types load there is nothing to offer, so the tap does nothing.
		if (mTypeList == null) {
			return;
		}
		CharSequence[] items = new CharSequence[mTypeList.size()];
		for (int i = 0; i < mTypeList.size(); i++) {
			items[i] = mTypeList.get(i).name;
		}
		new AlertDialog.Builder(this).setTitle("请选择").setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is a position in items, and items were built in mTypeList order, so the
				// same index gives the matching id.
				btype = mTypeList.get(which).id;
				bc_admitted_to_hospital.setText(mTypeList.get(which).name);
			}
		}).show();
	}

	@Override
	public void onSaveSelectedDate(String selectedDate) {
		// The date arrives as yyyy-MM-dd and is sent to the server as this text.
		tv_see_dacoter_time.setText(selectedDate);
	}

	private void save() {
		String times = tv_see_dacoter_time.getText().toString();
		String descriptions = input_describing.getText().toString();
		// The checks run in this order and stop at the first missing field; pictures are optional.
		if (btype <= 0) {
			showToast("请选择病程类型");
		} else if (TextUtils.isEmpty(times)) {
			showToast("请选择时间");
		} else if (TextUtils.isEmpty(descriptions)) {
			showToast("请填写记录描述");
		} else {
			Map<String, TypedFile> files = new HashMap<String, TypedFile>();
			// Only pictures added here are sent, as parts image0, image1 and so on in list order.
			// Server pictures stay unless they are removed one by one.
			for (int i = 0; i < newImages.size(); i++) {
				files.put("image" + i, new TypedFile("image/jpeg", newImages.get(i)));
			}
			final ProgressDialog dialog = ProgressDialogUtils.showDialog(this, "正在提交,请稍等...");
			RetrofitUtils.createApi(WelteLixApi.class).edtACourse(bcid, bid, btype, times, descriptions, files, new RetrofitUtils.ActivityCallback<EdtDator>(this) {

				@Override
				public void success(EdtDator edtDator, Response response) {
					ProgressDialogUtils.Close(dialog);
					if (10000 == edtDator.status) {
						// The same bcid that decides between create and update also picks the
						// wording of the toast.
						showToast(bcid == 0 ? "病程添加成功" : "病程修改成功");
						// Success reports RESULT_OK to the caller; every other outcome leaves the
						// form open so the user can try again.
						setResult(RESULT_OK);
						finish();
					} else if (30001 == edtDator.status) {
						Toast.makeText(getApplicationContext(), "参数异常", Toast.LENGTH_SHORT).show();
					} else if (30002 == edtDator.status) {
						Toast.makeText(getApplicationContext(), "请求的数据不存在", Toast.LENGTH_SHORT).show();
					} else if (30003 == edtDator.status) {
						Toast.makeText(getApplicationContext(), "操作无法完成", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void failure(RetrofitError error) {
					ProgressDialogUtils.Close(dialog);
					super.failure(error);
				}
			});
		}
	}

	/**
	 * Rebuilds the picture strip: the entry's pictures first, then the new ones. Tapping one
	 * asks before removing it.
	 */
	protected void showImages() {
		// Clears and redraws every thumbnail, so the strip and the count always match the two
		// lists.
		bingchen_ruyuan_jilu_image.removeAllViews();
		for (final String url : oldImages) {
			addThumbnail(url, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					removeOldImage(url);
				}
			});
		}
		for (final File file : newImages) {
			addThumbnail("file://" + file.getAbsolutePath(), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Removing a new picture only drops it from the upload list; its cache copy
					// stays on disk.
					newImages.remove(file);
					showImages();
				}
			});
		}
		tv_image_count.setText("已添加" + (oldImages.size() + newImages.size()) + "张图片");
	}

	private void addThumbnail(String uri, final DialogInterface.OnClickListener remove) {
		ImageView iv = new ImageView(this);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Each thumbnail is a 70dp square with a 4dp gap on its left.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UIUtils.dip2px(70), UIUtils.dip2px(70));
		params.leftMargin = UIUtils.dip2px(4);
		bingchen_ruyuan_jilu_image.addView(iv, params);
		ImageLoader.getInstance().displayImage(uri, iv, DisplayOptions.getOption());
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(CreateACourseActivity.this).setTitle("删除").setMessage("确定要删除这张图片？")
						.setPositiveButton("确定", remove).setNegativeButton("取消", null).show();
			}
		});
	}

	private void removeOldImage(final String url) {
		// Deletes the picture on the server right away, apart from save; the strip changes only
		// when the server confirms the deletion.
		RetrofitUtils.createApi(WelteLixApi.class).removebcimg(bcid, url, new RetrofitUtils.ActivityCallback<Object>(this) {

			@Override
			public void success(Object reply, Response response) {
				// removebcimg is declared with Callback<?>, so Gson hands the reply over as a map.
				if (Double.valueOf(10000).equals(((Map<?, ?>) reply).get("status"))) {
					oldImages.remove(url);
					showImages();
				} else {
					showToast("图片删除失败");
				}
			}
		});
	}

	private void selectPicFromCamera() {
		// The photo is written to public external storage, so without a card there is nowhere to
		// put it.
		if (!UIUtils.isExitsSdcard()) {
			Toast.makeText(getApplicationContext(), "SD卡不存在，不能拍照", Toast.LENGTH_SHORT).show();
			return;
		}
		// The file is named by the current millisecond, so each photo gets its own file. The
		// camera writes the full-size picture there.
		cameraFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), System.currentTimeMillis() + ".jpg");
		Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		startActivityForResult(cameraintent, REQUEST_CODE_CAMERA);
	}

	private void selectPicFromLocal() {
		Intent albumIntent = new Intent(Intent.ACTION_PICK);
		albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(albumIntent, REQUEST_CODE_LOCAL);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or picker adds nothing.
		if (resultCode != RESULT_OK) {
			return;
		}
		String path = null;
		if (requestCode == REQUEST_CODE_CAMERA) {
			// The camera returns no path in data, so the picture is read from the file named in
			// the request.
			path = cameraFile.getAbsolutePath();
		} else if (requestCode == REQUEST_CODE_LOCAL && data != null) {
			path = CameraUtil.getImageAbsolutePath(this, data.getData());
		}
		// A path that could not be resolved adds nothing.
		if (path != null) {
			File image = compressImage(path);
			if (image != null) {
				newImages.add(image);
				showImages();
			}
		}
	}

	/**
	 * Writes a copy of the picture shrunk to about 480x800 into the cache folder, leaving the
	 * original alone; null when the picture cannot be read.
	 */
	private File compressImage(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		// be is the decode step: the width is divided by 480 for landscape or square pictures, the
		// height by 800 for portrait ones, and 1 is added. A 1920x1080 photo gives 1920/480+1 = 5,
		// 3000x4000 gives 4000/800+1 = 6, and 400x600 stays at 1.
		int be = 1;
		if (w >= h && w > 480) {
			be = w / 480 + 1;
		} else if (w < h && h > 800) {
			be = h / 800 + 1;
		}
		newOpts.inSampleSize = be;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		// BitmapFactory returns null for a file it cannot decode, so nothing is written.
		if (bitmap == null) {
			showToast("图片读取失败");
			return null;
		}
		// Named by the current millisecond inside the app's own cache folder.
		File image = new File(getCacheDir(), System.currentTimeMillis() + ".jpg");
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(image);
			// Quality 100 keeps JPEG loss low; the copy is smaller only because of the decode
			// step.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// A file that cannot be created yields null, so the caller adds no picture.
			return null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return image;
	}
}
