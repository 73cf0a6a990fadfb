/*
 * Edits an existing medical record passed in as a serializable BrowseRecords under the "brds"
 * extra, then sends it to the server through edtCases. initView wires each form field, and its
 * text watchers and radio listeners copy every change straight into brds.data. That object is the
 * shared state edtBingBi later turns into the request map. initData fetches the department list
 * and pre-fills the form from the record. The sub-screens for basic condition, diagnosis and
 * allergy history hand their text back through onActivityResult, which sets views whose watchers
 * update brds.data in turn.
 */
package com.weltelix.kangzhidoctor.binlie.activiyt;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.weltelix.kangzhidoctor.model.EdtDator;
import com.weltelix.kangzhidoctor.model.KeshiModel;
import com.weltelix.kangzhidoctor.model.NameArray;
import com.weltelix.kangzhidoctor.network.RetrofitUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class EdtDiagosisActivity extends BaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, DateTimeSelectorDialogBuilder.OnSaveListener {

    protected static final String TAG = "TheDiagosisActivity";

    /**
     * RESULT_CODE_BING_ZHENG, RESULT_CODE_BING_QING and RESULT_CODE_GUO_MIN_SHI are passed to
     * startActivityForResult as request codes, not result codes, and onActivityResult switches on
     * all of these values.
     */
    protected static final int REQUEST_CODE_CREATE_BINGCHENG = 1;
    protected static final int REQUEST_CODE_EDIT_GUOMINSHI = 2;
    private static final int RESULT_CODE_BING_ZHENG = 3;
    private static final int RESULT_CODE_BING_QING = 4;
    private static final int RESULT_CODE_LIULAN_BINGLI_PUT = 5;
    private static final int RESULT_CODE_GUO_MIN_SHI = 6;
    private DateTimeSelectorDialogBuilder dialogBuilder;
    private DatePickerDialog dateDialog;

    private Context mContext;
    private TextView et_choose_department;// 所属部门
    private TextView et_see_dacoter_time;//就诊时间
    private TextView edt_basie_condition;
    private EditText the_diagosis_inthe_hospital, edt_name, the_diagosis_phone, the_diagosis_age;
    private RadioButton check_yes, check_no, check_sex_man, check_sex_wuman;

    private LinearLayout rl_the_diagosis;// 诊断

    private TextView tv_basie_condition, tv_guominshi, tv_zhenduan;// 基本病情、过敏史以及诊断
    private TextView the_diagosis_gender, tv_add_bc;

    private int year, month, day;
    private ImageView btn_chat_tianjia;
    private RadioGroup mGuoMinRadioGroup, radiogroup_gender;//是否过敏、性别
    private TextView title_return;// 返回
    private TextView title_name;// 标题
    private TextView btn_create_complete;// 完成按钮
    private ImageView title_imageView1;// 图标
    private RelativeLayout title_bar_click;

    /**
     * Ids for the managed dialogs that onCreateDialog builds; each id selects which list feeds the
     * single-choice items.
     */
    private static final int DIALOG_KESHI = 1;
    private static final int DIALOG_ZHENDUAN = 2;
    /**
     * Department list from the keshi request; it stays null until that request succeeds with
     * status 10000, and the department dialog indexes it by the tapped position.
     */
    private List<NameArray> mKeShiList;
    private List<String> mZhenDuanList;
    KeshiModel keshiModel = new KeshiModel();
    /**
     * Record being edited; watchers, radio listeners, dialogs and results all write into its data,
     * and edtBingBi uploads it, so it must be set before any of them fire.
     */
    private BrowseRecords brds;
    private ListView listView;
    private long bid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_the_diagosis);
        bid = getIntent().getLongExtra("bid", 0);
        initView();
        initData();
    }

    private void initView() {
        title_imageView1 = (ImageView) findViewById(R.id.title_imageView1);
        title_imageView1.setOnClickListener(this);

        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("编辑患者信息");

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

        the_diagosis_inthe_hospital = (EditText) findViewById(R.id.the_diagosis_inthe_hospital);
        // Each watcher in this method copies the field's final text into brds.data after every
        // change, including the setText calls initData makes while filling the form.
        the_diagosis_inthe_hospital.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                brds.data.Hospitalizationnumber = s.toString();
            }
        });
        edt_name = (EditText) findViewById(R.id.edt_name);
        edt_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                brds.data.name = s.toString();
            }
        });

        the_diagosis_phone = (EditText) findViewById(R.id.the_diagosis_phone);
        the_diagosis_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                brds.data.tel = s.toString();
            }
        });
        the_diagosis_age = (EditText) findViewById(R.id.the_diagosis_age);
        the_diagosis_age.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                brds.data.age = s.toString();
            }
        });
        edt_basie_condition = (TextView) findViewById(R.id.edt_basie_condition);
        edt_basie_condition.setOnClickListener(this);
        // This view is tapped, not typed into; its text comes from initData and from the
        // TheConditionActivity result, and this watcher is what moves that text into
        // Basiccondition.
        edt_basie_condition.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                brds.data.Basiccondition = s.toString();
            }
        });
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

        // The diagnosis text is set from the record or from the DiagnosisOfDetailsActivity result;
        // this watcher is what stores it in brds.data.diagnosis for the upload.
        tv_zhenduan.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                brds.data.diagnosis = s.toString();
            }
        });
        // Both radio groups report to onCheckedChanged, which tells them apart by comparing the
        // group reference.
        mGuoMinRadioGroup = (RadioGroup) findViewById(R.id.rg_guomin);
        mGuoMinRadioGroup.setOnCheckedChangeListener(this);

        radiogroup_gender = (RadioGroup) findViewById(R.id.radiogroup_gender);
        radiogroup_gender.setOnCheckedChangeListener(this);
        tv_add_bc = (TextView) findViewById(R.id.tv_add_bc);

    }


    /**
     * Starts the asynchronous department request first and then fills the form from the record;
     * the callback only resolves kid and writes the cache when a record is loaded.
     */
    private void initData() {
        //所属部门列表
        RetrofitUtils.createApi(WelteLixApi.class).keshi(
                new RetrofitUtils.ActivityCallback<KeshiModel>(EdtDiagosisActivity.this) {

                    @Override
                    public void success(KeshiModel keshiModel33, Response response) {
                        // Status 10000 is success; 30001, 30002 and 30003 each show a toast, and
                        // any other status is ignored without feedback.
                        if (10000 == keshiModel33.status) {
                            mKeShiList = keshiModel33.data;

                            if (brds != null && mKeShiList != null) {
                                // The loop does not break, so with duplicate names the last match
                                // wins: departments with ids 4 and 7 that both match the record's
                                // keshi leave kid as 7.
                                for (NameArray na : mKeShiList) {
                                    if (brds.data.keshi.equals(na.name)) {
                                        brds.data.kid = na.id;
                                    }
                                }
                                // Caches the list as JSON in the app-private file "mKeShiList" for
                                // findKidByKeshiName to read; MODE_PRIVATE replaces earlier
                                // contents, and a failed write is only logged.
                                try {
                                    FileOutputStream outputStream = openFileOutput("mKeShiList", Context.MODE_PRIVATE);
                                    String s = new Gson().toJson(mKeShiList);
                                    outputStream.write(s.getBytes());
                                } catch (Exception e) {

                                    e.printStackTrace();
                                }
                            }
                        } else if (30001 == keshiModel33.status) {
                            Toast.makeText(getApplicationContext(), "参数异常", Toast.LENGTH_SHORT).show();
                        } else if (30002 == keshiModel33.status) {
                            Toast.makeText(getApplicationContext(), "请求的数据不存在", Toast.LENGTH_SHORT).show();
                        } else if (30003 == keshiModel33.status) {
                            Toast.makeText(getApplicationContext(), "操作无法完成", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );

        //判断是否收到其它页面传来的实体类
        if (getIntent().hasExtra("brds")) {
            // Assigned before any view is filled, because the setText and setChecked calls below
            // fire watchers and listeners that write into brds.data.
            brds = ((BrowseRecords) getIntent().getSerializableExtra("brds"));
            if (brds != null) {
                et_choose_department.setText(brds.data.keshi);
                // Resolves kid from a list cached on an earlier run; if the file was never
                // written, openFileInput throws, the error is logged, and kid keeps the record's
                // value until the network list is matched.
                try {
                    findKidByKeshiName(brds.data.keshi);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                et_see_dacoter_time.setText(brds.data.time);
                edt_name.setText(brds.data.name);
                // Any value other than "男", null included, maps to 2 and checks the female button;
                // that check fires onCheckedChanged, so a null sex becomes "女" in brds.data.
                int sex = "男".equals(brds.data.sex) ? 1 : 2;
                if (sex == 1) {
                    check_sex_man.setChecked(true);
                }
                if (sex == 2) {
                    check_sex_wuman.setChecked(true);
                }
                the_diagosis_age.setText(brds.data.age);
                the_diagosis_inthe_hospital.setText(brds.data.Hospitalizationnumber);
                the_diagosis_phone.setText(brds.data.tel);
                tv_zhenduan.setText(brds.data.diagnosis);
                edt_basie_condition.setText(brds.data.Basiccondition);
                btn_chat_tianjia.setVisibility(View.GONE);
                tv_add_bc.setVisibility(View.GONE);
                tv_zhenduan.setText(brds.data.diagnosis);

                // With an empty allergy text, "no" is checked. Otherwise the text is shown first
                // and "yes" is checked; because gmsjieshao is non-empty, the listener does not
                // open the allergy editor.
                if (TextUtils.isEmpty(brds.data.gmsjieshao)) {
                    check_no.setChecked(true);
                } else {
                    tv_guominshi.setText(brds.data.gmsjieshao);
                    check_yes.setChecked(true);
                }

            }
        }

    }

    /**
     * Reads the whole cached file in 4096-byte chunks. An empty file gives an empty string, which
     * Gson parses as null.
     */
    private void findKidByKeshiName(String keshiName) throws IOException {
        // The read throws FileNotFoundException, an IOException, when the cache file has never
        // been written; initData catches it.
        byte[] bytes = new byte[4096];
        FileInputStream inputStream = openFileInput("mKeShiList");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int len;
        while ((len = inputStream.read(bytes)) != -1) {
            out.write(bytes, 0, len);
        }
        // Decoded with the platform default charset, the same one getBytes used when the list was
        // cached.
        String s = out.toString();
        List<NameArray> fromJson = new Gson().fromJson(s, new TypeToken<List<NameArray>>() {
        }.getType());
        // Stops at the first department whose name equals keshiName; if none matches, kid keeps
        // whatever value it already had.
        if (fromJson != null) {
            for (NameArray na : fromJson) {
                if (keshiName.equals(na.name)) {
                    brds.data.kid = na.id;
                    return;
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.et_choose_department://所属部门
                // Managed dialogs are created once per id by onCreateDialog and then reused, so
                // the department items are those loaded when this is first tapped.
                showDialog(DIALOG_KESHI);
                break;
            case R.id.et_see_dacoter_time://就诊时间
                // The date-time dialog builder is created on first use and reused after that; the
                // chosen value comes back through onSaveSelectedDate.
                if (dialogBuilder == null) {
                    dialogBuilder = DateTimeSelectorDialogBuilder.getInstance(this);
                    dialogBuilder.setOnSaveListener(this);
                }
                dialogBuilder.show();
                break;
            case R.id.rl_the_diagosis://详细诊断

                Intent intent = new Intent(this, DiagnosisOfDetailsActivity.class);
                // The chosen diagnosis comes back in onActivityResult as the "name" extra under
                // request code 3.
                startActivityForResult(intent, RESULT_CODE_BING_ZHENG);

                break;

            case R.id.edt_basie_condition://基本病情
                Intent intent_bingqing = new Intent(this, TheConditionActivity.class);
                // Passes the current text so TheConditionActivity opens pre-filled with it.
                intent_bingqing.putExtra("basiccondition", brds.data.Basiccondition);
                startActivityForResult(intent_bingqing, RESULT_CODE_BING_QING);
                break;

            case R.id.title_imageView1:
            case R.id.title_return://返回
                finish();
                break;
            case R.id.btn_create_complete:
                edtBingBi();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the request from brds.data plus "yid", the "use_Id" value from the "log_Id_Name"
     * preferences, or an empty string when it is absent. Only status 10000 returns RESULT_OK and
     * closes the screen. Any other status leaves the screen open with no message, while a
     * transport failure shows a failure toast.
     */
    private void edtBingBi() {
        Map<String, String> map = brds.data.convert2Map();
        map.put("yid", getSharedPreferences("log_Id_Name", MODE_PRIVATE).getString("use_Id", ""));
        RetrofitUtils.createApi(WelteLixApi.class).edtCases(map,
                new RetrofitUtils.ActivityCallback<EdtDator>(EdtDiagosisActivity.this){

                    @Override
                    public void success(EdtDator edtDator, Response response) {
                        if (edtDator.status == 10000) {
                            showToast("病历修改成功");
                            setResult(RESULT_OK);
                            finish();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        showToast("病历修改失败");
                    }
                });

    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        // Starts empty so that a dialog opened before its list has loaded shows no items instead
        // of failing.
        CharSequence[] items = new CharSequence[0];
        if (id == DIALOG_KESHI) {
            if (mKeShiList != null) {
                items = new CharSequence[mKeShiList.size()];
                for (int i = 0; i < mKeShiList.size(); i++) {
                    items[i] = mKeShiList.get(i).name;
                }
            }
        } else if (id == DIALOG_ZHENDUAN) {
            if (mZhenDuanList != null) {
                items = mZhenDuanList.toArray(new CharSequence[0]);

            }
        }
        // No item is preselected (-1). A tap writes the choice into both the view and brds.data
        // and dismisses; for departments, `which` indexes mKeShiList directly, so it relies on the
        // positions the items were built from.
        return new AlertDialog.Builder(this)
                .setTitle("请选择")
                .setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (id == DIALOG_KESHI) {
                            NameArray n = mKeShiList.get(which);
                            et_choose_department.setText(n.name);
                            brds.data.kid = n.id;
                        } else if (id == DIALOG_ZHENDUAN) {
                            brds.data.diagnosis = mZhenDuanList.get(which);
                            tv_zhenduan.setText(brds.data.diagnosis);
                        }
                        dialog.dismiss();
                    }
                }).create();
    }

    /**
     * Choosing "no" clears the allergy text and its label. Choosing "yes" opens the allergy editor
     * only when no text is stored, so checking "yes" after a record with allergy text loads does
     * not reopen it. Gender is stored as the string "男" or "女".
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (group == mGuoMinRadioGroup) {
            switch (checkedId) {
                case R.id.check_no:
                    brds.data.gmsjieshao = "";
                    tv_guominshi.setText("");
                    break;
                case R.id.check_yes:
                    if (TextUtils.isEmpty(brds.data.gmsjieshao)) {
                        Intent intent = new Intent(this, TheConditionDetailsActivity.class);
                        startActivityForResult(intent, RESULT_CODE_GUO_MIN_SHI);
                    }
                    break;
            }
        } else if (group == radiogroup_gender) {
            switch (checkedId) {
                case R.id.check_sex_man:
                    brds.data.sex = "男";
                    break;
                case R.id.check_sex_wuman:
                    brds.data.sex = "女";
                    break;
            }
        }
    }

    /**
     * Called by DateTimeSelectorDialogBuilder; the selected string is stored unchanged in both the
     * view and brds.data.time.
     */
    @Override
    public void onSaveSelectedDate(String selectedDate) {
        et_see_dacoter_time.setText(selectedDate);
        brds.data.time = selectedDate;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Finishes this screen with RESULT_OK whatever result code the child returned.
            case REQUEST_CODE_CREATE_BINGCHENG:
                setResult(RESULT_OK);
                finish();
                break;
            case RESULT_CODE_BING_ZHENG:
                if (resultCode == RESULT_OK && data != null) {
                    // Setting tv_zhenduan fires its watcher, which is what stores the returned
                    // diagnosis in brds.data.
                    tv_zhenduan.setText(data.getStringExtra("name"));
                }
                break;
            case RESULT_CODE_BING_QING:
                if (resultCode == RESULT_OK && data != null) {
                    // Setting the text fires the Basiccondition watcher, so an empty returned
                    // string also clears the stored condition.
                    edt_basie_condition.setText(data.getStringExtra("basiccondition"));
                }
                break;
            case RESULT_CODE_LIULAN_BINGLI_PUT:
                if (resultCode == RESULT_OK && data != null) {
                    // Replaces the whole record without refreshing the views; the watchers read
                    // the field, so later edits go into the new object.
                    brds = (BrowseRecords) data.getSerializableExtra("brds");
                }
                break;
            case RESULT_CODE_GUO_MIN_SHI:
                // A cancelled result, or one with no data or empty text, checks "no", whose
                // listener clears gmsjieshao and the label. A non-empty text is shown while "yes"
                // stays checked.
                if (resultCode == RESULT_OK && data != null) {
                    brds.data.gmsjieshao = data.getStringExtra("gmsjieshao");
                    if (TextUtils.isEmpty(brds.data.gmsjieshao)) {
                        check_no.setChecked(true);
                    } else {
                        tv_guominshi.setText(brds.data.gmsjieshao);
                    }
                } else {
                    check_no.setChecked(true);
                }
                break;
        }
    }
}
