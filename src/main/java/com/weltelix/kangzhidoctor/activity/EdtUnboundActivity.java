/*
 * Edits a saved bank card. The form is pre-filled from a "settlement" extra, the bank can be
 * re-chosen through ChooseABankActivity, and the confirm button validates the fields before
 * sending them with the edtBankCard call. onActivityResult puts the chosen bank name into the form
 * and keeps its image in img, which the submit sends along. uid is read from shared preferences at
 * submit time. On status 10000 the screen opens ChargeManageActivity with the card number.
 */
package com.weltelix.kangzhidoctor.activity;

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

import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.interfaces.WelteLixApi;
import com.weltelix.kangzhidoctor.model.BannderBankCardMondel;
import com.weltelix.kangzhidoctor.model.SettlementModel;
import com.weltelix.kangzhidoctor.network.RetrofitUtils;

import retrofit.client.Response;

public class EdtUnboundActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Request code passed to startActivityForResult and matched again in onActivityResult.
	 */
	private  static  final int ALL_BANK_MSG=1;
	private TextView title_name;
	private TextView title_return;
	private ImageView title_imageView1;
	private RelativeLayout rl_belong_to_bank;
	private Button btn_queding;
	private Button btn_bound;
	private EditText bank_name;
	private EditText the_card_holder_name;
	private EditText id_card_number;
	private TextView word_charge_text_bank;
	private EditText enter_the_bank;
	private String uid;
	/**
	 * Bank image string returned by ChooseABankActivity. It stays null unless a bank was picked on
	 * this screen, and it is sent as-is in edtBankCard.
	 */
	private String img;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unbound_bank_crad);
		initView();
		initData();
	}

	private void initView() {
		title_imageView1 = (ImageView) findViewById(R.id.title_imageView1);
		title_imageView1.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("编辑银行卡信息");
		title_return = (TextView) findViewById(R.id.title_return);
		title_return.setOnClickListener(this);
		title_return.setText("返回");
		rl_belong_to_bank = (RelativeLayout) findViewById(R.id.rl_belong_to_bank);
		rl_belong_to_bank.setOnClickListener(this);
		btn_queding = (Button) findViewById(R.id.btn_queding);
		// This layout also carries a bind button. Here the confirm button is shown and the bind
		// button hidden, so only the edit path is reachable.
		btn_queding.setVisibility(View.VISIBLE);
		btn_queding.setOnClickListener(this);
	    btn_bound= (Button) findViewById(R.id.btn_bound);
		btn_bound.setVisibility(View.GONE);
		the_card_holder_name = (EditText) findViewById(R.id.the_card_holder_name);
		// The field stored as bank_name is the card-number input. Both initData and the submit use
		// it for kahao.
		bank_name = (EditText) findViewById(R.id.bank_card_holder_name);
		enter_the_bank = (EditText) findViewById(R.id.enter_the_bank);
		id_card_number = (EditText) findViewById(R.id.id_card_number);
		word_charge_text_bank = (TextView) findViewById(R.id.word_charge_text_bank);

	}
	private void initData() {
		// Without the extra, or when it holds null, the form stays empty.
		if (getIntent().hasExtra("settlement")){
			SettlementModel.SettlementData settlement = (SettlementModel.SettlementData) getIntent().getSerializableExtra("settlement");
			if (settlement!=null) {
				the_card_holder_name.setText(settlement.name);
				bank_name.setText(settlement.kahao);
				word_charge_text_bank.setText(settlement.yinheng);
				enter_the_bank.setText(settlement.kaihuheng);
				id_card_number.setText(settlement.shenfenzheng);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// Both title controls fall through to finish.
			case R.id.title_return:
			case R.id.title_imageView1:
				finish();
				break;
			case R.id.rl_belong_to_bank:
				Intent intent = new Intent(EdtUnboundActivity.this, ChooseABankActivity.class);
				startActivityForResult(intent,ALL_BANK_MSG);
				break;
			case R.id.btn_queding:

				modifyBnakInfo();
				break;
			default:
				break;

		}
	}

	private void modifyBnakInfo() {
		SharedPreferences sharedLog = getSharedPreferences("log_Id_Name",
				0);
		// uid is read fresh on every submit. A missing key yields an empty string, which is still
		// sent.
		uid = sharedLog.getString("use_Id", "");
		String name = the_card_holder_name.getText().toString();
		String kahao = bank_name.getText().toString();
		String yinheng = word_charge_text_bank.getText().toString();
		String kaihuheng = enter_the_bank.getText().toString();
		String shenfenzheng = id_card_number.getText().toString();

		// The checks run in this order, and only the first failing one shows a toast; nothing is
		// sent until all of them pass. For example, a 9-character card number passes the empty
		// check but stops at the length check, while 10 characters pass.
		if (TextUtils.isEmpty(name)) {
			showToast("持卡人姓名不能为空！请输入持卡人姓名");
		} else if (TextUtils.isEmpty(kahao)) {
			showToast("银行卡号不能为空！请输入银行卡号码");
		}else if (kahao.length()<10) {
			showToast("银行卡号不能小于11");
		}else if (TextUtils.isEmpty(kaihuheng)) {
			showToast("请输入开户行");
		}else if (TextUtils.isEmpty(shenfenzheng)) {
			showToast("身份证号不能为空！请输入省份证号");
		}else if (TextUtils.isEmpty(yinheng)) {
			showToast("请选择所属银行");
		} else {
			// The callback is bound to this activity through ActivityCallback, and only success is
			// overridden here.
			RetrofitUtils.createApi(WelteLixApi.class).edtBankCard(uid, name,kahao,yinheng,kaihuheng, shenfenzheng, img, new RetrofitUtils.ActivityCallback<BannderBankCardMondel>(this) {
				@Override
				public void success(BannderBankCardMondel banndebank, Response response) {
					// Any other status leaves the screen open with no message.
					if (banndebank.status == 10000) {

						showToast("编辑成功");
						Intent intent=new Intent(EdtUnboundActivity.this,ChargeManageActivity.class);
						// The card number is read from the field when the response arrives, not
						// taken from the value that was sent.
						intent.putExtra("kahao",bank_name.getText().toString());
						startActivity(intent);

					}

				}
			});
		}
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case ALL_BANK_MSG:
				// A cancelled pick, or missing data, leaves the previous bank name and img
				// unchanged.
				if (resultCode==RESULT_OK && data!=null){
					word_charge_text_bank.setText(data.getStringExtra("bankName"));
					img= data.getStringExtra("bankImag");
				}
				break;

			default:
				break;
		}
	}
}
