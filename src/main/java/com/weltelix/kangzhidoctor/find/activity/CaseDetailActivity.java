/*
 * Shows a department's case records or papers in two pull-to-refresh lists, one tab at a time,
 * with the starting tab picked by the view_name extra. Each tab sends a paged GET through AQuery.
 * The JSON comes back to a callback named by string, is parsed with Gson, and is merged into the
 * list object the adapter already holds, then the adapter is notified. A shared isLeftUpdate flag
 * tells the callbacks whether to replace the list (fresh load or refresh) or append to it (load
 * more), and each tab keeps its own page counter. The case tab can also sort by new, hot or
 * comment, chosen by two flags that the pull listeners read to rebuild the same query, and tapping
 * a row opens WapActivity with that row's id and counts.
 */
package com.weltelix.kangzhidoctor.find.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.weltelix.kangzhidoctor.activity.BaseActivity;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.application.listener.UploadDataListener;
import com.weltelix.kangzhidoctor.find.adapter.CaseDetailAdapter;
import com.weltelix.kangzhidoctor.find.adapter.LunWenKuAdapter;
import com.weltelix.kangzhidoctor.find.bean.CaseKu;
import com.weltelix.kangzhidoctor.find.bean.CaseList;
import com.weltelix.kangzhidoctor.find.bean.LunWenKu;
import com.weltelix.kangzhidoctor.find.bean.LunWenList;
import com.weltelix.kangzhidoctor.find.util.Utils;
import com.weltelix.kangzhidoctor.wenzhen.util.ProgressDialogUtils;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONObject;

/**
 * ClassName: CaseDetailActivity</p> PackageName:
 * com.weltelix.kangzhidoctor.find.activity</p> 病历库
 * */
public class CaseDetailActivity extends BaseActivity implements UploadDataListener {
    private TextView tv1;
    private RadioButton mRadioBt1, mRadioBt2;
    private ImageView title_imageView1;

    /**
     * Each list is hidden before a fresh first-page load and shown again by its callback once JSON
     * arrives.
     */
    private XListView mLunwenXListView,mBingliListView;
    /**
     * Sends every request and calls back into this activity by method name.
     */
    private AQuery aq;

    /**
     * Sort bar for the case tab; it is made visible on the case tab and hidden on the paper tab.
     */
    private LinearLayout mFilter;

    /**
     * Read from the intent: the exact value "病历" opens on the case tab, and any other value opens
     * on the paper tab.
     */
    private String mView_name;
    private String mKeshiId;// 科室id
    private String mKeshiName;

    /**
     * The adapters wrap these two list objects directly, so they are only cleared and refilled in
     * place, never reassigned; a new list here would leave the adapter showing the old one.
     */
    private List<CaseKu> casekuResult = new ArrayList<CaseKu>();
    private List<LunWenKu> lunwenResult = new ArrayList<LunWenKu>();

    private CaseDetailAdapter mCaseDetailAdapter;
    private LunWenKuAdapter mLunWenAdapter;

    /**
     * isAllTVDispose is true while the case tab is active and isNotDisposeTVSelected while the
     * paper tab is; the shown code always sets them as opposites, and onClick uses them to skip
     * reloading the tab already on screen.
     */
    private boolean isAllTVDispose;
    private boolean isNotDisposeTVSelected;

    /**
     * Paper page to request; reset to 1 on refresh or tab switch and pre-incremented on load more.
     */
    private int lwpage = 1;

    /**
     * Holds the most recently shown dialog, which the callbacks dismiss; pull gestures show no new
     * dialog, so their callbacks dismiss this same one again.
     */
    private ProgressDialog progressDialog;

    /**
     * True when the next response should replace the current list, false when it should be
     * appended; both tabs share it and it is set just before each request.
     */
    private boolean isLeftUpdate = true;

    /**
     * User id from shared preferences, read once in onCreate and sent as userid on every request.
     */
    private String uid;

    private TextView mTv_sel_new,mtv_sel_hot,mtv_sel_comment;

    /**
     * Case page to request, following the same reset and increment rules as lwpage.
     */
    private int leftPage = 1;

