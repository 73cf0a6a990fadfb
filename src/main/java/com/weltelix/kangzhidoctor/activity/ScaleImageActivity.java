/*
 * Shows the image whose path arrives in the "imagePath" extra, loaded through Utils.loadImage with
 * R.drawable.check_imager_3 passed alongside, and closes when the image is tapped.
 */
package com.weltelix.kangzhidoctor.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.find.util.Utils;

/**
 * 图片放大的界面
 * */
public class ScaleImageActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIv;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_layout);
        String path = getIntent().getStringExtra("imagePath");
        mIv = (ImageView) findViewById(R.id.image_iv);
        mIv.setOnClickListener(this);
        Utils.loadImage(mIv, path, R.drawable.check_imager_3);
    }

    @Override
    public void onClick(View v) {
        // Any click closes the screen; the image is the only view registered.
        finish();
    }

}
