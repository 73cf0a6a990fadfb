/*
 * Shows the logged-in doctor's resolved questions, fetched page by page through
 * WelteLixApi.resolvedWenti with the stored doctor id. onCreateView wires the list and its
 * load-more container, then initData loads page 1 behind a progress dialog. Later pages come from
 * onLoadMore when the user scrolls near the end. Both requests share the page field, raising it
 * only on a 10000 status. initData's response always builds a new adapter, while onLoadMore builds
 * one only if none exists yet. A tap opens VisitsMyMessage with the row's id, name, title and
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

import in.srain.cube.views.ptr.loadmore.LoadMoreContainer;
import in.srain.cube.views.ptr.loadmore.LoadMoreHandler;
import in.srain.cube.views.ptr.loadmore.LoadMoreListViewContainer;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ResolvedWenTiFragment extends Fragment implements AdapterView.OnItemClickListener, FirstInquiryFragment1.GetListView, LoadMoreHandler {

    AllWenTiModel allWenti = new AllWenTiModel();//获取已解决信息
    private String yid;

    private PhysicianVisitsAdapter adapter;
    private ListView all_listview;
    private LoadMoreListViewContainer mLoadMoreListViewContainer;
    /**
     * Next page to request: 1 on init, raised after each 10000 response.
     */
    private int page;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // This inflates the same layout, fragment_all_wenti, as AllWenTiFragment, which is why the
        // ids all_listview and loadmore are found here as well.
        View view = inflater.inflate(R.layout.fragment_all_wenti, null);
        // initView must come before initData, so that the callbacks find the list and the
        // container already set.
        initView(view);
        initData();

        return view;
    }

    private void initData() {

        // page is reset here, so each call of initData starts again from page 1.
        page = 1;

        SharedPreferences preferences = getActivity().getSharedPreferences("log_Id_Name", Context.MODE_PRIVATE);
        // The id is kept in a field because onLoadMore sends it with every later page.
        yid = preferences.getString("use_Id", "");

        final ProgressDialog dialog = ProgressDialogUtils.showDialog(getActivity(), "正在加载信息,请稍等...");
        WelteLixApi api = RetrofitUtils.createApi(WelteLixApi.class);
        // A successful first load raises page but does not call loadMoreFinish.
        api.resolvedWenti(page, yid, new RetrofitUtils.ActivityCallback<AllWenTiModel>(getActivity()) {
            @Override
            public void success(AllWenTiModel allWenti, Response response) {
                // The dialog is closed on both the success and the failure path.
                ProgressDialogUtils.Close(dialog);

                if (10000 == allWenti.status) {
                    // This replaces any existing adapter, so rows that onLoadMore had appended
                    // before this response arrived are dropped.
                    adapter = new PhysicianVisitsAdapter(getActivity(), allWenti.data);
                    all_listview.setAdapter(adapter);
                    // After this step page is 2, and the first load-more requests the second page.
                    page = page + 1;

                } else if (30001 == allWenti.status) {
                    // Known error statuses only show a toast. page stays 1 and no adapter is
                    // built, so the first load-more asks for page 1 again and builds the adapter
                    // itself.
                    Toast.makeText(getActivity(), "参数异常", Toast.LENGTH_SHORT).show();
                } else if (30002 == allWenti.status) {
                    Toast.makeText(getActivity(), "请求的数据不存在", Toast.LENGTH_SHORT).show();
                } else if (30003 == allWenti.status) {
                    Toast.makeText(getActivity(), "操作无法完成", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError arg0) {
                ProgressDialogUtils.Close(dialog);
            }
        });


    }

    private void initView(View view) {
        all_listview = (ListView) view.findViewById(R.id.all_listview);
        // 添加事件
        all_listview.setOnItemClickListener(this);
        //刷新控件
        mLoadMoreListViewContainer = (LoadMoreListViewContainer) view.findViewById(R.id.loadmore);
        // The fragment handles load-more itself, and auto load-more means scrolling near the end
        // calls onLoadMore.
        mLoadMoreListViewContainer.setLoadMoreHandler(this);
        mLoadMoreListViewContainer.useDefaultFooter();
        mLoadMoreListViewContainer.setAutoLoadMore(true);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), VisitsMyMessage.class);
        intent.putExtra("ask_id", id);
        //得到点击对应的数据
        AllData allData = (AllData) adapter.getItem(position);

        // The tapped row's name, title and pub_time go under "name", "title" and "time", and
        // ask_id carries the ListView row id.
        intent.putExtra("name", allData.name);
        intent.putExtra("title", allData.title);
        intent.putExtra("time", allData.pub_time);
        startActivity(intent);
    }

    @Override
    public ListView getListView() {
        return all_listview;
    }

    @Override
    public void onLoadMore(final LoadMoreContainer loadMoreContainer) {
        // No dialog is shown here. The footer shows progress until loadMoreFinish or loadMoreError
        // is called.
        WelteLixApi api = RetrofitUtils.createApi(WelteLixApi.class);
        api.resolvedWenti(page, yid, new RetrofitUtils.ActivityCallback<AllWenTiModel>(getActivity()) {
            @Override
            public void success(AllWenTiModel allWenti, Response response) {

                if (10000 == allWenti.status) {
                    // If adapter is still null, because the first load failed or was rejected,
                    // this page builds it.
                    if (adapter == null) {
                        adapter = new PhysicianVisitsAdapter(getActivity(), allWenti.data);
                        all_listview.setAdapter(adapter);
                    } else {
                        // Appending keeps the rows from earlier pages in place and adds the new
                        // page after them.
                        adapter.addAll(allWenti.data);
                    }

                    adapter.notifyDataSetChanged();
                    page = page + 1;
                    // Paging ends only on an empty page. For example, 5 rows gives (false, true),
                    // so another load may follow, and 0 rows gives (true, false).
                    mLoadMoreListViewContainer.loadMoreFinish(allWenti.data.size() == 0, allWenti.data.size() == 0 ? false : true);
                } else if (30001 == allWenti.status) {
                    // Error statuses show a toast but change neither page nor the container's
                    // state.
                    Toast.makeText(getActivity(), "参数异常", Toast.LENGTH_SHORT).show();
                } else if (30002 == allWenti.status) {
                    Toast.makeText(getActivity(), "请求的数据不存在", Toast.LENGTH_SHORT).show();
                } else if (30003 == allWenti.status) {
                    Toast.makeText(getActivity(), "操作无法完成", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError arg0) {
                // A network failure shows the footer's error state. page is unchanged, so the next
                // attempt requests the same page.
                mLoadMoreListViewContainer.loadMoreError(0, "");
            }
        });
    }
}
