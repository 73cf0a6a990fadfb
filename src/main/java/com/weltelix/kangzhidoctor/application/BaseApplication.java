/*
 * Application subclass that acts as a process-wide holder. onCreate records the main thread, its
 * Looper and a Handler, and starts the chat SDK helper. Only in the process whose name matches a
 * fixed string does it go on to start the EMChat SDK, the image loaders and a device identifier.
 * Static fields carry server base URLs, profile text and case data shared across screens.
 * Activities register through addActivity so that exitApp can finish them together, and login
 * credentials and logout are passed to the static DemoHXSDKHelper.
 */
package com.weltelix.kangzhidoctor.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.weltelix.kangzhidoctor.application.network.AsyncImageLoader;
import com.weltelix.kangzhidoctor.application.util.MD5Util;
import com.weltelix.kangzhidoctor.find.bean.AllCaseData;
import com.weltelix.kangzhidoctor.find.huanxinchat.chatuidemo.DemoHXSDKHelper;
import com.weltelix.kangzhidoctor.model.Hospital;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.L;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class BaseApplication extends Application {
    public final String PREF_USERNAME = "username";
    /**
     * Registry of open activities, filled by addActivity and shrunk only by removeActivity; being
     * static, it lives as long as the process.
     */
    private static ArrayList<Activity> activities = new ArrayList<Activity>();
    public static BaseApplication self;
    public static Context applicationContext;
    private static BaseApplication mMainContext;
    private static Handler mMainThreadHandler;
    private static int mMainThreadId;
    private static Looper mMainThreadLooper;
    private static Thread mMainThead;
    /**
     * These base URLs share one host and are public, non-final statics, so any code may replace
     * them at run time.
     */
    public static String ip = "http://api.doctor-app.example/";
    public static String url = "http://api.doctor-app.example/app/kzyisheng/";
    public static String kzfound = "http://api.doctor-app.example/app/kzfound/";
    public static String wenzhen = "http://api.doctor-app.example/app/kzwenzheng/";

    public static Hospital mHospital = null;
    public static SharedPreferences sp;
    public static LinkedHashMap<String, String> posiMap;
    /**
     * Computed once per instance from whatever url holds when the Application object is
     * constructed; later changes to url do not update it.
     */
    final String md5 = MD5Util.MD5(url);
    public static AsyncImageLoader loader;
    public static int state = 0;
    public static String mZhangHao = "";
    public static String namexiugai = "";

    //--------设置性别---------
    public static String mGenderMan = "";
    public static String mGenderWoman = "";

    //说明列表数据（======个人信息=======）----填充到Activity中------
    //地区
    public static String DI_QU_CHENGSHI = "";
    //医院
    public static String YI_YUAN = "";
    //科室
    public static String KE_SHI = "";
    //职称
    public static String ZHI_CHENG = "";
    //擅长
    public static String SHANG_CHANG = "";
    //介绍
    public static String JIE_SHAO = "";

    //点击设置的时候修改地区，医院，科室等
    public static String FRESH_YI_YUAN = "";
    public static String FRESH_KE_SHI = "";
    public static String FRESH_ZHI_CHENG = "";

    public static AllCaseData mAllCaseData;

    //是否通过验证
    public static boolean yanzheng = false;
    public static AllCaseData data;

    /**
     * Runs once per process; the static fields set before the process check are filled even in
     * processes that return early below.
     */
    public void onCreate() {
        super.onCreate();
        mMainContext = this;
        mMainThreadHandler = new Handler();
        mMainThreadLooper = getMainLooper();
        mMainThreadId = android.os.Process.myTid();
        mMainThead = Thread.currentThread();
        applicationContext = this;
        self = this;
        // 初始化环信SDK,一定要先调用init()
        hxSDKHelper.onInit(applicationContext);
        int pid = android.os.Process.myPid();
        String processAppName = getAppName(pid);
        // 如果APP启用了远程的service，此application:onCreate会被调用2次
        // 为了防止环信SDK被初始化2次，加此判断会保证SDK被初始化1次
        // 默认的APP会在以包名为默认的process name下运行，如果查到的process name不是APP的process
        // name就立即返回
        if (processAppName == null || !processAppName.equalsIgnoreCase("com.weltelix.kangzhidoctor.activity")) {
            return;
        }
        EMChat.getInstance().init(mMainContext);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        loader = new AsyncImageLoader("");
        L.writeDebugLogs(false);
        L.writeLogs(false);

        // The identifier joins Android ID, IMEI, Wi-Fi MAC, a build-derived string and the
        // Bluetooth MAC; Java string concatenation writes any null piece as the text null.
        final String m_szAndroidID = Settings.Secure.getString(getContentResolver(), "android_id");
        String Imei = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
        String wanMac = ((WifiManager) getSystemService(WIFI_SERVICE)).getConnectionInfo().getMacAddress();
        // Each term is a field length mod 10, a single digit, so the string is always 15
        // characters: for example, a BRAND of length 7 adds 7, and a BOARD of length 12 adds 2.
        String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10)
                + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10)
                + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (Build.ID.length() % 10)
                + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10)
                + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10)
                + (Build.USER.length() % 10);
        // 没有蓝牙的设备上适配器为null
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        String m_szBTMAC = btAdapter != null ? btAdapter.getAddress() : null;
        String m_szLongID2 = m_szAndroidID + Imei + wanMac + m_szDevIDShort + m_szBTMAC;
        // Only the output of MD5Util.MD5 is kept, in the static androidMacId; the joined pieces
        // are not stored.
        androidMacId = MD5Util.MD5(m_szLongID2);


    }

    public static String androidMacId;

    /**
     * Scans running processes for the given pid and returns that process's name, or null if there
     * is no match. If getApplicationInfo throws for the matching name, the exception is swallowed
     * and the loop moves on; since no other entry has that pid, the method then returns null.
     */
    private String getAppName(int pID) {
        String processName = null;
        ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        List l = am.getRunningAppProcesses();
        Iterator i = l.iterator();
        PackageManager pm = this.getPackageManager();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
            try {
                if (info.pid == pID) {
                    // The label itself is discarded; this call matters only because a throw here
                    // skips the return below.
                    pm.getApplicationLabel(pm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA));
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
            }
        }
        return processName;
    }


    /**
     * There is no duplicate check: an activity added twice is stored twice, and each
     * removeActivity call removes one entry.
     */
    public static void addActivity(Activity acti) {
        activities.add(acti);
    }

    /**
     * Removes the first matching entry and finishes that activity; an activity that was never
     * added is ignored and not finished.
     */
    public static void removeActivity(Activity acti) {
        int index = activities.indexOf(acti);
        if (index != -1) {
            activities.remove(index).finish();
        }
    }

    /**
     * Finishes every registered activity but leaves them in the list, so the references stay until
     * removeActivity is called for each.
     */
    public static void exitApp() {
        for (Activity acti : activities) {
            acti.finish();
        }
    }

    /**
     * get global Context object
     *
     * @return
     */
    public static BaseApplication getApplication() {
        return mMainContext;
    }

    /**
     * Created in onCreate with the no-argument Handler constructor, which binds to the calling
     * thread's Looper, here the main one; null before onCreate runs.
     */
    public static Handler getMainHandler() {
        return mMainThreadHandler;
    }

    public static Looper getMainThreadLooper() {
        return mMainThreadLooper;
    }

    public static int getMainThreadId() {
        return mMainThreadId;
    }

    public static Thread getMainThread() {
        return mMainThead;
    }

    /**
     * 得到全局变量
     *
     * @return
     */
    public static BaseApplication getInstance() {
        // Returns the same object as getApplication; both are null until onCreate has run.
        return self;
    }

    ////////////////////////////////////////huanxin/////////////////
    public static String currentUserNick = "";
    /**
     * Created during class initialisation, before onCreate, so the hxSDKHelper.onInit call there
     * always has an object.
     */
    public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();

    /**
     * The account name and password are read from and written to the helper, not stored in this
     * class.
     */
    public String getUserName() {
        return hxSDKHelper.getHXId();
    }

    public String getPassword() {
        return hxSDKHelper.getPassword();
    }

    public void setUserName(String username) {
        hxSDKHelper.setHXId(username);
    }

    public void setPassword(String pwd) {
        hxSDKHelper.setPassword(pwd);
    }

    /**
     * 退出登录,清空数据
     */
    public void logout(boolean isGCM, EMCallBack emCallBack) {
        // isGCM and the callback are handed to the helper unchanged.
        hxSDKHelper.logout(isGCM, emCallBack);
    }
}
