/*
 * Runs HttpTool.getResponse on the first two string parameters in the background. It then passes
 * the response text, or the NETWORK_EXCEPTION message, together with the action tag to the
 * listener on the UI thread.
 */
package com.weltelix.kangzhidoctor.application.network;

import static com.weltelix.kangzhidoctor.application.util.ConstantsUtil.NETWORK_EXCEPTION;

import android.os.AsyncTask;

import com.weltelix.kangzhidoctor.application.listener.UploadDataListener;

public class RequestTask extends AsyncTask<String, Void, String> {
    private UploadDataListener mListener;
    private String mAction;

    public RequestTask(UploadDataListener listener, String action) {
        mListener = listener;
        mAction = action;
    }

    @Override
    protected String doInBackground(String... params) {
        // Any exception, including fewer than two parameters, or a null result leaves this message
        // as the value handed to the listener.
        String s = NETWORK_EXCEPTION;
        try {
            String result = HttpTool.getResponse(params[0], params[1]);
            s = (result == null ? NETWORK_EXCEPTION : result);
        }  catch (Exception e) {
        }
        return s;
    }

    @Override
    protected void onPostExecute(String result) {
        // mAction lets one listener tell apart which request completed.
        mListener.requestCompleted(result, mAction);
    }
}
