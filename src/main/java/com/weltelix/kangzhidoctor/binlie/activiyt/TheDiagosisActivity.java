/*
 * Collects the details of a new patient case on one screen and submits them to the server.
 * onCreate loads the department list, and the user fills the form by typing, by radio groups, by a
 * date-time dialog, by a department choice dialog and by child screens whose answers come back in
 * onActivityResult. The callbacks write shared fields (kid, sex, allergichistory, gmsjieshao) that
 * createBingLi reads when the complete button or the add icon is pressed. createBingLi checks the
 * inputs in a fixed order and posts them with createtCases. On success the screen finishes, or,
 * for the add icon, it first opens the course screen and finishes when that screen returns.
 */
package com.weltelix.kangzhidoctor.binlie.activiyt;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weltelix.kangzhidoctor.activity.BaseActivity;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.binlie.view.DateTimeSelectorDialogBuilder;
import com.weltelix.kangzhidoctor.interfaces.WelteLixApi;
import com.weltelix.kangzhidoctor.model.BrowseRecords;
import com.weltelix.kangzhidoctor.model.KeshiModel;
import com.weltelix.kangzhidoctor.model.NameArray;
import com.weltelix.kangzhidoctor.model.SeeDator;
import com.weltelix.kangzhidoctor.network.RetrofitUtils;
import com.weltelix.kangzhidoctor.wenzhen.util.ProgressDialogUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as the listener for its own buttons, both radio groups and the date-time dialog, so one
 * onClick and one onCheckedChanged tell their sources apart by view id or group.
 */
public class TheDiagosisActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, DateTimeSelectorDialogBuilder.OnSaveListener {