    /**
     * Sort choice the case pull listeners read: isSelRight picks hot, otherwise isComment picks
     * pinglun, and with both false the sort is new.
     */
    private boolean isSelRight=true;
    private boolean isComment=true;
    /**
     * Picks the starting tab from view_name, sets its buttons, title and sort flags, then shows a
     * dialog and fetches page 1 of that tab.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case_detail);
        aq = new AQuery(this);
        SharedPreferences sp = getSharedPreferences("log_Id_Name", MODE_PRIVATE);
        uid = sp.getString("use_Id", "");
        // initViews must run first: it reads the extras into mKeshiId and mView_name and binds
        // every view used below, and mView_name must be non-null for the equals call.
        initViews();

        if (mView_name.equals("病历")) {
            isAllTVDispose = true;
            isNotDisposeTVSelected = false;
            mRadioBt1.setChecked(true);
            mRadioBt2.setChecked(false);
            isLeftUpdate=true;
            // Both sort flags are cleared so later pulls use new, matching this first request.
            isSelRight=false;
            isComment=false;
            // 此处将病历库字体颜色高亮，论文库恢复为灰色
            mRadioBt1.setTextColor(Color.parseColor("#724F9E"));
            mRadioBt2.setTextColor(Color.parseColor("#555555"));
            // Both lists start hidden; jsonCallback shows the case list once JSON arrives.
            mBingliListView.setVisibility(View.GONE);
            mLunwenXListView.setVisibility(View.GONE);

            mFilter.setVisibility(View.VISIBLE);

            ((TextView) findViewById(R.id.title_name)).setText("病历库");
            // Stored so the callback can dismiss it when the response comes back.
            progressDialog = ProgressDialogUtils.showDialog(this, "正在加载信息,请稍等...");
            asyncCaseJson(mKeshiId, leftPage, "new");
        } else {
            isAllTVDispose = false;
            isNotDisposeTVSelected = true;
            mRadioBt2.setChecked(true);
            mRadioBt1.setChecked(false);
            mBingliListView.setVisibility(View.GONE);
            mLunwenXListView.setVisibility(View.GONE);

            mRadioBt2.setTextColor(Color.parseColor("#724F9E"));
            mRadioBt1.setTextColor(Color.parseColor("#555555"));

            mFilter.setVisibility(View.GONE);

            ((TextView) findViewById(R.id.title_name)).setText("论文库");
            progressDialog = ProgressDialogUtils.showDialog(this, "正在加载信息,请稍等...");
            asyncLunwenJson(mKeshiId, lwpage);
        }

    }
    /**
     * 加载病历库数据
     */
    public void asyncCaseJson(String id, int page,String sort) {
        // When offline no request is sent, so no callback runs and the list is left as it was.
        if (Utils.isNetworkConnected(this)) {
            // The query carries the department id, page number, the sort key passed in (new, hot
            // or pinglun from the callers) and the user id.
            String url = "http://api.example/app/kzfound/medicalrecord?kid=" + id + "&page=" + page + "&sort="+sort+"&userid="+uid;
            Log.i("log", "病例库列表" + url);
            // AQuery looks up jsonCallback by name on this object and calls it on the main thread,
            // passing the parsed JSONObject or null when the request failed.
            aq.ajax(url, JSONObject.class, this, "jsonCallback");
        } else {
            showNetworkDialog();
        }
    }

