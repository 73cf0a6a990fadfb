/*
 * Lists questions fetched page by page from WelteLixApi.viesToAnswerFirst, whose request carries
 * only a page number. onCreateView wires the list and its load-more container, initData loads page
 * 1 behind a progress dialog, and onLoadMore appends later pages as the user scrolls near the end.
 * The page field is shared by both requests and raised only on a 10000 status. A tap opens
 * VisitsViesToAnswerMessage with the row id and the asker's name.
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
import com.weltelix.kangzhidoctor.wenzhen.activity.VisitsViesToAnswerMessage;
import com.weltelix.kangzhidoctor.wenzhen.adapter.PhysicianVisitsAdapter;
import com.weltelix.kangzhidoctor.wenzhen.util.ProgressDialogUtils;

import in.srain.cube.views.ptr.loadmore.LoadMoreContainer;
import in.srain.cube.views.ptr.loadmore.LoadMoreHandler;
import in.srain.cube.views.ptr.loadmore.LoadMoreListViewContainer;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ViesToAnswerFirstFragment extends Fragment implements AdapterView.OnItemClickListener, FirstInquiryFragment1.GetListView, LoadMoreHandler {

    private PhysicianVisitsAdapter adapter;

    private ListView all_listview;
    private LoadMoreListViewContainer mLoadMoreListViewContainer;
    /**
     * This is the next page number to request. initData sets it to 1, and each successful load
     * raises it.
     */
    private int page;
    private String yid;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The layout must hold the ids loadmore and all_listview, which initView looks up.
        View view = inflater.inflate(R.layout.fragment_viesdto_first_wenti, null);

        // initView runs first, so the callbacks find the list and the container already assigned.
        initView(view);

        initData();
        return view;
    }

    private void initData() {

        // page is reset, so each call of initData starts at page 1.
        page = 1;
        SharedPreferences preferences = getActivity().getSharedPreferences("log_Id_Name", Context.MODE_PRIVATE);
        yid = preferences.getString("use_Id", "");

        final ProgressDialog dialog = ProgressDialogUtils.showDialog(getActivity(), "正在加载信息,请稍等...");

        WelteLixApi api = RetrofitUtils.createApi(WelteLixApi.class);
        // Only the page number is sent with this request.
        api.viesToAnswerFirst(page,new RetrofitUtils.ActivityCallback<AllWenTiModel>(getActivity()) {
            @Override
            public void success(AllWenTiModel allWenti, Response response) {
                // The dialog is closed on both the success and the failure path.
                ProgressDialogUtils.Close(dialog);

                if (10000 == allWenti.status) {
                    adapter = new PhysicianVisitsAdapter(getActivity(), allWenti.data);
                    all_listview.setAdapter(adapter);
                    page = page + 1;
                    // This reports (false, true) whatever the size of data, so load-more stays on
                    // after the first page, even an empty one, and the next scroll asks for page
                    // 2.
                    mLoadMoreListViewContainer.loadMoreFinish(false, true);
                } else if (3001 == allWenti.status) {
                    // The error statuses checked here are 3001, 3002 and 3003. Each shows its own
                    // toast, and page stays 1.
                    Toast.makeText(getActivity(), "参数异常", Toast.LENGTH_SHORT).show();
                } else if (3002 == allWenti.status) {
                    Toast.makeText(getActivity(), "请求的数据不存在", Toast.LENGTH_SHORT).show();
                } else if (3003 == allWenti.status) {
                    Toast.makeText(getActivity(), "操作无法完成", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void failure(RetrofitError arg0) {
                // A network failure only closes the dialog, and page stays 1.
                ProgressDialogUtils.Close(dialog);
            }


        });

    }

    private void initView(View view) {
        //刷新控件
        mLoadMoreListViewContainer = (LoadMoreListViewContainer) view.findViewById(R.id.loadmore);
        all_listview = (ListView) view.findViewById(R.id.all_listview);
        // This fragment is the load-more handler, and auto load-more is enabled, so nearing the
        // list's end calls onLoadMore.
        mLoadMoreListViewContainer.setLoadMoreHandler(this);
        mLoadMoreListViewContainer.useDefaultFooter();
        mLoadMoreListViewContainer.setAutoLoadMore(true);


        all_listview.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), VisitsViesToAnswerMessage.class);
        // The row id is passed as ask_id, and the adapter's item at the tapped position supplies
        // the name.
        intent.putExtra("ask_id", id);

        AllData allData = (AllData) adapter.getItem(position);
        intent.putExtra("name", allData.name);
        startActivity(intent);
    }

    @Override
    public ListView getListView() {
        return all_listview;
    }

    @Override
    public void onLoadMore(final LoadMoreContainer loadMoreContainer) {

        // No dialog is shown here, because the container's footer shows the progress.
        WelteLixApi api = RetrofitUtils.createApi(WelteLixApi.class);
        api.viesToAnswerFirst(page,new RetrofitUtils.ActivityCallback<AllWenTiModel>(getActivity()) {
            @Override
            public void success(AllWenTiModel allWenti, Response response) {

                if (10000 == allWenti.status) {
                    // The new rows are appended to the adapter that the first successful load
                    // built, so earlier pages stay in the list.
                    adapter.addAll(allWenti.data);

                    adapter.notifyDataSetChanged();
                    page = page + 1;
                    // Paging ends only on an empty page. For example, 12 rows gives (false, true)
                    // and 0 rows gives (true, false).
                    mLoadMoreListViewContainer.loadMoreFinish(allWenti.data.size() == 0, allWenti.data.size() == 0 ? false : true);
                } else if (3001 == allWenti.status) {
                    // Error statuses only show a toast. page is unchanged and the container is not
                    // told of the outcome.
                    Toast.makeText(getActivity(), "参数异常", Toast.LENGTH_SHORT).show();
                } else if (3002 == allWenti.status) {
                    Toast.makeText(getActivity(), "请求的数据不存在", Toast.LENGTH_SHORT).show();
                } else if (3003 == allWenti.status) {
                    Toast.makeText(getActivity(), "操作无法完成", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError arg0) {
                // A failure is shown as the footer's error state, and the same page is requested
                // on the next attempt.
                mLoadMoreListViewContainer.loadMoreError(0, "");
            }
        });

    }
}
