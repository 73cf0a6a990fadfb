/*
 * Lets the doctor edit the list of specialties. The text comes from the "param" string extra and
 * is shown with the cursor placed after its last character. Saving trims the text, stores it in
 * the private SharedPreferences file "sc" under the key "hong", sets the static
 * BaseApplication.SHANG_CHANG marker and closes the screen. The back text and back image close it
 * without storing anything.
 */
package com.weltelix.kangzhidoctor.views;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.application.BaseApplication;
import com.weltelix.kangzhidoctor.application.listener.UploadDataListener;

/**
 * 擅长页面
 */
public class SpecializeViews extends Activity implements UploadDataListener {
    private TextView retText, nameText, nextText;
    private EditText et;
    private ImageView mIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_specialize_adapeter_layout);
        initViews();
        BaseApplication.addActivity(this);
    }

    private void initViews() {
        retText = (TextView) findViewById(R.id.title_return);
        retText.setText("返回");
        retText.setOnClickListener(this);
        mIv = (ImageView) findViewById(R.id.title_imageView1);
        mIv.setOnClickListener(this);
        nameText = (TextView) findViewById(R.id.title_name);
        nameText.setText("擅长");
        nextText = (TextView) findViewById(R.id.title_next);
        nextText.setText("保存");
        nextText.setOnClickListener(this);
        String param = getIntent().getStringExtra("param");
        et = (EditText) findViewById(R.id.doctor_shangchang_textText);
        // If the extra is null the field is empty and the cursor step below uses length 0.
        et.setText(param);
        // Move the cursor to the end of the text
        CharSequence text = et.getText();
        // Safe cast in practice: an EditText holds an Editable, and Editable extends Spannable.
        Spannable spanText = (Spannable) text;
        Selection.setSelection(spanText, text.length());
    }

    @Override
    public void uploadPictureProcess(String result, String where) {
    }

    @Override
    public void requestCompleted(String result, String which) {
    }

    /**
     * Receives clicks from the three title controls registered in initViews.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.title_imageView1:
            case R.id.title_return:
                finish();
                break;
            case R.id.title_next:
                SharedPreferences sp = getSharedPreferences("sc", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                et.getText().toString().trim();
                editor.putString("hong", et.getText().toString().trim());
                // commit blocks until the write finishes, so the text is saved before the marker
                // changes and the activity finishes.
                editor.commit();
                BaseApplication.SHANG_CHANG = "shanchang";
                finish();
                break;
            default:
                break;
        }
    }

}
