/*
 * Lets the user pick a bank from a list supplied by the server and returns the choice to the
 * caller. initData loads all banks into the ListView through ChooseABankAdapter. Tapping a row
 * puts the bank's name and image into a result intent, sets RESULT_OK and closes. The back
 * controls close the screen without setting a result, so the caller gets Android's default
 * RESULT_CANCELED.
 */
package com.weltelix.kangzhidoctor.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.adapeter.ChooseABankAdapter;
import com.weltelix.kangzhidoctor.interfaces.WelteLixApi;
import com.weltelix.kangzhidoctor.model.AllBankMondel;
import com.weltelix.kangzhidoctor.network.RetrofitUtils;
import com.weltelix.kangzhidoctor.wenzhen.util.ProgressDialogUtils;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChooseABankActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    
    private ImageView title_imageView1;
    private TextView title_name, title_return, gongshanText;
    private ListView bank_listview;
    private LinearLayout gongshanBank;
    private ChooseABankAdapter mAdapter;
    /**
     * Replaced by the loaded model when the status is 10000.
     */
    private AllBankMondel allBank = new AllBankMondel();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_bank);
        
        initView();
        initData();
    }
    
    private void initView() {
        title_imageView1 = (ImageView) findViewById(R.id.title_imageView1);
        title_imageView1.setOnClickListener(this);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("选择所属银行");
        title_return = (TextView) findViewById(R.id.title_return);
        title_return.setOnClickListener(this);
        title_return.setText("返回");
        
        bank_listview = (ListView) findViewById(R.id.bank_listview);
        bank_listview.setOnItemClickListener(this);
        
    }
    
    private void initData() {
        final ProgressDialog dialog = ProgressDialogUtils.showDialog(this, "正在加载信息,请稍等...");
        RetrofitUtils.createApi(WelteLixApi.class).allBank(new RetrofitUtils.ActivityCallback<AllBankMondel>(this) {
            @Override
            public void success(AllBankMondel allBank, Response response) {
                ProgressDialogUtils.Close(dialog);
                // Any other status leaves the list empty; the dialog is closed before this check
                // either way.
                if (10000 == allBank.status) {
                    ChooseABankActivity.this.allBank = allBank;
                    mAdapter = new ChooseABankAdapter(ChooseABankActivity.this, allBank.data);
                    bank_listview.setAdapter(mAdapter);
                }
            }
            
            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                // On failure the list stays empty and the user can only go back.
                ProgressDialogUtils.Close(dialog);
            }
        });
        
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_return:
            case R.id.title_imageView1: // 返回
                finish();
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The intent only carries the result through setResult; UnboundActivity is not started
        // from here.
        Intent intent = new Intent(ChooseABankActivity.this, UnboundActivity.class);
        AllBankMondel.AllBankData data = (AllBankMondel.AllBankData) mAdapter.getItem(position);
        // The extra names "bankName" and "bankImag" must match what the caller reads from the
        // result.
        intent.putExtra("bankName", data.name);
        intent.putExtra("bankImag", data.headimg);
        setResult(RESULT_OK, intent);
        finish();
    }
    
}
