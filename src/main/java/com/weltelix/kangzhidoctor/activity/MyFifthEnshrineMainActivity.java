/*
 * Shows the user's saved cases and saved articles as two paged, pull-to-refresh lists behind a
 * pair of radio tabs. The user id stored under use_Id goes into a page query, and BingLIBiz or
 * WenZhangBiz fetches that page off the UI thread. The task parses the JSON into entities on a
 * copy of the current list, then swaps the copy into the adapter's list in onPostExecute. The
 * field integer picks which tab onResume, onRefresh and onLoadMore act on. The bingli and wen
 * modes decide whether a response replaces its list or extends it.
 */
package com.weltelix.kangzhidoctor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.adapeter.MyEnshrineBingLiAdapter;
import com.weltelix.kangzhidoctor.adapeter.MyEnshrineEssayAdapter;
import com.weltelix.kangzhidoctor.application.BaseApplication;
import com.weltelix.kangzhidoctor.application.Entity.ArticleEntity;
import com.weltelix.kangzhidoctor.application.Entity.BingLiEntity;
import com.weltelix.kangzhidoctor.application.listener.UploadDataListener;
import com.weltelix.kangzhidoctor.application.network.HttpTool;
import com.weltelix.kangzhidoctor.application.util.LoadingView;
import com.weltelix.kangzhidoctor.find.activity.WapActivity;
import com.weltelix.kangzhidoctor.find.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.maxwin.view.XListView;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyFifthEnshrineMainActivity extends Activity implements UploadDataListener, XListView.IXListViewListener {

    private ProgressDialog dialog;
    private XListView mBingliXListView, mArticleXListView;//XListView容器
    private MyEnshrineBingLiAdapter myEnshrineBingLiAdapter;//病例
    private MyEnshrineEssayAdapter myEnshrineEssayAdapter; //文章
    private RadioGroup radioGroup;
    private TextView mBackText;

    private SharedPreferences logIdname;
    private String use_Id, use_Name;
    private List<BingLiEntity> binli = new ArrayList<BingLiEntity>();    //病例数据
    private List<ArticleEntity> wenzhang = new ArrayList<ArticleEntity>();    //文章数据
    private LoadingView loadview;
    private RadioButton mRadioBt1, mRadioBt2;
    /**
     * These track which tab is current, so a click on the tab already showing does nothing.
     */
    private boolean isBiLiTVSelected;
    private boolean isWeiZhangTVSelected;
    private boolean bHistory = true;
    private boolean bCollect = true;
    private Handler BingLi;
    private int shaunxin = 0; //判断是否刷新过
    private ImageView iv;
    /**
     * Page last requested for the case list and for the article list, sent as the page query
     * parameter. onLoadMore sets each from its static counter.
     */
    private int history = 1, article = 1;
    /**
     * These are static, so page counters outlive the activity. They are reset to 1 when the
     * activity is created, when the back controls are clicked and when a list is reloaded.
     */
    private static int bLifreshcnt = 1, wZhangfreshcnt = 1;
    private boolean isLeftUpdate = true, isRightUpdate = true;
    /**
     * one becomes 1 after the article tab's first fetch, so later switches to that tab do not
     * fetch again.
     */
    private int zero, one;
    /**
     * Current tab, 1 for cases and 2 for articles. initViews starts it at 1, and the radio buttons
     * switch it.
     */
    private int integer;
    private String statusBiLi, statusWen;
    /**
     * Merge mode for the next response: 1 clears the copied list before adding the new rows
     * (refresh), and 2 appends to it (load more). The starting value 0 also appends.
     */
    private int bingli, wen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_fifth_enshrine_main_layout);
        initViews();
        initXListeners();
        initListeners();
        // This dialog is cancelled again at the start of onResume, before a fresh one is shown for
        // the first case fetch.
        dialog = ProgressDialog.show(this, null, "正在加载，请稍后");
        dialog.setCanceledOnTouchOutside(true);
        BingLi = new Handler();
        bLifreshcnt = 1;
        wZhangfreshcnt = 1;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reloads page 1 of the current tab from scratch, so items removed from the
        // saved list elsewhere disappear on return.
        dialog.cancel();
        if (integer == 1) {
            binli.clear();
            history = 1;
            bLifreshcnt = 1;
            setViewBiLi(1);
        } else {
            wenzhang.clear();
            article = 1;
            wZhangfreshcnt = 1;
            viewArticle(1);
        }
    }

    //XListView每一项的监听
    private void initXListeners() {

        mArticleXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The index is position minus one because the list's header view sits at position
                // 0 ahead of the adapter rows.
                int wid = wenzhang.get(position - 1).getId();
                String num = wenzhang.get(position - 1).getScnum();
                String isZan = wenzhang.get(position - 1).getZan();
                String isShoucan = wenzhang.get(position - 1).getShaochao();
                Log.i("log", "评论数" + num + "zan" + isZan + " shoucang" + isShoucan + "shijiain" + wid);
                Intent toCase = new Intent(MyFifthEnshrineMainActivity.this, WapActivity.class);
                toCase.putExtra("id", wid + "");
                // Type "1" marks an article for WapActivity; the case list below sends "3".
                toCase.putExtra("type", "1");
                toCase.putExtra("shoucang", isShoucan);
                toCase.putExtra("zan", isZan);
                toCase.putExtra("title", "文章内容页");
                toCase.putExtra("pinglunnum", num);
                startActivity(toCase);
            }
        });

        mBingliXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int bid = binli.get(position - 1).getId();
                //评论数
                String num = binli.get(position - 1).getScnum();
                //点赞
                String isZan = binli.get(position - 1).getZan();
                //收藏
                String isShoucan = binli.get(position - 1).getShaochao();
                Intent toCase = new Intent(MyFifthEnshrineMainActivity.this, WapActivity.class);
                toCase.putExtra("id", bid + "");
                toCase.putExtra("type", "3");
                toCase.putExtra("shoucang", isShoucan);
                toCase.putExtra("zan", isZan);
                toCase.putExtra("title", "病例内容页");
                toCase.putExtra("pinglunnum", num);
                startActivity(toCase);
            }
        });
    }

    /**
     * A fresh progress dialog is shown for each case fetch, and onPostExecute cancels it. With no
     * network, the dialog offers only a button that closes the screen.
     */
    private void setViewBiLi(int history) {
        if (Utils.isNetworkConnected(this)) {
            dialog = ProgressDialog.show(
                    this, null, "正在加载，请稍后");
            dialog.setCanceledOnTouchOutside(true);

            new BingLIBiz().execute(BaseApplication.url + "scbingli?uid=" + use_Id + "&page=" + history);
            Log.i("log", "病例" + BaseApplication.url + "scbingli?uid=" + use_Id + "&page=" + history);
        } else {
            dialog.cancel();
            showNoNetworkDialog();
        }
    }

    /**
     * Pressing the single button finishes the activity, so a failed connection check leaves this
     * screen.
     */
    private void showNoNetworkDialog() {
        dialog.cancel();
        AlertDialog.Builder dlog;
        dlog = new AlertDialog.Builder(this);
        dlog.setMessage("网络连接失败，请稍后重试")
                .setTitle("提示");
        dlog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                finish();
            }
        }).create().show();
    }

    //初始化一些东西
    private void initListeners() {
        // Both adapters are bound to the activity's own lists. The tasks refill these same
        // instances with clear and addAll rather than replacing them, so the adapters keep seeing
        // current data.
        loadview = new LoadingView(this);
        //初始化病例
        mBingliXListView.setPullLoadEnable(true);
        mBingliXListView.setXListViewListener(this);
        myEnshrineBingLiAdapter = new MyEnshrineBingLiAdapter(MyFifthEnshrineMainActivity.this, binli);
        mBingliXListView.setAdapter(myEnshrineBingLiAdapter);
        //初始化文章
        mArticleXListView.setPullLoadEnable(true);
        mArticleXListView.setXListViewListener(this);
        myEnshrineEssayAdapter = new MyEnshrineEssayAdapter(MyFifthEnshrineMainActivity.this,
                wenzhang);
        mArticleXListView.setAdapter(myEnshrineEssayAdapter);
        //判断当前视图属性
        isBiLiTVSelected = true;
        isWeiZhangTVSelected = false;
        zero = 0;
        one = 0;

    }

    //初始化控件
    private void initViews() {
        iv = (ImageView) findViewById(R.id.title_imageView1);
        iv.setOnClickListener(this);
        // The user id is read once here and used in every page URL. An id that was never saved
        // gives an empty string, which is still sent as uid.
        logIdname = getSharedPreferences("log_Id_Name", Context.MODE_PRIVATE);
        use_Id = logIdname.getString("use_Id", "");
        use_Name = logIdname.getString("use_Name", "");
        loadview = new LoadingView(this);
        ((TextView) findViewById(R.id.title_name)).setText("我的收藏");
        mBackText = (TextView) findViewById(R.id.title_return);
        mBackText.setText("返回");
        mBackText.setOnClickListener(this);
        mBingliXListView = (XListView) findViewById(R.id.store_bingli_xlistview);
        mArticleXListView = (XListView) findViewById(R.id.store_article_xlistview);
        mRadioBt1 = (RadioButton) findViewById(R.id.store_bingli_RadioButton1);
        mRadioBt2 = (RadioButton) findViewById(R.id.store_article_RadioButton2);
        mRadioBt1.setOnClickListener(this);
        mRadioBt2.setOnClickListener(this);
        // The case tab is current at start, so the first onResume loads cases.
        integer = 1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_imageView1:
                // The static page counters are reset before finishing, so the next instance starts
                // from page 1.
                bLifreshcnt = 1;
                wZhangfreshcnt = 1;
                finish();
                break;
            case R.id.title_return:
                bLifreshcnt = 1;
                wZhangfreshcnt = 1;
                finish();
                break;
            case R.id.store_bingli_RadioButton1:
                if (!isBiLiTVSelected) {
                    isBiLiTVSelected = true;
                    isWeiZhangTVSelected = false;
                    mRadioBt1.setChecked(true);
                    mRadioBt2.setChecked(false);
                    // Stops any load-more spinner on both lists before switching, because a
                    // running task's onLoad would otherwise be the only thing to stop it.
                    stopLoadMoreHot();
                    mRadioBt1.setTextColor(Color.parseColor("#724F9E"));
                    mRadioBt2.setTextColor(Color.parseColor("#555555"));
                    mBingliXListView.setVisibility(View.VISIBLE);
                    mArticleXListView.setVisibility(View.GONE);
                    integer = 1;
                    zero = 0;
                    loadview.hideLoading();
                }
                break;
            case R.id.store_article_RadioButton2:
                if (!isWeiZhangTVSelected) {
                    isBiLiTVSelected = false;
                    isWeiZhangTVSelected = true;
                    mRadioBt1.setChecked(false);
                    mRadioBt2.setChecked(true);
                    stopLoadMoreHot();
                    mRadioBt1.setTextColor(Color.parseColor("#555555"));
                    mRadioBt2.setTextColor(Color.parseColor("#724F9E"));
                    mBingliXListView.setVisibility(View.GONE);
                    mArticleXListView.setVisibility(View.VISIBLE);
                    integer = 2;
                    zero = 1;
                    // The first switch to articles triggers the initial article fetch with the
                    // current article page. Later switches only show the already-filled list.
                    if (one == 0) {
                        loadview.showLoading();
                        viewArticle(article);
                        one = 1;
                    } else if (shaunxin == 0) {
                        loadview.hideLoading();
                    }

                }
                break;
        }
    }
    /**
     * Fetches one page of saved cases. onPostExecute decides whether pull-to-load stays enabled.
     */
    class BingLIBiz extends AsyncTask<String, String, List<BingLiEntity>> {
        @Override
        protected List<BingLiEntity> doInBackground(String... params) {
            List<BingLiEntity> binli = new ArrayList<BingLiEntity>(MyFifthEnshrineMainActivity.this.binli);
            try {
                // This runs on a background thread but writes statusBiLi, which the UI thread
                // reads in onPostExecute, and a copy of binli, which onPostExecute puts back.
                HttpEntity entity = HttpTool.send(1, params[0], null);
                String json = EntityUtils.toString(entity);
                JSONObject jsonObject = new JSONObject(json);
                statusBiLi = jsonObject.getString("status");
                if (statusBiLi.equals("10000")) {
                    // In refresh mode the copied rows are dropped, so page 1 replaces the list. In
                    // the other modes the new rows follow the existing ones. For example, 10 rows
                    // plus a 10-row page 2 give 20 rows.
                    if (bingli == 1) {
                        binli.clear();
                    }
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        BingLiEntity et = new BingLiEntity();
                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                        et.setId(jsonObject2.getInt("id"));
                        et.setShijian(jsonObject2.getString("shijian"));
                        et.setTitle(jsonObject2.getString("title"));
                        et.setContent(jsonObject2.getString("content"));
                        et.setYid(jsonObject2.getString("yid"));
                        et.setName(jsonObject2.getString("name"));
                        et.setImage(jsonObject2.getString("image"));
                        et.setScnum(jsonObject2.getString("scnum"));
                        et.setZan(jsonObject2.getString("zan"));
                        et.setShaochao(jsonObject2.getString("shaochao"));
                        binli.add(et);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return binli;
        }

        @Override
        protected void onPostExecute(List<BingLiEntity> result) {
            super.onPostExecute(result);
            // The list is cleared and refilled on the UI thread with the task's result, which
            // already holds the rows to keep.
            binli.clear();
            binli.addAll(result);
            dialog.cancel();
            loadview.hideLoading();
            onLoad();
            // Pull-to-load is disabled first and enabled again only when the list holds at least 5
            // rows. An empty list instead shows the "暂无数据" toast, and status "30002" disables it
            // again with a "没有更多数据" toast. For example, 3 rows leave it off, while 10 rows under
            // status "10000" turn it on.
            mBingliXListView.setPullLoadEnable(false);
            myEnshrineBingLiAdapter.notifyDataSetChanged();
            if (binli.size() == 0) {
                Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
            } else if (binli.size() < 5) {
                mBingliXListView.setPullLoadEnable(false);
            } else {
                mBingliXListView.setPullLoadEnable(true);
                if (statusBiLi.equals("30002")) {
                    Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
                    mBingliXListView.setPullLoadEnable(false);
                }
            }

        }


    }

    /**
     * Fetches one page of saved articles and merges it the same way as the case task, using wen
     * and statusWen. Unlike the case task, it opens no progress dialog of its own.
     */
    class WenZhangBiz extends AsyncTask<String, String, List<ArticleEntity>> {

        @Override
        protected List<ArticleEntity> doInBackground(String... params) {
            List<ArticleEntity> wenzhang = new ArrayList<ArticleEntity>(MyFifthEnshrineMainActivity.this.wenzhang);
            try {
                HttpEntity entity = HttpTool.send(1, params[0], null);
                String json = EntityUtils.toString(entity);
                JSONObject jsonObject = new JSONObject(json);
                statusWen = jsonObject.getString("status");
                if (statusWen.equals("10000")) {
                    // Refresh mode (wen == 1) drops the copied rows so the new page replaces the
                    // list. Load-more mode appends the page.
                    if (wen == 1) {
                        wenzhang.clear();
                    }
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ArticleEntity et = new ArticleEntity();
                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                        et.setId(jsonObject2.getInt("id"));
                        et.setTitle(jsonObject2.getString("title"));
                        et.setAuthor(jsonObject2.getString("author"));
                        et.setAdd_time(jsonObject2.getString("add_time"));
                        et.setAbstracts(jsonObject2.getString("abstract"));
                        et.setImage(jsonObject2.getString("image"));
                        et.setScnum(jsonObject2.getString("scnum"));
                        et.setZan(jsonObject2.getString("zan"));
                        et.setShaochao(jsonObject2.getString("shaochao"));
                        wenzhang.add(et);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return wenzhang;
        }

        @Override
        protected void onPostExecute(List<ArticleEntity> result) {
            super.onPostExecute(result);
            wenzhang.clear();
            wenzhang.addAll(result);

            loadview.hideLoading();
            onLoad();
            myEnshrineEssayAdapter.notifyDataSetChanged();
            // The same rule as the case list applies: off first, then on only for 5 or more rows,
            // unless the status is "30002".
            mArticleXListView.setPullLoadEnable(false);
            if (wenzhang.size() == 0) {
                Toast.makeText(MyFifthEnshrineMainActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
            } else if (wenzhang.size() < 5) {
                mArticleXListView.setPullLoadEnable(false);
            } else {
                mArticleXListView.setPullLoadEnable(true);
                if (statusWen.equals("30002")) {
                    mArticleXListView.setPullLoadEnable(false);
                    Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
                }

            }

        }


    }


    //加载收藏的文章
    private void viewArticle(int article) {
        // Article fetches run without a progress dialog, and loadview is the only loading
        // indicator on this path.
        if (Utils.isNetworkConnected(this)) {
            new WenZhangBiz().execute(BaseApplication.url + "scarticle?uid=" + use_Id + "&page=" + article);
            Log.i("log", "文章" + BaseApplication.url + "scarticle?uid=" + use_Id + "&page=" + article);
        } else {
            showNoNetworkDialog();
        }

    }


    /**
     * These two listener callbacks are left empty.
     */
    @Override
    public void requestCompleted(String result, String action) {

    }

    @Override
    public void uploadPictureProcess(String path, String imgTag) {

    }

    /**
     * Handles pull-to-refresh on the current tab by setting the merge mode to 1, so the response
     * replaces the list.
     */
    @Override
    public void onRefresh() {
        try {
            if (integer == 1) {
                // A refresh always refetches page 1.
                if (history != 1) {
                    bingli = 1;
                    history = 1;
                    bLifreshcnt = 1;
                    setViewBiLi(history);
                    myEnshrineBingLiAdapter.notifyDataSetChanged();
                } else {
                    loadview.hideLoading();
                    mBingliXListView.stopRefresh();
                    mBingliXListView.stopLoadMore();
                    bingli = 1;
                    setViewBiLi(history);
                }
            }

            // This is a separate if rather than an else, but integer holds only 1 or 2, so only
            // one branch runs.
            if (integer == 2) {
                if (article != 1) {
                    wen = 1;
                    article = 1;
                    wZhangfreshcnt = 1;
                    viewArticle(article);

                    myEnshrineEssayAdapter.notifyDataSetChanged();
                } else {
                    loadview.hideLoading();
                    mArticleXListView.stopRefresh();
                    mArticleXListView.stopLoadMore();
                    wen = 1;
                    viewArticle(article);
                }

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMore() {
        // Pre-incrementing the static counter requests the next page. With bLifreshcnt at 1,
        // history becomes 2 and page=2 is fetched. bingli = 2 makes that page append to the
        // current rows.
        if (integer == 1) {
            bingli = 2;
            history = ++bLifreshcnt;
            setViewBiLi(history);
        }
        if (integer == 2) {
            wen = 2;
            article = ++wZhangfreshcnt;
            viewArticle(article);

        }
    }

    /**
     * Called after each task finishes. It stops refresh and load-more on both lists, whichever tab
     * fetched.
     */
    protected void onLoad() {
        mBingliXListView.stopRefresh();
        mBingliXListView.stopLoadMore();
        mArticleXListView.stopRefresh();
        mArticleXListView.stopLoadMore();

        Date date = new Date();
        // The refresh time is a clock string in 24-hour form, such as "14:05:09", set on both
        // lists.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        String LgTime = format.format(date);
        mBingliXListView.setRefreshTime(LgTime);
        mArticleXListView.setRefreshTime(LgTime);

    }


    /**
     * Only load-more is stopped here; a pull-refresh spinner in progress keeps running until its
     * task calls onLoad.
     */
    private void stopLoadMoreHot() {
        mBingliXListView.stopLoadMore();
        mArticleXListView.stopLoadMore();

    }
}
