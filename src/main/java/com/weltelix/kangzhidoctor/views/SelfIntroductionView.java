/*
 * Lets the doctor edit a self-introduction. The text arrives in the "param" string extra and is
 * shown in an EditText with the cursor at its end. On save it is trimmed and written to the
 * private SharedPreferences file "sp" under the key "introduction", the static
 * BaseApplication.JIE_SHAO marker is set, and the screen closes. The back text and back image
 * close it without saving.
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
 * 自我介绍  页面 
 *
 */
public class SelfIntroductionView extends Activity implements UploadDataListener {
    private TextView retText1, nameText2, nextText3;
    private EditText et;
    private ImageView mIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_self_introduction_view);
        initViews();
        BaseApplication.addActivity(this);
    }

    private void initViews() {
        retText1 = (TextView) findViewById(R.id.title_return);
        retText1.setText("返回");
        retText1.setOnClickListener(this);
        mIv = (ImageView) findViewById(R.id.title_imageView1);
        mIv.setOnClickListener(this);
        nameText2 = (TextView) findViewById(R.id.title_name);
        nameText2.setText("自我介绍");
        nextText3 = (TextView) findViewById(R.id.title_next);
        nextText3.setText("保存");
        nextText3.setOnClickListener(this);
        String param = getIntent().getStringExtra("param");
        et = (EditText) findViewById(R.id.doctor_self_introduction_textText);
        // A null extra shows an empty field, so the cursor step below then works with length 0.
        et.setText(param);
        // Move the cursor to the end of the text
        CharSequence text = et.getText();
        // The cast holds because an EditText's text is an Editable, which is Spannable.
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
     * Reached through the click listeners registered in initViews.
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
                SharedPreferences sp = getSharedPreferences("sp", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                et.getText().toString().trim();
                editor.putString("introduction", et.getText().toString().trim());
                // commit writes synchronously, so the introduction is stored before the marker is
                // set and finish() closes the screen.
                editor.commit();
                BaseApplication.JIE_SHAO = "jieshao";
                finish();
                break;
            default:
                break;
        }
    }

}
