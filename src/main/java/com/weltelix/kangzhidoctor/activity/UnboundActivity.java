/*
 * Collects bank card binding details (holder name, card number, opening branch, ID number and a
 * bank chosen on another screen) and submits them through the Retrofit API together with the
 * stored user id. ChooseABankActivity supplies the bank: its result fills the bank label and the
 * bank image string that is sent with the request. Tapping the bind button runs initData. It
 * validates the fields in a fixed order, shows a progress dialog, and on a status of 10000 opens
 * ChargeManageActivity with the card number.
 */
package com.weltelix.kangzhidoctor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltelix.kangzhidoctor.interfaces.WelteLixApi;
import com.weltelix.kangzhidoctor.model.BannderBankCardMondel;
import com.weltelix.kangzhidoctor.model.SettlementModel;
import com.weltelix.kangzhidoctor.network.RetrofitUtils;
import com.weltelix.kangzhidoctor.wenzhen.util.ProgressDialogUtils;

import retrofit.client.Response;

/**
 * 绑定银行卡
 */
public class UnboundActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Request code whose OK result stores a SettlementData in settlement.
     */
    private static final int JIESUAN_FANGSHI = 0;
    /**
     * Request code for the bank picker launched from rl_belong_to_bank.
     */
    private static final int ALL_BANK_MSG = 1;

    private ImageView title_imageView1;
    private TextView title_name;
    private TextView title_return;
    private EditText enter_the_bank;
    private EditText the_card_holder_name;
    private EditText bank_name;
    private EditText id_card_number;
    private TextView word_charge_text_bank;
    private RelativeLayout rl_belong_to_bank;
    private Button btn_bound;
    private SettlementModel.SettlementData settlement;
    /**
     * Bank image string returned by the picker; it stays null until a bank is picked and is sent
     * as-is in the request.
     */
    private String img;
    private String kahao;
    private String yinheng;
    private String kaihuheng;
    private String shenfenzheng;
    private String name;
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unbound_bank_crad);
        initView();
    }

    private void initView() {
        title_imageView1 = (ImageView) findViewById(R.id.title_imageView1);
        title_imageView1.setOnClickListener(this);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("绑定银行卡");
        title_return = (TextView) findViewById(R.id.title_return);
        title_return.setOnClickListener(this);
        title_return.setText("返回");
        rl_belong_to_bank = (RelativeLayout) findViewById(R.id.rl_belong_to_bank);
        rl_belong_to_bank.setOnClickListener(this);
        btn_bound = (Button) findViewById(R.id.btn_bound);
        btn_bound.setOnClickListener(this);
        the_card_holder_name = (EditText) findViewById(R.id.the_card_holder_name);
        // Despite its name, this field holds the card number: its text is read into kahao.
        bank_name = (EditText) findViewById(R.id.bank_card_holder_name);
        enter_the_bank = (EditText) findViewById(R.id.enter_the_bank);
        id_card_number = (EditText) findViewById(R.id.id_card_number);
        word_charge_text_bank = (TextView) findViewById(R.id.word_charge_text_bank);
    }

    /**
     * Copies the current field text into member fields, which the asynchronous callback later
     * reads.
     */
    private void initData() {
        SharedPreferences logIdname = getSharedPreferences("log_Id_Name", Activity.MODE_PRIVATE);
        uid = logIdname.getString("use_Id", "");
        name = the_card_holder_name.getText().toString();
        kahao = bank_name.getText().toString();
        yinheng = word_charge_text_bank.getText().toString();
        kaihuheng = enter_the_bank.getText().toString();
        shenfenzheng = id_card_number.getText().toString();
        // Checks stop at the first failure, which shows its toast and sends nothing; for example,
        // a name "A" with a 7-character card number stops at the length check.
        if (TextUtils.isEmpty(name)) {
            showToast("持卡人姓名不能为空！请输入持卡人姓名");
            return;
        } else if (TextUtils.isEmpty(kahao)) {
            showToast("银行卡号不能为空！请输入银行卡号码");
            return;
        } else if (kahao.length() < 8) {
            showToast("银行卡号不能小于11");
            return;
        } else if (TextUtils.isEmpty(kaihuheng)) {
            showToast("请输入开户行");
            return;
        } else if (TextUtils.isEmpty(shenfenzheng)) {
            showToast("身份证号不能为空！请输入身份证号");
            return;
        } else if (TextUtils.isEmpty(yinheng)) {
            showToast("请选择所属银行");
            return;
        } else {
            // The dialog is final so the success callback can close it.
            final ProgressDialog dialog = ProgressDialogUtils.showDialog(this, "正在加载信息,请稍等...");
            WelteLixApi myApi = RetrofitUtils.createApi(WelteLixApi.class);
            myApi.bannderBankCard(uid, name, kahao, yinheng, kaihuheng, shenfenzheng, img, new RetrofitUtils.ActivityCallback<BannderBankCardMondel>(this) {
                @Override
                public void success(BannderBankCardMondel banndebank, Response arg1) {
                    ProgressDialogUtils.Close(dialog);
                    // The status is compared as an int; the dialog is closed before this check, so
                    // a non-10000 reply only closes it.
                    if (banndebank.status == 10000) {
                        showToast("绑定成功");
                        Intent intent = new Intent(UnboundActivity.this, ChargeManageActivity.class);
                        intent.putExtra("kahao", kahao);
                        startActivity(intent);
                    }
                }
            });
            // This runs right after the request is queued, not after the reply, and writes the
            // values just read back into the same fields when the launching intent carried a
            // settlement extra.
            if (getIntent().hasExtra("settlement")) {
                settlement = (SettlementModel.SettlementData) getIntent()
                        .getSerializableExtra("settlement");
                if (settlement != null) {
                    the_card_holder_name.setText(name);
                    bank_name.setText(kahao);
                    word_charge_text_bank.setText(yinheng);
                    enter_the_bank.setText(kaihuheng);
                    id_card_number.setText(shenfenzheng);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_imageView1:
            case R.id.title_return:
                finish();
                break;
            case R.id.rl_belong_to_bank:
                Intent intent = new Intent(UnboundActivity.this, ChooseABankActivity.class);
                startActivityForResult(intent, ALL_BANK_MSG);
                break;
            case R.id.btn_bound:
                initData();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case JIESUAN_FANGSHI:
                // Results other than RESULT_OK are ignored for both request codes.
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        settlement = (SettlementModel.SettlementData) data
                                .getSerializableExtra("settlement");
                        return;
                    }
                    return;
                }
                break;
            case ALL_BANK_MSG:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // The picked bank name becomes yinheng on the next submit, and bankImag
                        // becomes img.
                        String bankName = data.getStringExtra("bankName");
                        word_charge_text_bank.setText(bankName);
                        img = data.getStringExtra("bankImag");
                    }
                }
            // The ALL_BANK_MSG case reaches this point without a break; the return ends the method
            // either way.
            default:
                return;
        }
    }
}
