/*
 * Loads one list of questions for the logged-in doctor through WelteLixApi.notresolvedWenti and
 * shows it without paging. Page 1 is requested once, when the view is created. Known error
 * statuses become short toasts, and a tap opens VisitsMyMessage with the row's id, name, title and
 * time.
 */
package com.weltelix.kangzhidoctor.wenzhen.activity.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.fragment.FirstInquiryFragment1;
import com.weltelix.kangzhidoctor.interfaces.WelteLixApi;
import com.weltelix.kangzhidoctor.model.AllWenTiModel;
import com.weltelix.kangzhidoctor.model.AllWenTiModel.AllData;
import com.weltelix.kangzhidoctor.network.RetrofitUtils;
import com.weltelix.kangzhidoctor.wenzhen.activity.VisitsMyMessage;
import com.weltelix.kangzhidoctor.wenzhen.adapter.PhysicianVisitsAdapter;
import com.weltelix.kangzhidoctor.wenzhen.util.ProgressDialogUtils;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class NotSolvedWenTiFragment extends Fragment implements AdapterView.OnItemClickListener, FirstInquiryFragment1.GetListView {

    AllWenTiModel allWenti = new AllWenTiModel();//获取信息
    private PhysicianVisitsAdapter adapter;
    private ListView all_listview;

    private String yid;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notsolved_wenti, null);

        // initView runs before initData, so all_listview is set by the time the response arrives.
        initView(view);

        initData();
        return view;
    }

    private void initData() {
        SharedPreferences preferences = getActivity().
                getSharedPreferences("log_Id_Name", Context.MODE_PRIVATE);
        // The doctor id is read here rather than in onCreateView, and it is used only for this
        // single request.
        yid = preferences.getString("use_Id", "");


        final ProgressDialog dialog = ProgressDialogUtils.showDialog(getActivity(), "正在加载信息,请稍等...");
        WelteLixApi api = RetrofitUtils.createApi(WelteLixApi.class);
        // The page number is fixed at 1 and nothing later asks for another page, so only the first
        // page of results is ever shown.
        api.notresolvedWenti(1, yid, new RetrofitUtils.ActivityCallback<AllWenTiModel>(getActivity()) {
            @Override
            public void success(AllWenTiModel allWenti, Response response) {
                // The dialog is closed first on both paths, whatever status the response carries.
                ProgressDialogUtils.Close(dialog);

                if (10000 == allWenti.status) {
                    // Only a 10000 status builds the adapter. Until then adapter is null and the
                    // list shows no rows.
                    adapter = new PhysicianVisitsAdapter(getActivity(), allWenti.data);
                    all_listview.setAdapter(adapter);


                } else if (30001 == allWenti.status) {
                    // 30001, 30002 and 30003 each get their own message, while any other status
                    // shows nothing and leaves the list empty.
                    Toast.makeText(getActivity(), "参数异常", Toast.LENGTH_SHORT).show();
                } else if (30002 == allWenti.status) {
                    Toast.makeText(getActivity(), "请求的数据不存在", Toast.LENGTH_SHORT).show();
                } else if (30003 == allWenti.status) {
                    Toast.makeText(getActivity(), "操作无法完成", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError arg0) {
                // On a network failure only the dialog is closed and no message is shown.
                ProgressDialogUtils.Close(dialog);
            }
        });
    }

    private void initView(View view) {
        all_listview = (ListView) view.findViewById(R.id.all_listview);
        // 设置listview的点击事件
        all_listview.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The ListView row id goes under ask_id, and the detail screen is VisitsMyMessage, the
        // same one the all-questions list opens.
        Intent intent = new Intent(getActivity(), VisitsMyMessage.class);
        intent.putExtra("ask_id", id);

        // The tapped row's item supplies name, title and pub_time, which are sent under the keys
        // "name", "title" and "time".
        AllData allData = (AllData) adapter.getItem(position);
        intent.putExtra("name", allData.name);
        intent.putExtra("title", allData.title);
        intent.putExtra("time", allData.pub_time);
        startActivity(intent);
    }

    @Override
    public ListView getListView() {
        return all_listview;
    }
}