    /**
     * Must stay public with this exact name and signature because AQuery invokes it reflectively.
     * A null json means the request failed; otherwise the body is parsed into CaseList and its
     * status string picks the branch.
     */
    public void jsonCallback(String url, JSONObject json, AjaxStatus status) {
        if (json != null) {
                mBingliListView.setVisibility(View.VISIBLE);
                progressDialog.dismiss();
                String res = json.toString();
                Log.i("log", "bingli" + res);
                Gson gson = new Gson();
                CaseList sta = gson.fromJson(res, CaseList.class);
                Log.i("log", "status-" + sta.getStatus());
                // 10000 is the success status: on a fresh load or refresh the list is emptied
                // first, then the returned page is appended.
                if (sta.getStatus().equals("10000")) {
                    List<CaseKu> tempList = sta.getData();

                    if (isLeftUpdate) {
                        casekuResult.clear();
                    }
                    if (tempList != null) {
                        casekuResult.addAll(tempList);
                        mBingliListView.setPullLoadEnable(true);
                    }
                    if (casekuResult.size() == 0) {
                        Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The check uses the accumulated size, not the page size: a first page of 15
                    // rows turns load more off, while pages of 20 and then 5 give 25 and leave it
                    // on until a later request returns 30002.
                    if (casekuResult.size() < 20) {
                        mBingliListView.setPullLoadEnable(false);
                    } else {
                        mBingliListView.setPullLoadEnable(true);
                    }
                    mCaseDetailAdapter.notifyDataSetChanged();
                    mBingliListView.setVisibility(View.VISIBLE);
                } else if (sta.getStatus().equals("30002")) {
                    progressDialog.dismiss();
                    if (isLeftUpdate) {
                        Toast.makeText(getApplicationContext(), "当前没有数据", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                    }
                    mBingliListView.setPullLoadEnable(false);

                } else {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "获取失败", Toast.LENGTH_SHORT).show();
                }
        } else {
            progressDialog.dismiss();
            Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
        }
        // Ends the list's refresh or load-more animation after the branches that do not return
        // early.
        mBingliListView.stopLoadMore();
        mBingliListView.stopRefresh();
    }

    /**
     * 加载论文库数据
     */
    public void asyncLunwenJson(String id, int page) {
        if (Utils.isNetworkConnected(this)) {
            String url = "http://api.example/app/kzfound/the?kid=" + id + "&page=" + page + "&userid=" + uid;
            Log.i("logL", "论文列表UR" + url);
            // The result is delivered to lunwenJsonCallback by name, the same way as for the case
            // list.
            aq.ajax(url, JSONObject.class, this, "lunwenJsonCallback");
        } else {
            showNetworkDialog();
        }
    }

    /**
     * Same flow as jsonCallback for the paper list, parsed into LunWenList; unlike the case list
     * it never switches load more off by size, so load more stays on until a 30002 reply.
     */
    public void lunwenJsonCallback(String url, JSONObject json, AjaxStatus status) {
        if (json != null) {
            mLunwenXListView.setVisibility(View.VISIBLE);
            progressDialog.dismiss();
            String res = json.toString();
            Gson gson = new Gson();
            LunWenList sta = gson.fromJson(res, LunWenList.class);
            if (sta.getStatus().equals("10000")) {

                List<LunWenKu> tempList = sta.getData();
                if (isLeftUpdate) {
                    lunwenResult.clear();
                }
                if (tempList != null) {
                    lunwenResult.addAll(tempList);
                    mLunwenXListView.setPullLoadEnable(true);
                }
                if (lunwenResult.size() == 0) {
                    Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
                    return;
                }
                mLunWenAdapter.notifyDataSetChanged();
                mLunwenXListView.setVisibility(View.VISIBLE);
                Log.i("log", "result===" + lunwenResult);
            } else if (sta.getStatus().equals("30002")) {
                if (isLeftUpdate) {
                    Toast.makeText(getApplicationContext(), "当前没有数据", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                }
                mLunwenXListView.setPullLoadEnable(false);
            } else {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "获取失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            progressDialog.dismiss();
            Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
        }
        mLunwenXListView.stopLoadMore();
        mLunwenXListView.stopRefresh();
    }

    /**
     * Reads the extras, binds the views, attaches both lists to adapters over the shared result
     * lists, and registers this activity as click listener for the title, the tabs and the sort
     * labels.
     */
    private void initViews() {
        Intent intent = getIntent();
        mKeshiId = intent.getStringExtra("keshi_id");
        mKeshiName = intent.getStringExtra("keshi_name");
        mView_name = intent.getStringExtra("view_name");
        Log.i("log科室id", mKeshiId + "----" + mView_name);

        tv1 = (TextView) findViewById(R.id.title_return);
        tv1.setText("返回");
        tv1.setOnClickListener(this);
        title_imageView1 = (ImageView) findViewById(R.id.title_imageView1);
        title_imageView1.setOnClickListener(this);

        mFilter = (LinearLayout) findViewById(R.id.filter);

        mRadioBt1 = (RadioButton) findViewById(R.id.bingli_ku);
        mRadioBt2 = (RadioButton) findViewById(R.id.lunwen_ku);
        mRadioBt1.setOnClickListener(this);
        mRadioBt2.setOnClickListener(this);

        mLunwenXListView = (XListView) findViewById(R.id.lv_lunwenku);
        mBingliListView=(XListView) findViewById(R.id.lv_bingliku);

        mBingliListView.setPullLoadEnable(true);
        mLunwenXListView.setPullLoadEnable(true);

        mCaseDetailAdapter = new CaseDetailAdapter(this, casekuResult);
        mBingliListView.setAdapter(mCaseDetailAdapter);

        mLunWenAdapter = new LunWenKuAdapter(this, lunwenResult);
        mLunwenXListView.setAdapter(mLunWenAdapter);

        // Case rows use the inner item class; paper rows use the anonymous listener further down.
        mBingliListView.setOnItemClickListener(new item());

        // Pull listener for the case list: refresh goes back to page 1 and replaces the list, load
        // more advances leftPage and appends, and both keep the sort chosen by isSelRight and
        // isComment.
        mBingliListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                isLeftUpdate = true;
                leftPage = 1;
                if(isSelRight){
                    asyncCaseJson(mKeshiId, leftPage, "hot");
                }else {
                    if(isComment){
                        asyncCaseJson(mKeshiId, leftPage, "pinglun");

                    }else{
                        asyncCaseJson(mKeshiId, leftPage, "new");

                    }
                }
            }

            @Override
            public void onLoadMore() {
                isLeftUpdate = false;
                if(isSelRight){
                    // Pre-increment: after page 1, the first load more requests page 2 and leaves
                    // leftPage at 2.
                    asyncCaseJson(mKeshiId, ++leftPage, "hot");
                }else {
                    if(isComment){
                        asyncCaseJson(mKeshiId, ++leftPage, "pinglun");

                    }else{
                        asyncCaseJson(mKeshiId, ++leftPage, "new");

                    }
                }
            }
        });
        // The paper list has no sort, so only the page and the replace flag change.
        mLunwenXListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                isLeftUpdate = true;
                lwpage = 1;
                asyncLunwenJson(mKeshiId, lwpage);
            }

