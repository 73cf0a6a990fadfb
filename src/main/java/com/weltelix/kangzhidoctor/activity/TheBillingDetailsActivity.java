/*
 * Shows the doctor's bill list. onCreate reads the target month from the intent, sets up the
 * pull-to-refresh frame and the title bar, then requests the bills with the stored user id. A
 * status 10000 reply builds BillDeatilsAdapter from the data, and if the adapter finds a row for
 * the month, the list scrolls to it three seconds later. A failed request shows the "no record"
 * layout, which is also the list's empty view. The refresh frame only animates its header; pulling
 * it fetches nothing, because onRefreshBegin completes at once.
 */
package com.weltelix.kangzhidoctor.activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltelix.kangzhidoctor.adapeter.BillDeatilsAdapter;
import com.weltelix.kangzhidoctor.interfaces.WelteLixApi;
import com.weltelix.kangzhidoctor.model.DocterBillModel;
import com.weltelix.kangzhidoctor.network.RetrofitUtils;
import com.weltelix.kangzhidoctor.wenzhen.util.ProgressDialogUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 请求账单信息
 */
public class TheBillingDetailsActivity extends BaseActivity implements
        View.OnClickListener
{
    /**
     * Tag for Logcat output.
     */
    private static final String TAG = "TheBillingDetailsActivity";

    /**
     * Keeps the last successful reply after the list has been built.
     */
    protected DocterBillModel docbill;

    private TextView title_return;

    private ImageView title_imageView1;

    private PtrClassicFrameLayout mPtrFrame;

    private List<DocterBillModel.ListInfo> list;

    private ListView bill_listview;


    /**
     * Month passed in by the caller; it is 0 when the intent has no "month" extra.
     */
    private int mMonth;

    private RelativeLayout ralt_nobingli;

    private BillDeatilsAdapter mAdapter;

    private SharedPreferences logIdname;

    private String use_Id;

    private String use_Name;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_details);
        mMonth = getIntent().getIntExtra("month", 0);
        initView();
        // initView must run first, because the callbacks in initData use bill_listview and
        // ralt_nobingli, which initView looks up.
        initData();
    }

    private void initData()
    {

        logIdname = getSharedPreferences("log_Id_Name", MODE_PRIVATE);
        use_Id = logIdname.getString("use_Id", "");
        use_Name = logIdname.getString("use_Name", "");
        // Logs the user id so the request parameter can be checked.
        Log.i(TAG,use_Id);

        // The dialog is closed in both success and failure, so it is gone once the call ends
        // either way.
        final ProgressDialog dialog = ProgressDialogUtils.showDialog(this,
                "正在加载信息,请稍等...");

        RetrofitUtils.createApi(WelteLixApi.class).billDeatils(use_Id,
                new RetrofitUtils.ActivityCallback<DocterBillModel>(this)
                {

                    @Override
                    public void success(DocterBillModel docbill,
                            Response response)
                    {
                        ProgressDialogUtils.Close(dialog);
                        // With any other status the list gets no adapter, and only the dialog is
                        // closed.
                        if (docbill.status == 10000)
                        {
                            TheBillingDetailsActivity.this.docbill = docbill;
                            mAdapter = new BillDeatilsAdapter(
                                    TheBillingDetailsActivity.this, docbill.data);
                            bill_listview.setAdapter(mAdapter);
                            // A position of -1 means the month has no row, so no scroll is
                            // scheduled.
                            final int position = mAdapter.getPositionBy(mMonth);
                            if (position > -1)
                            {
                                // The 3000 ms delay applies the selection only after the list has
                                // had time to lay out its rows.
                                bill_listview.postDelayed(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        bill_listview.setSelection(position);
                                    }
                                }, 3000);
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error)
                    {
                        ProgressDialogUtils.Close(dialog);
                        // Makes the empty layout visible directly, because the list has no adapter
                        // yet on this path.
                        ralt_nobingli.setVisibility(View.VISIBLE);
                    }

                });
    }

    private void initView()
    {
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_scroll_content);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler()
        {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame)
            {
                // Ends the refresh at once; no data is reloaded on pull.
                mPtrFrame.refreshComplete();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                    View content, View header)
            {
                // Allows a pull only when the content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        content, header);
            }
        });
        // A resistance of 1.7 makes the header move slower than the finger, and a refresh triggers
        // once the pull reaches 1.2 times the header height.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        // With false, refresh starts when the finger is released, not while it is still pulling.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.disableWhenHorizontalMove(true);
        mPtrFrame.setKeepHeaderWhenRefresh(true);

        // Starts the header animation 200 ms after setup, once the frame is on screen.
        mPtrFrame.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                mPtrFrame.autoRefresh();
            }
        }, 200);
        // 账单明细
        bill_listview = (ListView) findViewById(R.id.bill_listview);
        ralt_nobingli = (RelativeLayout) findViewById(R.id.ralt_nobingli);
        // The list shows ralt_nobingli whenever its adapter is absent or empty.
        bill_listview.setEmptyView(ralt_nobingli);

        // 账单明细主题
        title_return = (TextView) findViewById(R.id.title_return);
        title_imageView1 = (ImageView) findViewById(R.id.title_imageView1);
        ((TextView) findViewById(R.id.title_name)).setText("账单详情");
        title_return.setText("返回");

        title_return.setOnClickListener(this);
        title_imageView1.setOnClickListener(this);

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.title_imageView1:
        case R.id.title_return:
            finish();
            break;


        }
    }
}
