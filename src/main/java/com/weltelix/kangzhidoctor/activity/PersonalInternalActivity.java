/*
 * Edits one profile field: the account name, the real name, the phone number or the gender. The
 * int extra "flag" picks the field (1, 2, 4 or 49), and the string extra "param" gives its current
 * value. visibleViews shows the matching layout section and sets up its views. onClick reads
 * "flag" again to route taps to the same branch. Saving writes to SharedPreferences, sets a static
 * marker string on BaseApplication and finishes the screen. getBody, getRequestPair and
 * requestCompleted build an "updateMyInfo" request and handle its reply, which sends a result back
 * with code 49.
 */
package com.weltelix.kangzhidoctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.application.BaseApplication;
import com.weltelix.kangzhidoctor.application.listener.UploadDataListener;
import com.weltelix.kangzhidoctor.application.util.BusinessUtil;
import com.weltelix.kangzhidoctor.model.User;

import org.json.JSONObject;

/**
 * Holds the views for all four sections, but only those of the section picked by "flag" are looked
 * up. onClick depends on that same flag, so it touches only fields that were initialised.
 */
public class PersonalInternalActivity extends Activity implements UploadDataListener {

	private ImageView iv,iv1,ivimag,personal_inner_deleti_image_iv1;
	private EditText myNameEt;
	private EditText myNameEtIv;
	private TextView save;
	private TextView manTv;
	private TextView womanTv;
	private TextView returnTv;
	private RelativeLayout man;
	private RelativeLayout woman;
	private EditText etPhone;
	private ImageView imageIV;
	private TextView tvSave;
	private ListView lvCity;
	private ImageView mManImage;
	private ImageView mWomanImage;
	private TextView mSave;

	/**
	 * Layout id of the visible section. getBody and requestCompleted compare it with the nickname
	 * section to decide whether to include the typed nickname.
	 */
	private long mVisibleRLID;

	private EditText mNickNameText;

	/**
	 * Label texts of the two gender rows, read in initView. On a gender change, the chosen label
	 * is stored under "Man_Name".
	 */
	private String man1;

	private String woman2;
	