            @Override
            public void onLoadMore() {
                isLeftUpdate = false;
                asyncLunwenJson(mKeshiId, ++lwpage);
            }
        });

        mLunwenXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts the XListView header row, so tapping the first paper gives
                // position 1 and list index 0.
                int postion = position - 1;
                String lunwen_id = lunwenResult.get(postion).getId();
                String shoucang = lunwenResult.get(postion).getShaochao();
                String zan = lunwenResult.get(postion).getZan();
                String pinglunnum = lunwenResult.get(postion).getPinglunnum();
                Log.i("log", lunwen_id + lunwenResult.get(postion).getTitle());
                Intent toCase = new Intent(CaseDetailActivity.this, WapActivity.class);
                toCase.putExtra("id", lunwen_id);
                // type "1" is sent for paper rows, while case rows send "3".
                toCase.putExtra("type", "1");
                toCase.putExtra("shoucang",shoucang);
                toCase.putExtra("zan",zan);
                toCase.putExtra("title","文章内容页");
                toCase.putExtra("pinglunnum",pinglunnum);
                startActivity(toCase);

            }
        });

        mTv_sel_new = (TextView) findViewById(R.id.tv_sel_new);
        mTv_sel_new.setTextColor(Color.parseColor("#724F9E"));
        mtv_sel_hot = (TextView) findViewById(R.id.tv_sel_hot);
        mtv_sel_comment = (TextView) findViewById(R.id.tv_sel_comment);
        mTv_sel_new.setOnClickListener(this);
        mtv_sel_hot.setOnClickListener(this);
        mtv_sel_comment.setOnClickListener(this);
    }

    /**
     * Click handler for case rows; it applies the same header offset as the paper handler but
     * reads bid and sends type "3".
     */
    class item implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String bid = casekuResult.get(position -1).getBid();
            String shoucang = casekuResult.get(position -1).getShaochao();
            String zan = casekuResult.get(position -1).getZan();
            String pinglunnum = casekuResult.get(position -1).getPinglunnum();
            Log.i("log", bid +casekuResult.get(position -1).getName());
            Intent toCase = new Intent(CaseDetailActivity.this, WapActivity.class);
            toCase.putExtra("id", bid);
            toCase.putExtra("type", "3");
            toCase.putExtra("shoucang",shoucang);
            toCase.putExtra("zan",zan);
            toCase.putExtra("title","病历内容页");
            toCase.putExtra("pinglunnum",pinglunnum);
            startActivity(toCase);
        }
    }
    /**
     * Required by UploadDataListener and does nothing here.
     */
    @Override
    public void uploadPictureProcess(String path, String imgTag) {

    }

    @Override
    public void requestCompleted(String result, String action) {

    }

    /**
     * Single handler for the back controls, both tabs and the three sort labels. It first clears
     * the case list and redraws, so every click, even on the tab already shown, empties the case
     * list before the switch below runs.
     */
    @Override
    public void onClick(View v) {
        casekuResult.clear();
        mCaseDetailAdapter.notifyDataSetChanged();
        switch (v.getId()) {
            case R.id.title_return:
            case R.id.title_imageView1:
                finish();
                break;
            case R.id.bingli_ku:
                // Runs only when switching over from the paper tab: both lists are emptied, paging
                // is reset, and the sort labels are reset to new.
                if (!isAllTVDispose) {
                    mLunwenXListView.setVisibility(View.GONE);
                    mBingliListView.setVisibility(View.GONE);
                    isAllTVDispose = true;
                    isNotDisposeTVSelected = false;

                    mFilter.setVisibility(View.VISIBLE);

                    mRadioBt1.setTextColor(Color.parseColor("#724F9E"));
                    mRadioBt2.setTextColor(Color.parseColor("#555555"));
                    mRadioBt1.setChecked(true);
                    mRadioBt2.setChecked(false);

                    ((TextView) findViewById(R.id.title_name)).setText("病历库");
                    casekuResult.clear();
                    lunwenResult.clear();
                    isLeftUpdate = true;
                    leftPage = 1;
                    mTv_sel_new.setTextColor(Color.parseColor("#724F9E"));
                    mtv_sel_hot.setTextColor(Color.parseColor("#555555"));
                    mtv_sel_comment.setTextColor(Color.parseColor("#555555"));
                    progressDialog = ProgressDialogUtils.showDialog(this, "正在加载信息,请稍等...");
                    asyncCaseJson(mKeshiId, leftPage, "new");
                }
                break;

            case R.id.lunwen_ku:
                // Runs only when switching over from the case tab: both lists are emptied and the
                // paper list reloads from page 1.
                if (!isNotDisposeTVSelected) {
                    mBingliListView.setVisibility(View.GONE);
                    mLunwenXListView.setVisibility(View.GONE);
                    isAllTVDispose = false;
                    isNotDisposeTVSelected = true;

                    mFilter.setVisibility(View.GONE);
                    mRadioBt1.setChecked(false);
                    mRadioBt2.setChecked(true);

                    mRadioBt1.setTextColor(Color.parseColor("#555555"));
                    mRadioBt2.setTextColor(Color.parseColor("#724F9E"));

                    ((TextView) findViewById(R.id.title_name)).setText("论文库");
                    lunwenResult.clear();
                    casekuResult.clear();
                    isLeftUpdate = true;
                    lwpage = 1;
                    progressDialog = ProgressDialogUtils.showDialog(this, "正在加载信息,请稍等...");
                    asyncLunwenJson(mKeshiId, lwpage);
                }
                break;
            //最新
            case R.id.tv_sel_new:
                mTv_sel_new.setTextColor(Color.parseColor("#724F9E"));
                mtv_sel_hot.setTextColor(Color.parseColor("#555555"));
                mtv_sel_comment.setTextColor(Color.parseColor("#555555"));
                // Each sort label resets leftPage to 1 and hides the case list until the callback
                // shows it again.
                isLeftUpdate = true;
                leftPage = 1;
                isSelRight = false;
                isComment = false;
                mBingliListView.setVisibility(View.GONE);
                progressDialog = ProgressDialogUtils.showDialog(this, "正在加载信息,请稍等...");
                asyncCaseJson(mKeshiId, leftPage, "new");
                break;
            //最热
            case R.id.tv_sel_hot:
                mtv_sel_hot.setTextColor(Color.parseColor("#724F9E"));
                mTv_sel_new.setTextColor(Color.parseColor("#555555"));
                mtv_sel_comment.setTextColor(Color.parseColor("#555555"));
                // isLeftUpdate is false here, but casekuResult was already cleared at the top of
                // onClick, so the appended first page still forms the whole list.
                isLeftUpdate = false;
                isSelRight = true;
                isComment = false;
                leftPage = 1;
                mBingliListView.setVisibility(View.GONE);
                progressDialog = ProgressDialogUtils.showDialog(this, "正在加载信息,请稍等...");
                asyncCaseJson(mKeshiId, leftPage, "hot");
                break;
            //评论
            case R.id.tv_sel_comment:
                mtv_sel_comment.setTextColor(Color.parseColor("#724F9E"));
                mTv_sel_new.setTextColor(Color.parseColor("#555555"));
                mtv_sel_hot.setTextColor(Color.parseColor("#555555"));
                // Same as the hot label: page 1 is appended onto the list that was emptied at the
                // top of onClick.
                isLeftUpdate = false;
                isSelRight = false;
                isComment = true;
                leftPage = 1;
                mBingliListView.setVisibility(View.GONE);
                progressDialog = ProgressDialogUtils.showDialog(this, "正在加载信息,请稍等...");
                asyncCaseJson(mKeshiId, leftPage, "pinglun");
                break;
        }
    }
}
