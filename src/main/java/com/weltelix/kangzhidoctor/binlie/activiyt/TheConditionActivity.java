/*
 * Edits the basic-condition text of a record and returns it to the caller. The editor is
 * pre-filled from a "brds" record when one is passed, and a non-empty "basiccondition" extra then
 * overrides that text. Tapping complete returns the text, which may be empty, as "basiccondition"
 * with RESULT_OK; the back controls finish without a result.
 */
package com.weltelix.kangzhidoctor.binlie.activiyt;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltelix.kangzhidoctor.activity.BaseActivity;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.model.BrowseRecords;

/**
 * 基本病情
 */
public class TheConditionActivity extends BaseActivity implements View.OnClickListener {

    private TextView title_return;
    private TextView title_name;
    private View btn_create_complete;
    private ImageView title_imageView1;

    private EditText edt_detail_bingq;
    /**
     * Set only when complete is tapped; the local variable of the same name in initView is
     * separate from this field.
     */
    private String basiccondition;
    private BrowseRecords brds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_the_condition);
        initView();
    }

    private void initView() {
        title_imageView1 = (ImageView) findViewById(R.id.title_imageView1);
        title_imageView1.setOnClickListener(this);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("基本病情详情");
        btn_create_complete = (TextView) findViewById(R.id.btn_create_complete);
        btn_create_complete.setVisibility(View.VISIBLE);
        btn_create_complete.setOnClickListener(this);
        title_return = (TextView) findViewById(R.id.title_return);
        title_return.setText("返回");
        title_return.setOnClickListener(this);

        edt_detail_bingq = (EditText) findViewById(R.id.edt_detail_bingq);
        brds = (BrowseRecords) getIntent().getSerializableExtra("brds");
        if(brds!=null){
            edt_detail_bingq.setText(brds.data.Basiccondition);
        }
        // A non-empty value here replaces the record text set just above, so the caller's current
        // text takes precedence.
        String basiccondition = getIntent().getStringExtra("basiccondition");
        if (!TextUtils.isEmpty(basiccondition)) {
            edt_detail_bingq.setText(basiccondition);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.title_imageView1:
            case R.id.title_return:
                // No result is set, so the caller receives RESULT_CANCELED and keeps its existing
                // text.
                finish();
                break;
            case R.id.btn_create_complete:
                basiccondition = edt_detail_bingq.getText().toString();
                // setResult keeps this same Intent object until finish, so the extra added on the
                // next line is still delivered.
                setResult(RESULT_OK, intent);
                intent.putExtra("basiccondition", basiccondition);
                finish();
                break;
            default:
                break;
        }
    }
}
