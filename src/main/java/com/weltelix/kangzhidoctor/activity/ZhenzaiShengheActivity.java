/*
 * Audit-status screen whose back label and icon close it, while a text link opens
 * CheckInputDataActivity. The hardware back key is handled separately: it finishes this screen and
 * opens LoginActivity instead of returning to the previous screen.
 */
package com.weltelix.kangzhidoctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 正在审核界面
 */
public class ZhenzaiShengheActivity extends BaseActivity implements View.OnClickListener {
    private TextView title_return;
    private TextView text2;
    private ImageView title_imageView1;
    private TextView await_auditor_pass_textView3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_zhenzai_shenhe);
        title_return = (TextView) findViewById(R.id.title_return);
        title_return.setOnClickListener(this);
        title_return.setText("返回");
        text2 = (TextView) this.findViewById(R.id.title_name);
        text2.setText("审核状态");
        title_imageView1 = (ImageView) findViewById(R.id.title_imageView1);
        title_imageView1.setOnClickListener(this);
        await_auditor_pass_textView3 = (TextView) findViewById(R.id.await_auditor_pass_textView3);
        await_auditor_pass_textView3.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_imageView1:
            // Both title controls just close the screen without going to login, unlike the
            // hardware back key.
            case R.id.title_return:// 取消
                this.finish();
                break;
            case R.id.await_auditor_pass_textView3:
                Intent in = new Intent(ZhenzaiShengheActivity.this,
                        CheckInputDataActivity.class);
                startActivity(in);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 limits this to the first press; auto-repeat events from a held key
        // fall through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            this.finish();
            Intent in = new Intent(ZhenzaiShengheActivity.this,
                    LoginActivity.class);
            startActivity(in);// 跳到登录页面
            // Returning true consumes the key so the default back handling does not also run.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
