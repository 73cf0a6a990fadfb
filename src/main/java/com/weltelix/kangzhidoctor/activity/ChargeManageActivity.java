/*
 * Shows and edits a doctor's fee settings. On create it loads the current prices, the bound bank
 * card and four on/off service switches from the server, then fills the screen with them. Each
 * switch shows or hides its related rows and, unless the change was flagged as coming from code,
 * sends the new state and current price back to the server; if the server refuses or the call
 * fails, the switch is turned back. Rows open the price, income and card screens, and onNewIntent
 * takes updated prices or a card number from a later intent. The ShouFeiManager in sfmanger is the
 * shared state read by the load callback, the switch handler and the click handler.
 */
package com.weltelix.kangzhidoctor.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.interfaces.WelteLixApi;
import com.weltelix.kangzhidoctor.model.BannderBankCardMondel;
import com.weltelix.kangzhidoctor.model.ShouFeiManager;
import com.weltelix.kangzhidoctor.network.RetrofitUtils;
import com.weltelix.kangzhidoctor.wenzhen.util.ProgressDialogUtils;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChargeManageActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    protected static final String TAG = "ChargeManageActivity";
    /**
     * Request code checked in onActivityResult; a result with this code makes this activity report
     * RESULT_OK to its own caller.
     */
    private static final int AN_CI_ZIXUN = 2; // 按次咨询 tag
    /**
     * Request code passed when opening PhoneMakeTimeActivity and CalculationActivity.
     */
    private static final int JI_SUAN_FANGSHI = 0; // 计算方式
    /**
     * Request code passed when opening UnboundActivity to bind a card.
     */
    private static final int BANG_DING_BANK_CARD = 1; // 绑定银行卡

    /**
     * The four keys are prefixed with the fully qualified class name; onCheckedChanged copies the
     * matching one into key.
     */
    private static final String KEY_SHOUSHI_IMG = ChargeManageActivity.class.getName() + "_shoushi_img";
    private static final String KEY_PHONE_SWITCH = ChargeManageActivity.class.getName() + "_phone_switch";
    private static final String KEY_PRIVATE_DOC_SWITCH = ChargeManageActivity.class.getName() + "_private_doc_switch";
    private static final String KEY_GUANHAO_SWITCH = ChargeManageActivity.class.getName() + "_guanhao_switch";

    private ImageView title_imageView1;
    private TextView title_name, title_return;
    private RelativeLayout rl_history_income_detail, rl_word_charge, rl_monthly_charge, rl_bank_card, rl_tuwen, rl_phone_nomy,
            rl_phone_time, set_menzhen_time;
    private TextView bank_card_number, text_mony, text_tuwen_mony, text_ci_mony, text_month_mony;
    private ToggleButton shoushi_img;
    private ToggleButton phone_switch;
    private ToggleButton private_doc_switch;
    private ToggleButton guanhao_switch;
    private View view_line, phone_line;
    /**
     * Starts as an empty model so the field is never null before loading; initData replaces it
     * with the server's copy when the status is 10000.
     */
    private ShouFeiManager sfmanger = new ShouFeiManager();
    /**
     * type and price hold the service code (1 to 4) and price of the switch that changed last, and
     * are sent together in openOrClose.
     */
    int type;
    String price;
    private boolean isChecked;
    /**
     * Read from shared preferences in initData; it is an empty string when no user id is stored.
     */
    private String uid;
    String key = "";
    private ProgressDialog dialog;
    /**
     * Card number from the launching intent or a later onNewIntent; used for the masked label and,
     * with the server card, to decide whether a card is bound.
     */
    private String kahao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_char_manange);

        kahao = getIntent().getStringExtra("kahao");
        // initView must run before initData, because the load callback writes into the views that
        // initView looks up.
        initView();
        initData();
    }

    private void initView() {
        title_imageView1 = (ImageView) findViewById(R.id.title_imageView1);
        title_imageView1.setOnClickListener(this);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("收费管理");
        title_return = (TextView) findViewById(R.id.title_return);
        title_return.setOnClickListener(this);
        title_return.setText("返回");

        rl_word_charge = (RelativeLayout) findViewById(R.id.rl_word_charge);
        rl_history_income_detail = (RelativeLayout) findViewById(R.id.rl_history_income_detail);
        rl_monthly_charge = (RelativeLayout) findViewById(R.id.rl_monthly_charge);
        rl_bank_card = (RelativeLayout) findViewById(R.id.rl_bank_card);
        rl_tuwen = (RelativeLayout) findViewById(R.id.rl_tuwen);
        rl_phone_nomy = (RelativeLayout) findViewById(R.id.rl_phone_nomy);
        rl_phone_time = (RelativeLayout) findViewById(R.id.rl_phone_time);
        set_menzhen_time = (RelativeLayout) findViewById(R.id.set_menzhen_time);
        phone_line = (View) findViewById(R.id.phone_line);

        bank_card_number = (TextView) findViewById(R.id.bank_card_number);
        text_mony = (TextView) findViewById(R.id.text_mony);
        text_tuwen_mony = (TextView) findViewById(R.id.text_tuwen_mony);

        title_return.setOnClickListener(this);
        rl_history_income_detail.setOnClickListener(this);
        rl_word_charge.setOnClickListener(this);
        rl_monthly_charge.setOnClickListener(this);
        rl_bank_card.setOnClickListener(this);
        rl_tuwen.setOnClickListener(this);
        text_mony.setOnClickListener(this);

        shoushi_img = (ToggleButton) findViewById(R.id.shoushi_img);
        phone_switch = (ToggleButton) findViewById(R.id.phone_switch);
        private_doc_switch = (ToggleButton) findViewById(R.id.private_doc_switch);
        guanhao_switch = (ToggleButton) findViewById(R.id.guanhao_switch);

        shoushi_img.setOnCheckedChangeListener(this);
        phone_switch.setOnCheckedChangeListener(this);
        private_doc_switch.setOnCheckedChangeListener(this);
        guanhao_switch.setOnCheckedChangeListener(this);

        text_ci_mony = (TextView) findViewById(R.id.text_ci_mony);
        text_month_mony = (TextView) findViewById(R.id.text_month_mony);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i(TAG, "intent  :" + intent);
        if (intent != null) {
            // price1 is the picture-text price and price3 the family-doctor price; because of the
            // else-if, only price1 is applied when both are present.
            String price1 = intent.getStringExtra("price1"); // 图文服务金额
            String price3 = intent.getStringExtra("price3");

            // 当前最新的银行卡号
            if (intent.hasExtra("kahao")) {
                kahao = intent.getStringExtra("kahao");
            }

            if (!TextUtils.isEmpty(price1)) {
                // A price of "0" is stored and shown as free; any other value is stored and shown
                // with its unit suffix, e.g. price1 = 30 gives 30 per 20 messages.
                if (price1.equals("0")) {
                    sfmanger.data.pri.type_1.price = price1;
                    text_tuwen_mony.setText("免费咨询");
                } else {
                    sfmanger.data.pri.type_1.price = price1;
                    text_tuwen_mony.setText(sfmanger.data.pri.type_1.price + "/20条");
                }
            } else if (!TextUtils.isEmpty(price3)) {
                if (price3.equals("0")) {
                    sfmanger.data.pri.type_3.price = price3;
                    text_month_mony.setText("免费咨询");
                } else {
                    sfmanger.data.pri.type_3.price = price3;
                    text_month_mony.setText(sfmanger.data.pri.type_3.price + "/月");
                }

            }
            if (!TextUtils.isEmpty(kahao)) {
                // Keeps the first two and last two characters: 6222001234567890 becomes 62****90.
                // This path uses four asterisks, while the load path uses six.
                bank_card_number.setText(kahao.substring(0, 2) + "****" + kahao.substring(kahao.length() - 2));
            }
        }
    }

    private void initData() {
        // The progress dialog is closed in both success and failure, so the screen cannot stay
        // behind it.
        final ProgressDialog dialog = ProgressDialogUtils.showDialog(this, "正在加载信息,请稍等...");
        uid = getSharedPreferences("log_Id_Name", MODE_PRIVATE)
                .getString("use_Id", "");
        RetrofitUtils.createApi(WelteLixApi.class).shoufeiguanli(uid,
                new RetrofitUtils.ActivityCallback<ShouFeiManager>(this) {
                    @Override
                    public void success(ShouFeiManager sfmanger, Response response) {
                        Log.i(TAG, "sfmanger:   " + sfmanger);
                        ProgressDialogUtils.Close(dialog);
                        // 10000 is the success status. Any other status leaves the placeholder
                        // model and the layout's default labels in place.
                        if (sfmanger.status == 10000) {
                            ChargeManageActivity.this.sfmanger = sfmanger;
                            // priceStr is display text from the server, while price is the raw
                            // value sent back by openOrClose and passed to the price screens.
                            text_tuwen_mony.setText(sfmanger.data.pri.type_1.priceStr); // 图文
                            text_mony.setText(sfmanger.data.pri.type_2.priceStr); // 电话
                            text_month_mony.setText(sfmanger.data.pri.type_3.priceStr); // 家庭医生
                            if (sfmanger.data.cardinfo.card != null && !sfmanger.data.cardinfo.card.equals("")) {
                                // 银行卡
                                bank_card_number.setText(sfmanger.data.cardinfo.card);
                                // Cards of six characters or fewer are shown in full. Longer ones
                                // are masked, e.g. 6222001234567890 becomes 62******90.
                                if (sfmanger.data.cardinfo.card.length() > 6) {
                                    bank_card_number.setText(sfmanger.data.cardinfo.card.substring(0, 2) + "******"
                                            + sfmanger.data.cardinfo.card.substring(sfmanger.data.cardinfo.card.length() - 2));
                                }
                            }

                            // 开关设置
                            shoushi_img.setTag(R.id.request_network, true);
                            phone_switch.setTag(R.id.request_network, true);
                            private_doc_switch.setTag(R.id.request_network, true);
                            guanhao_switch.setTag(R.id.request_network, true);
                            // is_on 0 means off and any other value means on. setChecked calls
                            // onCheckedChanged only when the state really changes; that handler
                            // still updates the rows, but it sees the true tag, clears it and
                            // returns before any request.
                            shoushi_img.setChecked(sfmanger.data.pri.type_1.is_on == 0 ? false : true); //图文
                            phone_switch.setChecked(sfmanger.data.pri.type_2.is_on == 0 ? false : true);
                            private_doc_switch.setChecked(sfmanger.data.pri.type_3.is_on == 0 ? false : true);
                            guanhao_switch.setChecked(sfmanger.data.pri.type_4.is_on == 0 ? false : true); // 挂号

                            // 初始化时的setChecked不发起网络请求(标识为true),之后置回false
                            shoushi_img.setTag(R.id.request_network, false);
                            // All tags are reset, because a switch whose state did not change
                            // never reached the handler and still holds true, which would swallow
                            // the user's first real toggle.
                            phone_switch.setTag(R.id.request_network, false);
                            private_doc_switch.setTag(R.id.request_network, false);
                            guanhao_switch.setTag(R.id.request_network, false);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);
                        ProgressDialogUtils.Close(dialog);
                        // After a failed load the user can only confirm the dialog, which closes
                        // this screen.
                        showNoNetworkDialog();
                    }
                });

    }

    private void showNoNetworkDialog() {
        AlertDialog.Builder mDialog = new AlertDialog.Builder(this);
        mDialog.setMessage("网络连接失败，请稍后重试").setTitle("提示");
        mDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface mDialog, int which) {
                finish();
            }
        });
        mDialog.create().show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_return:
            case R.id.title_imageView1: // 返回
                finish();
                break;
            case R.id.rl_tuwen: // 图文浏览
                if (sfmanger != null) {
                    Intent intent = new Intent(ChargeManageActivity.this, AccordingToAdvisoryActivity.class);
                    // Passes the raw picture-text price under the extra name "sfmanger", along
                    // with the type1 list.
                    intent.putExtra("sfmanger", sfmanger.data.pri.type_1.price);
                    intent.putStringArrayListExtra("type1", sfmanger.data.pri.type1);
                    startActivity(intent);
                }
                break;
            case R.id.rl_history_income_detail: // 历史收入明细
                Intent intent = new Intent(ChargeManageActivity.this, MyThirdlyCheckTwoActivity.class);
                startActivity(intent);
                break;
            // Opens the phone appointment screen for a result; onActivityResult does nothing for
            // request code 0.
            case R.id.text_mony:
                Intent intent_2 = new Intent(ChargeManageActivity.this, PhoneMakeTimeActivity.class);
                startActivityForResult(intent_2, JI_SUAN_FANGSHI);
                break;
            case R.id.rl_monthly_charge:
                if (sfmanger != null) {
                    Intent intent2 = new Intent(ChargeManageActivity.this, MonthlyToAdvisoryActivity.class);
                    intent2.putExtra("sfmanger", sfmanger.data.pri.type_3.price);
                    intent2.putStringArrayListExtra("type2", sfmanger.data.pri.type3);
                    startActivity(intent2);
                }
                break;
            case R.id.rl_bank_card:
                if (sfmanger != null) {
                    // A card counts as unbound only when both the server card and kahao are empty;
                    // then the bind flow opens, otherwise CalculationActivity.
                    if (TextUtils.isEmpty(sfmanger.data.cardinfo.card) && TextUtils.isEmpty(kahao)) {
                        Intent intent3 = new Intent(ChargeManageActivity.this, UnboundActivity.class);
                        startActivityForResult(intent3, BANG_DING_BANK_CARD);
                    } else {
                        Intent intent4 = new Intent(ChargeManageActivity.this, CalculationActivity.class);
                        startActivityForResult(intent4, JI_SUAN_FANGSHI);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only AN_CI_ZIXUN is acted on, and resultCode and data are ignored; request codes 0 and 1
        // fall to the default branch.
        switch (requestCode) {
            case AN_CI_ZIXUN:
                setResult(RESULT_OK);
                break;

            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
        // Maps the switch to its service type and current price and shows or hides its rows, then
        // sends the change unless the tag suppresses it.
        switch (buttonView.getId()) {
            case R.id.shoushi_img: //图文筛选开关
                type = 1;
                key = KEY_SHOUSHI_IMG;
                price = sfmanger.data.pri.type_1.price;
                // A null picture-text price returns here, so neither the rows nor the server
                // change; the phone and registration cases go on even with a null price.
                if (price == null) {
                    return;
                }
                rl_tuwen.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                break;
            case R.id.phone_switch:
                type = 2;
                key = KEY_PHONE_SWITCH;
                price = sfmanger.data.pri.type_2.price;
                rl_phone_nomy.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                rl_phone_time.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                phone_line.setVisibility(isChecked ? View.VISIBLE : View.GONE);

                break;
            case R.id.private_doc_switch: //家庭医生筛选
                type = 3;
                price = sfmanger.data.pri.type_3.price;
                if (price == null) {
                    return;
                }
                rl_monthly_charge.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                break;
            case R.id.guanhao_switch: // 挂号服务
                type = 4;
                key = KEY_GUANHAO_SWITCH;
                price = sfmanger.data.pri.type_4.price;
                rl_word_charge.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                set_menzhen_time.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                break;
            default:
                break;
        }
        // 设置标识,当为true时不发起网络请求,否则发起网络请求
        Object requestNetworkTag = buttonView.getTag(R.id.request_network);
        // A true tag marks a change made by code, either the initial load or a revert. It is used
        // once and cleared here so the next user toggle is sent.
        if (requestNetworkTag != null && (boolean) requestNetworkTag) {
            buttonView.setTag(R.id.request_network, false);
            return;
        }
        // The checked state is sent as 1 for on and 0 for off.
        RetrofitUtils.createApi(WelteLixApi.class).openOrClose(uid, type, isChecked ? 1 : 0, price,
                new RetrofitUtils.ActivityCallback<BannderBankCardMondel>(this) {
                    @Override
                    public void success(BannderBankCardMondel bc, Response response) {
                        if (10000 == bc.status) {
                            // On success the server's own message is shown.
                            showToast(bc.data.msg);
                        } else {
                            showToast("设置失败， 错误码： " + bc.status);
                            // The tag is set before turning the switch back, so the revert does
                            // not send a second request; without it, a refused change would
                            // trigger a new request.
                            buttonView.setTag(R.id.request_network, true);
                            // The revert goes through the handler again, so the related rows
                            // follow the switch back to their old visibility.
                            buttonView.setChecked(!isChecked);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);
                        buttonView.setTag(R.id.request_network, true);
                        buttonView.setChecked(!isChecked);
                    }
                });
    }

}