    protected static final String TAG = "TheDiagosisActivity";
    /**
     * Request codes used with startActivityForResult; onActivityResult switches on them, so each
     * value must stay distinct from the RESULT_CODE_* values below.
     */
    protected static final int REQUEST_CODE_CREATE_BINGCHENG = 1;
    protected static final int REQUEST_CODE_EDIT_GUOMINSHI = 2;
    private long bid;
    private EditText the_diagosis_age;
    private EditText the_diagosis_inthe_hospital;
    private EditText the_diagosis_phone;
    private TextView tv_basie_condition;
    private TextView tv_guominshi;
    private RelativeLayout title_bar_click;
    private ImageView title_imageView1;
    private TextView title_name;
    private TextView btn_create_complete;
    private TextView title_return;
    private TextView et_choose_department;
    private TextView et_see_dacoter_time;
    private TextView tv_zhenduan;
    private ImageView btn_chat_tianjia;
    private LinearLayout rl_the_diagosis;
    private TextView edt_basie_condition;
    private int year, month, day;
    private DateTimeSelectorDialogBuilder dialogBuilder;
    private DatePickerDialog dateDialog;
    /**
     * Ids passed to showDialog and received again in onCreateDialog to pick which list to show.
     */
    private static final int DIALOG_KESHI = 1;
    private static final int DIALOG_ZHENDUAN = 2;
    private List<String> mZhenDuanList;
    private EditText edt_name;
    private List<NameArray> mKeShiList;
    private ListView listView;
    private static final int RESULT_CODE_BING_ZHENG = 3;
    private static final int RESULT_CODE_BING_QING = 4;
    private static final int RESULT_CODE_LIULAN_BINGLI_PUT = 5;
    private static final int RESULT_CODE_GUO_MIN_SHI = 6;
    private BrowseRecords brds;
    private String yid;
    private String shijian;
    private String name;
    /**
     * Department id sent to the server; it stays 0 until the choice dialog or the name lookup sets
     * it, and createBingLi treats any value of 0 or below as not chosen.
     */
    private int kid;
    private String age;
    private String hospitalizationnumber;
    private String tel;
    private String diagnosis;
    private String basiccondition;
    private RadioGroup radiogroup_gender;
    private RadioButton check_sex_man;
    private RadioButton check_sex_wuman;
    private RadioGroup mGuoMinRadioGroup;
    private RadioButton check_no;
    private RadioButton check_yes;
    /**
     * Allergy flag sent to the server: 1 for no and 2 for yes; initView starts it at 1.
     */
    private int allergichistory;
    /**
     * Gender sent to the server: 1 for man, 2 for woman, 0 while nothing is checked, which
     * createBingLi rejects.
     */
    private int sex;
    private TextView the_diagosis_gender;
    KeshiModel keshiModel = new KeshiModel();
    private Context mContext;
    private String gmsjieshao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_the_diagosis);
        // The id is read with a default of 0 when the launching intent has no "bid" extra.
        bid = getIntent().getLongExtra("bid", 0);
        initView();
        initData();
    }

    private void initView() {
        title_imageView1 = (ImageView) findViewById(R.id.title_imageView1);
        title_imageView1.setOnClickListener(this);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("患者信息");
        btn_create_complete = (TextView) findViewById(R.id.btn_create_complete);
        btn_create_complete.setVisibility(View.VISIBLE);
        btn_create_complete.setOnClickListener(this);
        title_return = (TextView) findViewById(R.id.title_return);
        title_return.setText("返回");
        title_return.setOnClickListener(this);
        et_choose_department = (TextView) findViewById(R.id.et_choose_department);
        et_choose_department.setOnClickListener(this);
        et_see_dacoter_time = (TextView) findViewById(R.id.et_see_dacoter_time);
        et_see_dacoter_time.setOnClickListener(this);
        edt_name = (EditText) findViewById(R.id.edt_name);
        the_diagosis_age = (EditText) findViewById(R.id.the_diagosis_age);
        the_diagosis_inthe_hospital = (EditText) findViewById(R.id.the_diagosis_inthe_hospital);
        the_diagosis_phone = (EditText) findViewById(R.id.the_diagosis_phone);
        edt_basie_condition = (TextView) findViewById(R.id.edt_basie_condition);
        edt_basie_condition.setOnClickListener(this);
        check_yes = (RadioButton) findViewById(R.id.check_yes);
        check_no = (RadioButton) findViewById(R.id.check_no);
        check_sex_man = (RadioButton) findViewById(R.id.check_sex_man);
        check_sex_wuman = (RadioButton) findViewById(R.id.check_sex_wuman);
        the_diagosis_gender = (TextView) findViewById(R.id.the_diagosis_gender);
        the_diagosis_gender.setOnClickListener(this);
        tv_basie_condition = (TextView) findViewById(R.id.tv_basie_condition);
        tv_guominshi = (TextView) findViewById(R.id.tv_guominshi);
        btn_chat_tianjia = (ImageView) findViewById(R.id.btn_chat_tianjia);
        btn_chat_tianjia.setOnClickListener(this);
        rl_the_diagosis = (LinearLayout) findViewById(R.id.rl_the_diagosis);
        tv_zhenduan = (TextView) findViewById(R.id.tv_zhenduan);
        rl_the_diagosis.setOnClickListener(this);
        mGuoMinRadioGroup = (RadioGroup) findViewById(R.id.rg_guomin);
        mGuoMinRadioGroup.setOnCheckedChangeListener(this);
        radiogroup_gender = (RadioGroup) findViewById(R.id.radiogroup_gender);
        radiogroup_gender.setOnCheckedChangeListener(this);

        tv_add_bc = (TextView) findViewById(R.id.tv_add_bc);
        // Starts with no allergy so the flag has a value before either radio button is touched.
        allergichistory = 1;
    }

    private TextView tv_add_bc;

    private void initData() {
        // The progress dialog is closed in success; the failure path is left to ActivityCallback.
        final ProgressDialog dialog = ProgressDialogUtils.showDialog(this, "正在加载信息,请稍等...");

        RetrofitUtils.createApi(WelteLixApi.class).keshi(new RetrofitUtils.ActivityCallback<KeshiModel>(TheDiagosisActivity.this) {

            @Override
            public void success(KeshiModel keshiModel, Response response) {
                ProgressDialogUtils.Close(dialog);
                // Only status 10000 stores the list; the other listed codes show a message, and
                // any other code does nothing, so mKeShiList stays null.
                if (10000 == keshiModel.status) {
                    mKeShiList = keshiModel.data;
                } else if (30001 == keshiModel.status) {
                    Toast.makeText(getApplicationContext(), "参数异常", Toast.LENGTH_SHORT).show();
                } else if (30002 == keshiModel.status) {
                    Toast.makeText(getApplicationContext(), "请求的数据不存在", Toast.LENGTH_SHORT).show();
                } else if (30003 == keshiModel.status) {
                    Toast.makeText(getApplicationContext(), "操作无法完成", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // Looks up the department id by name in the locally cached department list.
    private void findKidByKeshiName(String keshiName) throws IOException {
        // Reads the whole private file "mKeShiList" through a 4096-byte buffer into memory before
        // parsing it as JSON.
        byte[] in = new byte[4096];
        // If the file does not exist this throws FileNotFoundException, an IOException, which
        // createBingLi catches, leaving kid unchanged.
        FileInputStream is = openFileInput("mKeShiList");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int len;
        while ((len = is.read(in)) != -1) {
            out.write(in, 0, len);
        }
        String str = out.toString();
        List<NameArray> kSList = new Gson().fromJson(str, new TypeToken<List<NameArray>>() {
        }.getType());
        // Gson returns null for empty input, so an empty file skips the search.
        if (kSList != null) {
            // The first entry whose name equals the text wins; if none matches, kid keeps its
            // previous value.
            for (NameArray name : kSList) {
                if (keshiName.equals(name.name)) {
                    kid = name.id;
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_imageView1:
            case R.id.title_return:
                finish();
                break;
            case R.id.btn_create_complete:
                // false means finish after a successful save; the add icon below passes true to go
                // on to the course screen instead.
                createBingLi(false);
                break;
            case R.id.et_choose_department:
                showDialog(DIALOG_KESHI);
                break;
            case R.id.et_see_dacoter_time:
                // The builder is created once and reused, so later taps show the same dialog with
                // this activity still registered as its save listener.
                if (dialogBuilder == null) {
                    dialogBuilder = DateTimeSelectorDialogBuilder.getInstance(this);
                    dialogBuilder.setOnSaveListener(this);
                }
                dialogBuilder.show();

                break;
            case R.id.btn_chat_tianjia:
                createBingLi(true);
                break;
            case R.id.rl_the_diagosis:
                Intent ddI = new Intent(this, DiagnosisOfDetailsActivity.class);
                startActivityForResult(ddI, RESULT_CODE_BING_ZHENG);
                break;
            case R.id.edt_basie_condition:
                Intent brI = new Intent(this, TheConditionActivity.class);
                // The current text goes to the condition screen under "basiccondition", and the
                // edited text comes back under the same key in onActivityResult.
                brI.putExtra("basiccondition", edt_basie_condition.getText());
                startActivityForResult(brI, RESULT_CODE_BING_QING);
                break;

            default:
                break;
        }
    }

    private void createBingLi(final boolean createBC) {

        SharedPreferences pref = getSharedPreferences("log_Id_Name", MODE_PRIVATE);
        // The doctor id comes from the "log_Id_Name" preferences; an empty string is used when
        // "use_Id" was never stored.
        yid = pref.getString("use_Id", "");
        shijian = et_see_dacoter_time.getText().toString();
        name = edt_name.getText().toString();
        // The name length is checked before everything else; a name over 10 characters stops the
        // call here.
        if (name.length() > 10) {
            showToast("名字长度最多能输入10位");
        } else {
            // Each call adds another watcher to the age field; the line after it reads the field
            // directly anyway, so age reflects the current text either way.
            the_diagosis_age.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    age = s.toString();
                }
            });
            age = the_diagosis_age.getText().toString();
            hospitalizationnumber = the_diagosis_inthe_hospital.getText().toString();
            tel = the_diagosis_phone.getText().toString();
            diagnosis = tv_zhenduan.getText().toString();
            basiccondition = edt_basie_condition.getText().toString();
            // The checks form one else-if chain, so only the first failing rule shows a message
            // and nothing is sent until every rule passes.
            if (kid <= 0) {
                // When no department id is set yet, the shown department name is looked up in the
                // cached file; if that sets kid, this call still ends after the lookup and the
                // later checks run on the next tap.
                final CharSequence keshi = et_choose_department.getText();
                if (!TextUtils.isEmpty(keshi)) {
                    try {
                        findKidByKeshiName(keshi.toString());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (kid <= 0) {
                    showToast("请选择科室");
                }
            } else if (TextUtils.isEmpty(shijian)) {
                showToast("请选择时间");
            } else if (TextUtils.isEmpty(name)) {
                showToast("请填写姓名");
            }

            else if (sex == 0) {
                showToast("请选择性别");
            } else if (TextUtils.isEmpty(age))

            {
                showToast("请填写年龄");
            } else if ("0".equals(age)) {
                showToast("年龄不能以0开头");
            } else if (".".equals(age)) {
                showToast("年龄不能以点开头");
            } else if ("-".equals(age)) {
                showToast("年龄不能为负数");
            } else if (TextUtils.isEmpty(hospitalizationnumber)) {
                showToast("请填写住院号");
            } else if (TextUtils.isEmpty(tel)) {
                showToast("请填写手机号");
            } else if (TextUtils.isEmpty(diagnosis)) {
                showToast("请选择病症");
            } else if (TextUtils.isEmpty(basiccondition)) {
                showToast("请填写基本病情");
            } else {
                final ProgressDialog dialog = ProgressDialogUtils.showDialog(this, "正在加载信息,请稍等...");
                // All values are sent as captured above; gmsjieshao is null if the allergy screen
                // never returned text and "no" was never picked.
                RetrofitUtils.createApi(WelteLixApi.class).createtCases(kid, shijian, name, sex, age, hospitalizationnumber, tel, allergichistory, gmsjieshao, diagnosis, basiccondition, yid, new RetrofitUtils.ActivityCallback<SeeDator>(TheDiagosisActivity.this) {
                    private SeeDator seeDator = new SeeDator();

                    @Override
                    public void success(SeeDator seeDator, Response response) {
                        Log.i(TAG, "seeDator:  " + kid + " yid: " + yid);
                        // The dialog is closed here whatever the status the server returns.
                        ProgressDialogUtils.Close(dialog);
                        if (seeDator.status == 10000) {
                            // With createBC true the server's new bid is handed to
                            // CreateACourseActivity; this screen finishes only when that screen
                            // returns, in onActivityResult.
                            if (createBC) {
                                Intent intent = new Intent(TheDiagosisActivity.this, CreateACourseActivity.class);
                                intent.putExtra("bid", seeDator.data.bid);
                                startActivityForResult(intent, REQUEST_CODE_CREATE_BINGCHENG);
                            } else {
                                showToast("病历创建成功");
                                // RESULT_OK tells the caller a case was created.
                                setResult(RESULT_OK);
                                finish();
                            }
                        } else if (seeDator.status == 30001) {
                            Toast.makeText(getApplicationContext(), "参数异常", Toast.LENGTH_SHORT).show();
                        } else if (seeDator.status == 30002) {
                            Toast.makeText(getApplicationContext(), "请求的数据不存在", Toast.LENGTH_SHORT).show();
                        } else if (seeDator.status == 30003) {
                            Toast.makeText(getApplicationContext(), "操作无法完成", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);
                        ProgressDialogUtils.Close(dialog);
                    }
                });
            }
        }

    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        // Starts empty so the dialog can still be built when the list it needs is null.
        CharSequence[] items = {};
        // The activity keeps the dialog built for each id and reuses it on later showDialog calls,
        // so the items are fixed by the list contents at the first call; if the department load
        // had not finished then, the list stays empty.
        if (id == DIALOG_KESHI) {
            if (mKeShiList != null) {
                items = new CharSequence[mKeShiList.size()];
                for (int i = 0; i < mKeShiList.size(); i++) {
                    items[i] = mKeShiList.get(i).name;
                }
            }
        } else if (id == DIALOG_ZHENDUAN) {
            if (mZhenDuanList != null) {
                items = mZhenDuanList.toArray(new CharSequence[] {});
            }
        }
        return new AlertDialog.Builder(this).setTitle("请选择").setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (id == DIALOG_KESHI) {
                    // which indexes the same list the items were built from, so the chosen name
                    // and its id stay paired.
                    NameArray name = mKeShiList.get(which);
                    et_choose_department.setText(name.name);
                    // Setting kid here means createBingLi skips the file lookup.
                    kid = name.id;
                } else if (id == DIALOG_ZHENDUAN) {
                    diagnosis = mZhenDuanList.get(which);
                    tv_zhenduan.setText(diagnosis);
                }
                dialog.dismiss();
            }
        }).create();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (group == mGuoMinRadioGroup) {
            switch (checkedId) {
                case R.id.check_yes:
                allergichistory = 2;
                // The detail screen opens only when no allergy text is stored, so re-checking
                // "yes" after a description was entered keeps the old text.
                if (TextUtils.isEmpty(gmsjieshao)) {
                    Intent newBLIntent = new Intent(this, TheConditionDetailsActivity.class);
                    startActivityForResult(newBLIntent, RESULT_CODE_GUO_MIN_SHI);
                }
                break;

                case R.id.check_no:
                    allergichistory = 1;
                    // Choosing "no" drops any entered allergy text, both in the field and on
                    // screen.
                    gmsjieshao = "";
                    tv_guominshi.setText(gmsjieshao);
                    break;
            }
        } else if (group == radiogroup_gender) {
            switch (checkedId) {
                case R.id.check_sex_man:
                    check_sex_man.getText().toString();
                    sex = 1;
                    break;
                case R.id.check_sex_wuman:
                    check_sex_wuman.getText().toString();
                    sex = 2;
                    break;
            }
        }
    }

    @Override
    public void onSaveSelectedDate(String selectedDate) {
        et_see_dacoter_time.setText(selectedDate);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_CREATE_BINGCHENG:
                // The course screen's return finishes this screen with RESULT_OK whatever result
                // code it gave.
                setResult(RESULT_OK);
                finish();
                break;
            // The chosen diagnosis is only shown in tv_zhenduan; createBingLi reads it back from
            // that view.
            case RESULT_CODE_BING_ZHENG:
                if (resultCode == RESULT_OK && data != null) {
                    tv_zhenduan.setText(data.getStringExtra("name"));
                }
                break;
            case RESULT_CODE_BING_QING:
                if (resultCode == RESULT_OK && data != null) {
                    edt_basie_condition.setText(data.getStringExtra("basiccondition"));
                }
                break;

            case RESULT_CODE_LIULAN_BINGLI_PUT:
                if (resultCode == RESULT_OK && data != null) {
                    // Stored for this request code, but no startActivityForResult in this class
                    // uses it.
                    brds = (BrowseRecords) data.getSerializableExtra("brds");
                }
                break;
            // A returned non-empty text keeps "yes" and shows it; an empty text, a cancel or
            // missing data falls back to "no".
            case RESULT_CODE_GUO_MIN_SHI:
                if (resultCode == RESULT_OK && data != null) {
                    gmsjieshao = data.getStringExtra("gmsjieshao");
                    if (TextUtils.isEmpty(gmsjieshao)) {
                        allergichistory = 1;
                        // Checking "no" also fires onCheckedChanged, which sets the flag to 1
                        // again and clears gmsjieshao and its view.
                        check_no.setChecked(true);
                    } else {
                        tv_guominshi.setText(gmsjieshao);
                        allergichistory = 2;
                    }
                } else {
                    allergichistory = 1;
                    check_no.setChecked(true);
                }
                break;
            default:
                break;
        }
    }

}
