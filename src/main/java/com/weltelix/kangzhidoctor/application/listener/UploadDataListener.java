package com.weltelix.kangzhidoctor.application.listener;

import android.view.View;

/**
 * Told by RequestTask when a request finishes and by the image upload about its progress. The
 * implementing screens also use it as their click listener.
 */
public interface UploadDataListener extends View.OnClickListener {

	/**
	 * Callers append "&action=..." and their other query pairs.
	 */
	String requestPrefex = "http://api.doctor-app.example/app/kzyisheng/request?client=android";

	/**
	 * Implementers must also provide onClick(View), because this interface extends
	 * View.OnClickListener.
	 */
	void requestCompleted(String result, String action);

	void uploadPictureProcess(String path, String imgTag);
}
