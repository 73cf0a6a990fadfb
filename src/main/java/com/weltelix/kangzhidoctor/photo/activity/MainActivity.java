/*
 * Builds a list of image file paths, either from a new camera photo or from a gallery pick, and
 * shows them as a grid where each cell can be deleted. The add button shows a bottom popup; its
 * three buttons start the camera, start the gallery picker or just close the popup.
 * onActivityResult appends the resulting path to paths and refreshes GridAdapter, which reads
 * paths directly. Both paths and the pending cameraFile are saved in onSaveInstanceState and
 * restored in onCreate, so if the activity is recreated while the camera is open, the photo's file
 * is still known when the result comes back.
 */
package com.weltelix.kangzhidoctor.photo.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltelix.kangzhidoctor.activity.BaseActivity;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.wenzhen.util.CameraUtil;
import com.weltelix.kangzhidoctor.wenzhen.util.DisplayOptions;
import com.weltelix.kangzhidoctor.wenzhen.util.UIUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 添加图片：拍照或从相册选择，选中的图片排在下面，点“删除”去掉
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The two request codes let onActivityResult tell a camera result from a gallery result.
	 */
	private static final int REQUEST_CODE_CAMERA = 1;
	private static final int REQUEST_CODE_LOCAL = 2;

	private GridView noScrollgridview;
	private PopupWindow pop;
	private GridAdapter adapter;
	/**
	 * Absolute paths of the chosen images, in the order they were added. This list is the only
	 * data GridAdapter reads.
	 */
	private ArrayList<String> paths = new ArrayList<String>();
	/**
	 * The file the camera writes to. It is set just before the camera starts and read when the
	 * camera result arrives.
	 */
	private File cameraFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectimg);
		// Restoring happens before the adapter is created, so the first layout already shows the
		// restored images.
		if (savedInstanceState != null) {
			paths = savedInstanceState.getStringArrayList("paths");
			cameraFile = (File) savedInstanceState.getSerializable("cameraFile");
		}
		TextView add_image = (TextView) findViewById(R.id.add_image);
		add_image.setOnClickListener(this);
		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		adapter = new GridAdapter();
		noScrollgridview.setAdapter(adapter);

		View popView = getLayoutInflater().inflate(R.layout.item_popupwindows, null);
		popView.findViewById(R.id.item_popupwindows_camera).setOnClickListener(this);
		popView.findViewById(R.id.item_popupwindows_Photo).setOnClickListener(this);
		popView.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(this);
		// Full width and as tall as its content; the add button shows it at the bottom of the
		// window.
		pop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A focusable popup takes key events, so the back key closes the popup rather than the
		// activity.
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		// A background is what lets a touch outside the popup dismiss it.
		pop.setBackgroundDrawable(new ColorDrawable(0));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putStringArrayList("paths", paths);
		outState.putSerializable("cameraFile", cameraFile);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_image:
			pop.showAtLocation(noScrollgridview, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.item_popupwindows_camera:
			pop.dismiss();
			// Without mounted external storage there is nowhere to write the photo, so the camera
			// is not started.
			if (!UIUtils.isExitsSdcard()) {
				Toast.makeText(getApplicationContext(), "SD卡不存在，不能拍照", Toast.LENGTH_SHORT).show();
				break;
			}
			// The name comes from the current time in milliseconds, so each photo gets a new file
			// and earlier ones are not overwritten.
			cameraFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
					System.currentTimeMillis() + ".jpg");
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// With EXTRA_OUTPUT the camera writes the full picture into this file, and the result
			// Intent carries no image. That is why the camera branch of onActivityResult takes the
			// path from cameraFile.
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
			startActivityForResult(cameraIntent, REQUEST_CODE_CAMERA);
			break;
		case R.id.item_popupwindows_Photo:
			pop.dismiss();
			Intent albumIntent = new Intent(Intent.ACTION_PICK);
			albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(albumIntent, REQUEST_CODE_LOCAL);
			break;
		case R.id.item_popupwindows_cancel:
			pop.dismiss();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed result adds nothing and leaves the grid unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_CODE_CAMERA) {
			// The path is the file created before the camera was launched, not anything read from
			// the result Intent.
			paths.add(cameraFile.getAbsolutePath());
		} else if (requestCode == REQUEST_CODE_LOCAL && data != null) {
			// The gallery returns a Uri; CameraUtil turns it into a file path for the grid.
			paths.add(CameraUtil.getImageAbsolutePath(this, data.getData()));
		}
		adapter.notifyDataSetChanged();
	}

	class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public Object getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids shift whenever an earlier item is deleted.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A recycled cell is reused as it is; only its image and delete listener are reset
				// below.
				convertView = getLayoutInflater().inflate(R.layout.item_published_grida, parent, false);
			}
			ImageView item_grida_image = (ImageView) convertView.findViewById(R.id.item_grida_image);
			ImageLoader.getInstance().displayImage("file://" + paths.get(position), item_grida_image, DisplayOptions.getOption());
			// The listener is replaced on every bind, so a recycled cell deletes the position it
			// shows now, not the one it was first created for.
			convertView.findViewById(R.id.delete_grida_image).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removing an entry shifts every later entry down by one; notifyDataSetChanged
					// rebinds the cells so each listener gets its new position.
					paths.remove(position);
					notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}
}