	/**
	 * These flags mirror which tick image is shown, so tapping the option that is already selected
	 * does nothing.
	 */
	private boolean mManImageIsSelected;
	private boolean mWomanImageIsSelected;
	/**
	 * Set to 1 for man or 2 for woman when the gender changes.
	 */
	private int sex;
	private int Mans;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_inner_2_number_layout);	
		// visibleViews runs first and wires the chosen section. initView then runs for every flag,
		// so man1 and woman2 are filled even when the gender section is hidden.
		visibleViews();
		initView();;
	}
	
	private void initView() {
		man = (RelativeLayout)findViewById(R.id.personal_inner_2_number_man_manrelativelayout);
		man.setOnClickListener(this);
		woman = (RelativeLayout)findViewById(R.id.personal_inner_2_number_woman_relativelayout);
		woman.setOnClickListener(this);
		manTv = (TextView) findViewById(R.id.personal_inner_2_number_man_tv);
		man1 = manTv.getText().toString().trim();
		womanTv = (TextView) findViewById(R.id.personal_inner_2_number_woman_tv);
		woman2 = womanTv.getText().toString().trim();
		
	}
	

	private void visibleViews() {
		// param is the value used to prefill the chosen section. It is null when the caller passed
		// no "param" extra.
		String param = getIntent().getStringExtra("param");
		returnTv = (TextView) findViewById(R.id.title_return);
		returnTv.setText("返回");
		returnTv.setOnClickListener( this);
		imageIV = (ImageView) findViewById(R.id.title_imageView1);
		imageIV.setOnClickListener(this);
		
		// Any flag not listed, including the default of -1, makes no section visible and leaves
		// the title unchanged.
		switch (getIntent().getIntExtra("flag",-1)) {
		case 1:	// 账号
			
			((TextView)findViewById(R.id.title_name)).setText("账号");
			
			// Cases 1, 2 and 4 all use the same title_next view, held in save, mSave or a local
			// variable.
			save= (TextView) findViewById(R.id.title_next);
			save.setText("保存");
			save.setOnClickListener(this);
			findViewById(R.id.person_center_inner_2_mydata_nickname_relativelayout).setVisibility(View.VISIBLE);
			
			mVisibleRLID = R.id.person_center_inner_2_mydata_nickname_relativelayout;
			initViewsForNickName(param);
			break;
			
		case 2: // 名字
			
			mSave= (TextView) findViewById(R.id.title_next);
			mSave.setText("保存");
			mSave.setOnClickListener(this);
			((TextView)findViewById(R.id.title_name)).setText("名字");
			findViewById(R.id.personal_inner_2_name_relativeLayout).setVisibility(View.VISIBLE);
			
			mVisibleRLID = R.id.personal_inner_2_name_relativeLayout;
			initViewsForSignure(param);
			break;
			
		case 4: // 电话
			((TextView)findViewById(R.id.title_name)).setText("手机号");
			TextView tv = (TextView) findViewById(R.id.title_next);
			tv.setOnClickListener(this);
			tv.setText("确定");
			// The same clear image is looked up again as iv1 in initViewsForPhone, and its click
			// listener is set again there.
			personal_inner_deleti_image_iv1 = (ImageView) findViewById(R.id.personal_inner_deleti_image_iv1);
			personal_inner_deleti_image_iv1.setOnClickListener(this);
			findViewById(R.id.personal_inner_2_phone_linearlayout).setVisibility(View.VISIBLE);
			
			mVisibleRLID = R.id.personal_inner_2_phone_linearlayout;
			initViewsForPhone(param);
			break;
		// Gender has no save button: a choice is stored the moment it is tapped in onClick.
		case 49://性别
			((TextView)findViewById(R.id.title_name)).setText("性别");
			
			findViewById(R.id.personal_inner_2_gender_linearlayout).setVisibility(View.VISIBLE);
			
			mVisibleRLID = R.id.personal_inner_2_gender_linearlayout;
			initViewsForSex(param);
			break;
		default:
			break;
		}
	}
	
	private void initViewsReWeiMa(String param) {
	
		
	}

	private void initViewsForPhone(String param) {

		etPhone = (EditText) findViewById(R.id.personal_inner_2_phone_edittext);
		
		iv1 = (ImageView) findViewById(R.id.personal_inner_deleti_image_iv1);
		iv1.setOnClickListener(this);
		
		
		// Shows the clear icon while the field has text and hides it when the field is empty.
		etPhone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				
				String str = s.toString();
				if (str != null && !"".equals(str)) {
					if (iv1.getVisibility() == View.GONE) {
						iv1.setVisibility(View.VISIBLE);
					}
				} else {
					if (iv1.getVisibility() == View.VISIBLE) {
						iv1.setVisibility(View.GONE);
					}
				}
			}
		});
		
		// The text is set after the watcher is added, so the clear icon already matches the
		// prefilled value.
		etPhone.setText(param);
	}


	private void initViewsForSignure(String param) {

		 iv = (ImageView) findViewById(R.id.personal_inner_deleti_image_iv);
		 iv.setOnClickListener(this);
		
		 findViewById(R.id.title_return).setOnClickListener(this);
		myNameEt = (EditText) findViewById(R.id.personal_inner_2_name_edittext);
		myNameEt.addTextChangedListener(new TextWatcher() {
			// temp keeps the text from before each edit. editStart and editEnd record the cursor
			// range after the edit.
			private CharSequence temp;
			private int editStart;
			private int editEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {

				String str = s.toString();

				editStart = myNameEt.getSelectionStart();
				editEnd = myNameEt.getSelectionEnd();
				if (str != null && !"".equals(str)) {
					if (iv.getVisibility() == View.GONE) {
						iv.setVisibility(View.VISIBLE);
					}

				} else {
					if (iv.getVisibility() == View.VISIBLE) {
						iv.setVisibility(View.GONE);
					} else {
						// This over-140 check is reached only when the new text is empty and the
						// clear icon is already hidden. It compares the length of the text before
						// the edit.
						if (temp.length() > 140) {
							s.delete(editStart - 1, editEnd);
							int tempSelection = editStart;
							myNameEt.setText(s);
							myNameEt.setSelection(tempSelection);
							Toast.makeText(PersonalInternalActivity.this,
									"已经超出输入范围", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});
		// After prefilling, the cursor moves to the end of the text. For a param of "abc", the
		// selection becomes 3.
		myNameEt.setText(param);
		CharSequence text = myNameEt.getText();
		Spannable spanText = (Spannable) text;
		Selection.setSelection(spanText, text.length());

	}
	

	/**
	 * Same setup as initViewsForSignure, but for the account field and its own clear icon ivimag.
	 */
	private void initViewsForNickName(String param) {
		 ivimag = (ImageView) findViewById(R.id.personal_inner_deleti_image_iv_1);
		 ivimag.setOnClickListener(this);
			
		 findViewById(R.id.title_return).setOnClickListener(this);
		myNameEtIv = (EditText) findViewById(R.id.person_center_inner_2_mydata_nickname_edittext);
		myNameEtIv.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int editStart;
			private int editEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {

				String str = s.toString();

				editStart = myNameEtIv.getSelectionStart();
				editEnd = myNameEtIv.getSelectionEnd();
				if (str != null && !"".equals(str)) {
					if (ivimag.getVisibility() == View.GONE) {
						ivimag.setVisibility(View.VISIBLE);
					}

				} else {
					if (ivimag.getVisibility() == View.VISIBLE) {
						ivimag.setVisibility(View.GONE);
					} else {
						if (temp.length() > 140) {
							s.delete(editStart - 1, editEnd);
							int tempSelection = editStart;
							myNameEtIv.setText(s);
							myNameEtIv.setSelection(tempSelection);
							Toast.makeText(PersonalInternalActivity.this,
									"已经超出输入范围", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});
		myNameEtIv.setText(param);
		CharSequence text = myNameEtIv.getText();
		Spannable spanText = (Spannable) text;
		Selection.setSelection(spanText, text.length());

	}
	
	
	
	private void initViewsForSex(String param) {
		findViewById(R.id.title_return).setOnClickListener(this);
		findViewById(R.id.personal_inner_2_number_man_manrelativelayout).setOnClickListener(this);
		findViewById(R.id.personal_inner_2_number_woman_relativelayout).setOnClickListener(this);
		
		mManImage = (ImageView) findViewById(R.id.person_inner_2_number_man_imageview);
		mManImage.setOnClickListener(this);
		
		mWomanImage = (ImageView) findViewById(R.id.personal_inner_2_number_woman_imageview);
		mWomanImage.setOnClickListener(this);
		
		// Any param other than the female label, null included, preselects man.
		if ("女".equals(param)) {
			mWomanImage.setImageResource(R.drawable.duihao_selected);
			mWomanImageIsSelected = true;
			mManImage.setImageResource(R.drawable.duihao_no_selected);
			mManImageIsSelected = false;
		} else{
			mManImage.setImageResource(R.drawable.duihao_selected);
			mManImageIsSelected = true;
			mWomanImage.setImageResource(R.drawable.duihao_no_selected);
			mWomanImageIsSelected = false;
		}
	}
	
	
	

	@Override
	public void onClick(View v) {
		// Taps are routed first by the screen's flag, then by the view id.
		int id = v.getId();
		Intent back = new Intent();
		
		switch (getIntent().getIntExtra("flag",-1)) {
		case 1://账号
			
			if (id ==R.id.personal_inner_deleti_image_iv_1) {
				myNameEtIv.setText(null);
			}
			
			// On the account screen, back and the title image open PersonalActivity with flag 1
			// before finishing, instead of only closing.
			if (id==R.id.title_imageView1|| id==R.id.title_return) {
				Intent i = new Intent(this,PersonalActivity.class);
				i.putExtra("flag", 1);
				startActivity(i);
				finish();
			}
			
			if (id == R.id.title_next) {//保存之后 账号的显示和修改
				
				// isOK returns 2 when BusinessUtil accepts the text and 1 otherwise. A result of 1
				// stops the save with a toast.
				int falg = isOK();
				String name = myNameEtIv.getText().toString();
				
				// tel and username both come from "use_1_myPersona", and saving goes ahead only
				// when they are equal, for example when both are missing and read as "".
				SharedPreferences phones = getSharedPreferences("use_1_myPersona", MODE_PRIVATE);
				String tel = phones.getString("tel", "");
				
				
				SharedPreferences phones1 = getSharedPreferences("use_1_myPersona", MODE_PRIVATE);
				String username = phones1.getString("username", "");
				
				
					// The checks run in order and only the first failure shows a toast. For
					// example, "abc12" passes the character check but fails at length 5, which is
					// less than 6.
					if (falg == 1) {
						
						Toast.makeText(getApplicationContext(), "请输入字母/数字", Toast.LENGTH_SHORT).show();
					
					}else if (name.length() <6) {
						
						Toast.makeText(getApplicationContext(), "请输入六位以上数字", Toast.LENGTH_SHORT).show();
						
					}else if (name.length() >25) {
						
						Toast.makeText(getApplicationContext(), "已超出范围", Toast.LENGTH_SHORT).show();
						
					}else if (TextUtils.isEmpty(name)) {
						
						Toast.makeText(getApplicationContext(), "不能为空", Toast.LENGTH_SHORT).show();
						
					}
						else if (tel.equals(username)) {
							
							// The accepted name is stored as "phone_number_Name" in the "phone"
							// preferences, and mZhangHao is set to "a" before the screen closes.
							SharedPreferences phone = getSharedPreferences("phone", MODE_PRIVATE);
							SharedPreferences.Editor editor = phone.edit();
							editor.putString("phone_number_Name", myNameEtIv.getText().toString());
							editor.commit();
							BaseApplication.mZhangHao="a";
							finish();
						}else {
							
							Toast.makeText(getApplicationContext(), "对不起!您的账号只能修改一次...", Toast.LENGTH_SHORT).show();
					
				}
			}
			
			break;
			
		case 2:	//名字
			
			if (id==R.id.personal_inner_deleti_image_iv) {
			
				myNameEt.setText(null);
			}
			
			// The name is saved as typed, with no length or content check, so an empty string is
			// stored as "".
			if (id == R.id.title_next) {//保存
				SharedPreferences phone = getSharedPreferences("phone", MODE_PRIVATE);
				SharedPreferences.Editor editor = phone.edit();
				editor.putString("phone_Name_xingming", myNameEt.getText().toString());
				editor.commit();
				BaseApplication.namexiugai="b";
				finish();
			}
			
			if (id==R.id.title_imageView1|| id==R.id.title_return) {
			
				finish();
			}
			
			break;
			
		case 4:	//手机号
			
			if (id==R.id.title_imageView1|| id==R.id.title_return) {
				finish();
			}
			if (id == R.id.title_next) {
				// Only the length is checked: exactly 11 characters are required. A 10-character
				// entry shows the toast and is not saved. An accepted number is written as "tel"
				// to "use_myPersona" before PersonalActivity opens.
				if (etPhone.getText().toString().length() == 11) {
					SharedPreferences phone = getSharedPreferences("use_myPersona", MODE_PRIVATE);
					SharedPreferences.Editor editor = phone.edit();
					editor.putString("tel", etPhone.getText().toString());
					editor.commit();
					Intent i = new Intent(this,PersonalActivity.class);
					i.putExtra("flag", 1);
					startActivity(i);
					finish();
					
				} else {
					Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
				}
			}
			
			if (id== R.id.personal_inner_deleti_image_iv1) {
				etPhone.setText("");
			}
			break;
			
		case 49://性别
			
			// Either the row or its tick image counts as choosing man. The choice is stored as
			// "Man_1" = "1", with the row label as "Man_Name", and then the screen closes.
			if (id == R.id.personal_inner_2_number_man_manrelativelayout || id == R.id.person_inner_2_number_man_imageview) {
				
				if (!mManImageIsSelected) {
				
					sex = 1;
					mManImage.setImageResource(R.drawable.duihao_selected);
					mWomanImage.setImageResource(R.drawable.duihao_no_selected);
					
					mManImageIsSelected = true;
					mWomanImageIsSelected = false;
					
					SharedPreferences Man = getSharedPreferences("person", MODE_PRIVATE);
					SharedPreferences.Editor edit = Man.edit();
					edit.putString("Man_1", "1");
					edit.putString("Man_Name", man1);
					edit.commit();
					
					BaseApplication.mGenderMan="nan";
					finish();
					
				}
			}
			
			// Choosing woman mirrors the man branch, but stores "Man_1" = "2" and the woman row
			// label.
			if (id == R.id.personal_inner_2_number_woman_relativelayout || id == R.id.personal_inner_2_number_woman_imageview) {
				
				if (!mWomanImageIsSelected) {
				
					sex = 2;
					mWomanImage.setImageResource(R.drawable.duihao_selected);
					mManImage.setImageResource(R.drawable.duihao_no_selected);
					mWomanImageIsSelected = true;
					mManImageIsSelected = false;
					
					SharedPreferences Man = getSharedPreferences("person", MODE_PRIVATE);
					SharedPreferences.Editor edit = Man.edit();
					edit.putString("Man_1", "2");
					edit.putString("Man_Name", woman2);
					edit.commit();
					
					// Both gender branches set mGenderMan to the same "nan" value. Which gender
					// was picked is recorded only in "Man_1".
					BaseApplication.mGenderMan="nan";
					finish();
					
				}
			}
			
			if (id==R.id.title_imageView1|| id==R.id.title_return) {
				finish();
			}
			

			break;
		default:
			break;
		}
	}
	
	
	/**
	 * flag starts at 1 and becomes 2 only when BusinessUtil accepts the trimmed account text.
	 */
	private int isOK() {
		String name = myNameEtIv.getText().toString().trim();
		int flag =1;
		
		if (myNameEtIv.getText()!=null){
			if (BusinessUtil.vertifyTeleNumbersLetters(myNameEtIv.getText().toString().trim())) {
				flag = 2;
			}
		}
		return flag;
	}
	/**
	 *设置请求体。
	 * */
	private String getBody(){
		JSONObject request = new JSONObject();
		try {
			
			JSONObject header = new JSONObject();
			header.put("version", "1.0");
			// The body carries the user token and type 1. The nickname is added only when the
			// nickname section is the visible one.
			JSONObject body = new JSONObject();
			body.put("token", User.getUser().token);
			body.put("type", 1);
			if(mVisibleRLID==R.id.person_center_inner_2_mydata_nickname_relativelayout){
				body.put("nickName", mNickNameText.getText().toString());
			}
			
		} catch (Exception e) {
		}
		return request.toString();
	}
	
	private String getRequestPair()
	{
		// Builds the query as requestPrefex followed by "&action=updateMyInfo".
		StringBuilder sb = new StringBuilder(requestPrefex+"&");
		sb.append("action=updateMyInfo");
		return sb.toString();
	}

	@Override
	public void requestCompleted(String result,String action) {
		Intent intent = new Intent();
		if(mVisibleRLID==R.id.person_center_inner_2_mydata_nickname_relativelayout){
			intent.putExtra("callback", mNickNameText.getText().toString());
		}
		setResult(49,intent);
		Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
		this.finish();
	}

	/**
	 * Picture upload progress needs no handling on this screen.
	 */
	@Override
	public void uploadPictureProcess(String path, String imgTag) { }

}
