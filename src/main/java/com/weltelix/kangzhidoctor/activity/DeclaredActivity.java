/*
 * Shows the service declaration page from a layout, with a scrolling single-line title and a back
 * arrow that closes it, and registers itself with BaseApplication.addActivity.
 */
package com.weltelix.kangzhidoctor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.application.BaseApplication;
import com.weltelix.kangzhidoctor.application.util.BusinessUtil;

/**
 * 服务申明
 * 
 */

public class DeclaredActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.declared_layout);

        // 设置标题的文字
        TextView textview = (TextView) findViewById(R.id.title_name);
        // A marquee scrolls only on a single-line TextView that holds focus, so it is made
        // focusable here.
        textview.setSingleLine(true);
        textview.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textview.setFocusable(true);
        textview.setFocusableInTouchMode(true);
        // The width is fixed at 200dp, converted to pixels, so a longer title overflows and
        // scrolls.
        textview.setWidth(BusinessUtil.dip2px(200.0F, this));
        textview.setText(getResources().getString(R.string.service_text_title));

        // 设置返回按钮
        ImageView mBackImage = (ImageView) findViewById(R.id.title_back);
        // The back image is made visible here and finishes this activity when tapped.
        mBackImage.setVisibility(View.VISIBLE);
        mBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        BaseApplication.addActivity(DeclaredActivity.this);
    }
}
