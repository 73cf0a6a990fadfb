/*
 * Shows the monthly private-doctor service screen with its current monthly price. The price comes
 * in as the string extra "sfmanger". The service-introduction row and the price row open further
 * screens, and the price row passes the price and the incoming "type2" list on to the price
 * screen.
 */
package com.weltelix.kangzhidoctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltelix.kangzhidoctor.activity.R;

public class MonthlyToAdvisoryActivity extends BaseActivity implements View.OnClickListener {
    private ImageView title_imageView1;
    private TextView title_name,title_return,text_month_price;
    private RelativeLayout rl_service_introduced,rl_the_price;
    private String sfmanger;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monthly_basis);
        // The caller must supply this extra, because initView compares it to "0" without a null
        // check and would throw on a missing value.
        sfmanger=getIntent().getStringExtra("sfmanger");
        initView();
    }
    private void initView() {
        title_imageView1 = (ImageView) findViewById(R.id.title_imageView1);
        title_imageView1.setOnClickListener(this);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("私人医生");
        title_return = (TextView) findViewById(R.id.title_return);
        title_return.setOnClickListener(this);
        title_return.setText("返回");
        rl_service_introduced= (RelativeLayout) findViewById(R.id.rl_service_introduced);
        rl_the_price= (RelativeLayout) findViewById(R.id.rl_the_price);
        rl_service_introduced.setOnClickListener(this);
        rl_the_price.setOnClickListener(this);
        text_month_price= (TextView) findViewById(R.id.text_month_price);
        if(sfmanger.equals("0")){
            //sfmanger 为0时免费
            text_month_price.setText("免费咨询");
        }else{
            // A non-zero price is shown with a per-month suffix, so "200" displays as "200/月".
            text_month_price.setText(sfmanger+"/月");
        }

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_imageView1:
                finish();
                break;
            case R.id.title_return:
                finish();
                break;
            case R.id.rl_service_introduced:
                Intent intent_monthly=new Intent(MonthlyToAdvisoryActivity.this,ServiceIntroducedMonthActivity.class);
                startActivity(intent_monthly);
                break;
            case R.id.rl_the_price:
                Intent intent_month_price=new Intent(MonthlyToAdvisoryActivity.this,SetThePriceMonthActivity.class);
                // Forwards the "type2" list from the intent that started this screen, so the price
                // screen gets the same list this screen received.
                intent_month_price.putStringArrayListExtra("type2", getIntent().getStringArrayListExtra("type2"));
                intent_month_price.putExtra("sfmanger",sfmanger);
                startActivity(intent_month_price);
                break;
        }

    }
}
