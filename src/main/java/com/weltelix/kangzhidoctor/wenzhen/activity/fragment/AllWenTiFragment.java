/*
 * Shows a paged list of questions for the logged-in doctor, fetched through WelteLixApi.allWenti
 * with the doctor id stored at login. onCreateView reads that id, wires the list and its load-more
 * container, then requests page 1 behind a progress dialog. Each later page comes from onLoadMore,
 * which the container calls as the user scrolls. Both requests share the page field, which is
 * raised only after a 10000 status, so a rejected request is retried with the same page number.
 * Tapping a row opens VisitsMyMessage with the row id and the asker's name.
 */
package com.weltelix.kangzhidoctor.wenzhen.activity.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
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

public class AllWenTiFragment extends Fragment implements AdapterView.OnItemClickListener, FirstInquiryFragment1.GetListView,
        LoadMoreHandler {
    // 声明常量
    protected static final String TAG = " AllWenTiFragment";

    // 声明组件
    private ListView all_listview;
    private LoadMoreListViewContainer mLoadMoreListViewContainer;
    // 声明变量
    private String name;
    private AllWenTiModel allWenti;
    private PhysicianVisitsAdapter adapter;
    //每次请求,记数的变量
    private int page;
    private String yid;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_all_wenti, null);
        SharedPreferences preferences = getActivity().getSharedPreferences("log_Id_Name", Context.MODE_PRIVATE);
        // The doctor id is read once here and kept in a field, because both initData and
        // onLoadMore send it with every request.
        yid = preferences.getString("use_Id", "");
        //初始化控件
        initView(view);

        // initView must run first, because the request callbacks write to all_listview and
        // mLoadMoreListViewContainer.
        initData();

        return view;
    }

    /**
     * 加载数据
     */
    private void initData() {

        page = 1;

        final ProgressDialog dialog = ProgressDialogUtils.showDialog(getActivity(), "正在加载信息,请稍等...");
//        page 首次加载的页数
//        yid 登陆返回医生id
        WelteLixApi api = RetrofitUtils.createApi(WelteLixApi.class);
        api.allWenti(page, yid, new RetrofitUtils.ActivityCallback<AllWenTiModel>(getActivity()) {
            @Override
            public void success(AllWenTiModel allWenti, Response arg1) {
                Log.i(TAG, "arg1:" + arg1);

                // The dialog is closed on both the success and the failure path, so it does not
                // outlive the request.
                ProgressDialogUtils.Close(dialog);

                AllWenTiFragment.this.allWenti = allWenti;


                if (10000 == allWenti.status) {

                    // A new adapter replaces any earlier one, so this first load always starts the
                    // list from scratch.
                    adapter = new PhysicianVisitsAdapter(getActivity(), allWenti.data);
                    // The has-more flag is true only for a full page of 20 rows. For example, 20
                    // rows gives (false, true), 7 rows gives (false, false), and 0 rows gives
                    // (true, false), which stops further loading.
                    all_listview.setAdapter(adapter);
                    //刷新页面
                    mLoadMoreListViewContainer.loadMoreFinish(allWenti.data.size() == 0, allWenti.data.size() == 20);
                    // Only here does page move from 1 to 2, so the first load-more asks for the
                    // second page.
                    page = page + 1;
                }
            }

            @Override
            public void failure(RetrofitError error) {
                ProgressDialogUtils.Close(dialog);
                Toast.makeText(getActivity(), " ", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initView(View view) {

        all_listview = (ListView) view.findViewById(R.id.all_listview);
        //刷新控件
        mLoadMoreListViewContainer = (LoadMoreListViewContainer) view.findViewById(R.id.loadmore);
        // The fragment is its own load-more handler, and auto load-more is on, so onLoadMore below
        // runs when the list nears its end.
        mLoadMoreListViewContainer.setLoadMoreHandler(this);
        mLoadMoreListViewContainer.useDefaultFooter();
        mLoadMoreListViewContainer.setAutoLoadMore(true);

        // 设置listview的点击事件
        all_listview.setOnItemClickListener(this);

    }

    /**
     * 点击条目跳转到详情页
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = new Intent(getActivity(), VisitsMyMessage.class);
        // The ListView row id is passed under ask_id, and the adapter's item at the tapped
        // position supplies the name.
        intent.putExtra("ask_id", id);
        //得到点击对应的数据
        AllData allData = (AllData) adapter.getItem(position);
        intent.putExtra("name", allData.name);
        startActivity(intent);
    }

    @Override
    public ListView getListView() {
        // Returns the ListView found in initView, which stays null until onCreateView has run.
        return all_listview;
    }

    @Override
    public void onLoadMore(final LoadMoreContainer loadMoreContainer) {
        // No progress dialog is shown here. The container's default footer gives the feedback, and
        // each outcome must end it with loadMoreFinish or loadMoreError.
        WelteLixApi api = RetrofitUtils.createApi(WelteLixApi.class);
        api.allWenti(page, yid, new RetrofitUtils.ActivityCallback<AllWenTiModel>(getActivity()) {
            @Override
            public void success(AllWenTiModel allWenti, Response arg1) {
                Log.i(TAG, "arg1:" + arg1);
                AllWenTiFragment.this.allWenti = allWenti;
                if (10000 == allWenti.status) {

                    // New rows are appended to the adapter that initData built on the first
                    // successful load, so earlier pages stay in place.
                    adapter.addAll(allWenti.data);
                    adapter.notifyDataSetChanged();
                    // page is raised before the container is told to finish, so a following
                    // load-more already targets the next page.
                    page++;
                    mLoadMoreListViewContainer.loadMoreFinish(allWenti.data.size() == 0, allWenti.data.size() == 20);
                } else {
                    // Any status other than 10000 is reported to the container as an error, and
                    // page is left unchanged, so the next load-more asks for the same page again.
                    mLoadMoreListViewContainer.loadMoreError(0, "");
                }
            }

            @Override
            public void failure(RetrofitError arg0) {
                mLoadMoreListViewContainer.loadMoreError(0, "");
            }
        });
    }
}
