/*
 * Holds the state of an AsyncTask that takes lists of strings: an upload URL, a listener,
 * counters, and success and failure lists. Its background step returns null.
 */
package com.weltelix.kangzhidoctor.application.network;

import android.os.AsyncTask;

import com.weltelix.kangzhidoctor.application.listener.UploadDataListener;

import java.util.ArrayList;
import java.util.List;

public class SendImagesTask extends AsyncTask<ArrayList<String>, Object, String> {

    private UploadDataListener listener;

    private String uploadUrl;
    private int complete = 0;
    private int failed = 0;
    private List<String> fails = new ArrayList<String>();
    private List<String> successes = new ArrayList<String>();

    public SendImagesTask(String url, UploadDataListener listener) {
        uploadUrl = url;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(ArrayList<String>... params) {
        return null;
    }
}
