package com.weltelix.kangzhidoctor.wenzhen.zxing.decoding;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.weltelix.kangzhidoctor.activity.BaseActivity;
import com.weltelix.kangzhidoctor.activity.R;

/**
 * 扫一扫：解出二维码后以 RESULT_OK 返回，文字放在 "result" 里
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private final QRCodeReader reader = new QRCodeReader();
	private SurfaceHolder surfaceHolder;
	private Camera camera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zxing_capture);
		SurfaceView preview_view = (SurfaceView) findViewById(R.id.preview_view);
		preview_view.getHolder().addCallback(this);
		// Below API 23 the permission is granted at install, so only newer systems ask.
		if (Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.CAMERA }, 0);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Runs whether the permission was granted or refused; on refusal Camera.open throws and
		// the preview stays empty.
		openCamera();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared first so a later permission answer cannot open the camera on a destroyed
		// surface.
		surfaceHolder = null;
		if (camera != null) {
			// Callbacks are removed before release so no frame is delivered for a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * Opens the back camera once the preview surface exists; without a camera or without the
	 * permission the screen stays open with an empty preview.
	 */
	private void openCamera() {
		// Either the surface or the permission answer can come first; this waits for the surface
		// and never opens the camera twice.
		if (camera != null || surfaceHolder == null) {
			return;
		}
		try {
			camera = Camera.open();
			if (camera == null) {
				return;
			}
			Camera.Parameters parameters = camera.getParameters();
			if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
			// Turns the on-screen preview to portrait; the bytes passed to onPreviewFrame keep the
			// sensor's orientation.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(surfaceHolder);
			// One-shot: exactly one frame comes back, and onPreviewFrame asks for the next.
			camera.setOneShotPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			// Camera.open throws when the camera is in use or the permission is not granted.
			if (camera != null) {
				camera.release();
				camera = null;
			}
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// One frame at a time: the next one is asked for only after this one failed to decode.
		if (!decode(data, size.width, size.height)) {
			camera.setOneShotPreviewCallback(this);
		}
	}

	/**
	 * Looks for a QR code in a preview frame (NV21, whose first width*height bytes are the
	 * luminance). On success the text goes back to the caller and the screen finishes.
	 */
	public boolean decode(byte[] data, int width, int height) {
		// The crop is the whole frame: offset 0,0 and the full width and height.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		Result result;
		try {
			result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			return false;
		} finally {
			// Runs on success and failure alike, so nothing from this frame carries into the next
			// one.
			reader.reset();
		}
		Intent intent = new Intent();
		intent.putExtra("result", result.getText());
		setResult(RESULT_OK, intent);
		finish();
		return true;
	}
}
