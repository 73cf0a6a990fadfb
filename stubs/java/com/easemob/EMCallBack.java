// Stands in for EaseMob's EMCallBack: the outcome of a call to the in-memory chat service.
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
