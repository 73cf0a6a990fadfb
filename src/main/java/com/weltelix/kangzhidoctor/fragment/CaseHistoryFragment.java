/*
 * Shows the user's case records in a pull-to-refresh list. A refresh is fired automatically 200 ms
 * after the view is built, and again when the create screen returns OK. Each refresh reads the
 * stored user id, calls caseHistor through Retrofit, and installs a new adapter when the response
 * status is 10000. Tapping a row opens CasesActivity for a result; a positive bid returned from it
 * is removed from the adapter locally, without a reload. The create button opens
 * TheDiagosisActivity.
 */
package com.weltelix.kangzhidoctor.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.binlie.activiyt.CasesActivity;
import com.weltelix.kangzhidoctor.binlie.activiyt.TheDiagosisActivity;
import com.weltelix.kangzhidoctor.binlie.adapter.CasesAdapter;
import com.weltelix.kangzhidoctor.interfaces.WelteLixApi;
import com.weltelix.kangzhidoctor.model.MedicalRecords;
import com.weltelix.kangzhidoctor.network.RetrofitUtils;
import com.weltelix.kangzhidoctor.wenzhen.util.ProgressDialogUtils;
import com.squareup.okhttp.OkHttpClient;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import retrofit.RetrofitError;
import retrofit.client.Response;

/****
 * 病历册fragment
 */
public class CaseHistoryFragment extends Fragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG ="CaseHistoryFragment" ;
	/**
	 * These codes let onActivityResult tell the two launched screens apart: a creation triggers a
	 * full reload, while the detail screen may remove a single row.
	 */
	private static final int REQUEST_CODE_ADD = 1;
	private static final int REQUEST_CODE_DEL = 2;
	private Button btn_create_case;
	private ListView binglie_listview;
	private Intent intent;
	private CasesAdapter madapter;
	private String yid;
	private RelativeLayout ralt_nobingli;
	private PtrClassicFrameLayout mPtrFrame;
    private Object mTag=new Object();

	private ImageView iv_condition;

	private OkHttpClient client;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		client=new OkHttpClient();
		View view = inflater.inflate(R.layout.function_case_history_fragment_second_layout, null);
		return view;
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		btn_create_case = (Button) view.findViewById(R.id.btn_create_case);
		btn_create_case.setOnClickListener(this);
		ralt_nobingli = (RelativeLayout) view.findViewById(R.id.ralt_nobingli);
		binglie_listview = (ListView) view
				.findViewById(R.id.binglie_listview);
		
		// The list shows ralt_nobingli whenever it has no adapter or its adapter is empty, which
		// covers both the first load and failed loads.
		binglie_listview.setEmptyView(ralt_nobingli);
		binglie_listview.setOnItemClickListener(this);
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_scroll_content);

        // Ties the header's last-update time to this fragment instance.
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                initDate();
                // The request is asynchronous, so this runs as soon as the call is queued. The
                // pull header therefore closes right away, and the progress dialog is what stays
                // up while loading.
                mPtrFrame.refreshComplete();

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, binglie_listview, header);
            }
        });

        mPtrFrame.disableWhenHorizontalMove(true);
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The screen may have been left within those 200 ms.
                if (isAdded()) {
                    mPtrFrame.autoRefresh();
                }
            }
        }, 200);

	}

	/**
	 * Opens a progress dialog that both callbacks close, then requests the records for the stored
	 * user id, with "0" as the second argument.
	 */
	private void initDate() {
        final ProgressDialog dialog = ProgressDialogUtils.showDialog(getActivity(), "正在加载信息,请稍等...");
		SharedPreferences sp = getActivity().getSharedPreferences(
				"log_Id_Name", getActivity().MODE_PRIVATE);
		// If no id was ever saved, this is the empty-string default, and it is sent unchanged.
		yid = sp.getString("use_Id", "");

        RetrofitUtils.createApi(WelteLixApi.class)
                .caseHistor(yid,"0",new RetrofitUtils.ActivityCallback<MedicalRecords>(getActivity()) {

                    @Override
                    public void success(MedicalRecords medicalrecords, Response response) {
                        ProgressDialogUtils.Close(dialog);
                        Log.i(TAG, "response  "+response);
                        // The response can arrive after the fragment has lost its activity, so the
                        // adapter is built only when an activity is still present. Each success
                        // replaces the adapter instead of updating the old one.
                        Activity activity = getActivity();
                        if (medicalrecords.status==10000 && activity !=null) {
                            madapter = new CasesAdapter(activity,medicalrecords.data);
                            binglie_listview.setAdapter(madapter);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        ProgressDialogUtils.Close(dialog);
                    }
                });
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_create_case:// 创建病历
			intent = new Intent(getActivity(), TheDiagosisActivity.class);
			startActivityForResult(intent, REQUEST_CODE_ADD);
			break;
		default:
			break;
		}
	}

	// Listview 点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), CasesActivity.class);
		// id is the value the current adapter's getItemId returns for the row. Both extras carry
		// that same value, and the detail screen reports a deletion back under bid.
		intent.putExtra("bid", id);
		intent.putExtra("bcid", id);
		startActivityForResult(intent, REQUEST_CODE_DEL);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or other result codes are ignored for both requests.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_ADD:
				mPtrFrame.autoRefresh();
				break;
			case REQUEST_CODE_DEL:
				if (data != null) {
					// When the extra is missing, the default 0 fails the id > 0 check, so nothing
					// is removed.
					long id = data.getLongExtra("bid", 0);
					if (id > 0) {
						madapter.removeBingli(id);
					}
				}
				break;
			default:
				break;
			}
		}
	}

}
