/*
 * Discovery screen with four entry tiles that open other activities, plus a banner filled from an
 * ad request. The request starts from onCreateView through initData, while the banner view is
 * looked up in onViewCreated. Its success callback sets banner data only when the fragment still
 * has an activity and the status is 10000. The case library and paper library tiles both open
 * CaseDetailActivity and differ only in their Title_name and view_name extras.
 */
package com.weltelix.kangzhidoctor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.find.activity.CaseDetailActivity;
import com.weltelix.kangzhidoctor.find.activity.KzCollegeActivity;
import com.weltelix.kangzhidoctor.find.activity.MedicalCircleActivity;
import com.weltelix.kangzhidoctor.interfaces.WelteLixApi;
import com.weltelix.kangzhidoctor.model.Ad;
import com.weltelix.kangzhidoctor.network.RetrofitUtils;
import com.weltelix.kangzhidoctor.wenzhen.view.BannerView;

import retrofit.client.Response;

/*
 * 发现fragemnt
 * */
public class DiscoverFragment extends Fragment implements View.OnClickListener {
    private LinearLayout mMedical;
    private Activity activity;
    private BannerView mBannerView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View  view = inflater.inflate(R.layout.function_discover_fragment_thirdly_layout, null);
        activity = getActivity();
        initData();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mMedical = (LinearLayout) view.findViewById(R.id.medical);
        mMedical.setOnClickListener(this);

        // The same field is reused for each of the four tiles, so only the listener registration
        // matters; afterward it refers to the college tile.
        mMedical = (LinearLayout) view.findViewById(R.id.cases);
        mMedical.setOnClickListener(this);

        mMedical = (LinearLayout) view.findViewById(R.id.lunwen);
        mMedical.setOnClickListener(this);

        mMedical = (LinearLayout) view.findViewById(R.id.weltelix_college);
        mMedical.setOnClickListener(this);
        //广告
        mBannerView = (BannerView) view.findViewById(R.id.banner);
    }

    //获取网络数据
    private void initData() {
        // Only success is overridden here, with 1 and 3 passed as the first two arguments to ad.
        RetrofitUtils.createApi(WelteLixApi.class)
                .ad(1,3,new RetrofitUtils.ActivityCallback<Ad>(getActivity()) {

                    @Override
                    public void success(Ad ad, Response response) {
                        // The reply may come back after the fragment has lost its activity, in
                        // which case the banner is left untouched.
                        if (getActivity() != null) {
                            if (ad.status==10000) {
                                mBannerView.setData(ad.data);
                            }
                        }
                    }
                });

    }

    @Override
    public void onClick(View v) {
        // There is no default case, so clicks from any other view do nothing.
        switch (v.getId()) {
            case R.id.medical://医疗圈
                //初始化Intent，第一个参数为上下文context，第二个参数为目标Activity
                Log.i("log", "医疗圈");
                Intent ToMedicalCircle = new Intent(getActivity(), MedicalCircleActivity.class);
                //启动该Intent
                startActivity(ToMedicalCircle);
                break;
            case R.id.cases://病历库
                Intent ToCasesKu = new Intent(
                        getActivity(),
                        CaseDetailActivity.class);
                // 初始化CaseDetailActivity
                ToCasesKu.putExtra("Title_name","病历库");// 传递标题
                // CaseDetailActivity picks its content from view_name, so this value and the title
                // must change together with the paper branch below if either changes.
                ToCasesKu.putExtra("view_name","病历");// 传递view的种类
                startActivity(ToCasesKu);// 启动下一个activity
                Log.i("log", "病历库");
                break;
            case R.id.lunwen://论文库
                Log.i("log", "论文库");
                Intent ToLunwen = new Intent(
                        getActivity(),
                        CaseDetailActivity.class);
                // 初始化CaseDetailActivity
                ToLunwen.putExtra("Title_name","论文库");// 传递标题
                // Same target activity as the case branch; only these two strings tell the two
                // libraries apart.
                ToLunwen.putExtra("view_name","论文");// 传递view的种类
                startActivity(ToLunwen);// 启动下一个activity
                break;
            case R.id.weltelix_college://康知学院
                Log.i("log", "康知学院");
                // The college tile opens its own activity with no extras.
                Intent ToCollege = new Intent(getActivity(), KzCollegeActivity.class);
                startActivity(ToCollege);
                break;
        }

    }
}
