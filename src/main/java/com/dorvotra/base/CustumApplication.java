/*
 * Process-wide Application that holds shared app state in fields with getters and setters. That
 * state covers service base addresses, the signed-in user, tab history, reading and bookshelf
 * flags, pay defaults and assorted display text. onCreate puts many fields back to their start
 * values, registers activity lifecycle callbacks and installs the crash handler. The callbacks
 * keep the last resumed Activity in the static TopContext and drop destroyed Activities from the
 * list that addActivity fills. onTerminate clears the WebView cache, finishes the listed
 * Activities, reports the process kill to analytics and exits. Each GetSetting method returns a
 * newly built SettingHelper rather than a shared one.
 */
package com.dorvotra.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.webkit.CacheManager;

import com.dorvotra.cache.SettingHelper;
import com.dorvotra.db.LocalData;
import com.dorvotra.entity.BookInfo;
import com.dorvotra.entity.BookReadSetting;
import com.dorvotra.entity.BookShelfTopRecom;
import com.dorvotra.entity.UserInfo;
import com.dorvotra.entity.sc.IndexData;
import com.dorvotra.utility.LeDuUtil;
import com.dorvotra.utility.error.CrashHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 个性化Application
 */
public class CustumApplication extends Application {

    //region 变量/属性
    private String namespace = "http://tempuri.org/";
    /**
     * Base addresses for the font download and for the user, book and jingcai pages; onCreate
     * assigns the same values again, and the getters only return them.
     */
    private String defaultfonturl = "http://file.bookhost.example/asset/ycqh.zip";
    private String userurl = "http://h5.api.bookhost.example/user/go.aspx";
    private String bookurl = "http://h5.api.bookhost.example/sc/go.aspx";
    private String jingcaiurl = "http://h5.api.bookhost.example/jingcai/go.aspx";
    /**
     * Filled lazily by GetUserInfo and replaced only by SetUserInfo; onCreate does not touch it.
     */
    private UserInfo uinfo = null;
    /**
     * Read by GetTabLastIndex, which treats element 1 as the previously recorded tab.
     */
    private List<Integer> tabindexhistory = new ArrayList<Integer>();
    private BookReadSetting readsetting = null;
    private BookInfo toopenbookinfo = null;
    //充值相关变量
    private Integer defaultPayType=1022;
    private Integer defaultPayMoney=8;
    private Integer SMSPayType=1022;
    private Integer SMSPayMoney=8;
    private Integer SMSCMCCPayType=1022;
    private Integer sMSCMCCPayMoney=8;
    private Boolean IsOnLineBookDownloadBusy=false;
    private int LastPayType=0;
    /**
     * getCurrentMobileOperater maps a null value back to Unknown.
     */
    private LeDuUtil.MobileOperater currentMobileOperater=LeDuUtil.MobileOperater.Unknown;
    private Boolean IsNeedTwoSubmitToPay=false;
    private int SystemVolume=60;
    private String logintodo="";
    private Context logintodoctx=null;
    private Boolean downloadpiconwifi=true;
    private Boolean usepictosplash=true;
    private Boolean usepictoopenbook=true;
    private Boolean bookshelffirst=false;
    private String op="";
    /**
     * Declared as Object, so callers must cast it back to whatever type they stored alongside op.
     */
    private Object oppara="";
    private int webviewcachemode=2;
    private List<BookShelfTopRecom> bookShelfTopRecoms=null;
    private Boolean bookshelfneedrefresh=false;
    private Boolean bookshelfneedresort=false;
    private Boolean playsoundwhenshake=true;
    private IndexData indexData;
    /**
     * getIndexdataprepare returns a fresh empty map when this has been set to null.
     */
    private HashMap<String,IndexData> indexdataprepare=new HashMap<>();
    private String changdutext="";
    private String giftpaytext="";
    private Boolean paycancelconfirm=true;
    private String newUserGiftText="立即抢礼包";
    private Integer pushCPChapter=1;
    private Integer ReadChapterCount=0;
    /**
     * Raised by one on each AddRightFloatCloseCNT call; onCreate does not reset it.
     */
    private Integer rightfloatclosecnt=0;
    private String bookshelfTab2Text="专属推荐";
    private boolean shuBiQuanReload = false;

    //endregion

    //region 获取存储对象
    public SettingHelper<Boolean> GetSettingBool() {
        // Each call builds a new helper, with the type argument choosing the stored value type;
        // nothing is cached on the Application.
        SettingHelper<Boolean> helper = new SettingHelper<Boolean>();
        return helper;
    }

    public SettingHelper<Integer> GetSettingInt() {
        SettingHelper<Integer> helper = new SettingHelper<Integer>();
        return helper;
    }

    public SettingHelper<String> GetSettingString() {
        SettingHelper<String> helper = new SettingHelper<String>();
        return helper;
    }
    //endregion

    //region 生命周期
    @Override
    public void onCreate() {
        super.onCreate();
        namespace = "http://tempuri.org/";
        // These reassignments repeat the field initializers. uinfo, the six pay fields,
        // paycancelconfirm, newUserGiftText, pushCPChapter, ReadChapterCount, rightfloatclosecnt
        // and bookshelfTab2Text are not reassigned here.
        defaultfonturl = "http://file.bookhost.example/asset/ycqh.zip";
        userurl = "http://h5.api.bookhost.example/user/go.aspx";
        bookurl = "http://h5.api.bookhost.example/sc/go.aspx";
        jingcaiurl = "http://h5.api.bookhost.example/jingcai/go.aspx";
        tabindexhistory = new ArrayList<Integer>();
        readsetting = null;
        toopenbookinfo = null;
        IsOnLineBookDownloadBusy = false;
        LastPayType = 0;
        currentMobileOperater = LeDuUtil.MobileOperater.Unknown;
        IsNeedTwoSubmitToPay = false;
        SystemVolume = 60;
        logintodo = "";
        logintodoctx = null;
        downloadpiconwifi = true;
        usepictosplash = true;
        usepictoopenbook = true;
        bookshelffirst = false;
        op = "";
        oppara = "";
        webviewcachemode = 2;
        bookShelfTopRecoms = null;
        bookshelfneedrefresh = false;
        bookshelfneedresort = false;
        playsoundwhenshake = true;
        indexData = null;
        indexdataprepare = new HashMap<>();
        changdutext = "";
        giftpaytext = "";
        shuBiQuanReload = false;
        // The callbacks must be registered here, before any Activity starts, or TopContext and the
        // activities list would miss the first Activities.
        RegisterActivityCallbacks();
        CrashHandler.getInstance().init(getApplicationContext());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        try {
            // The WebView cache directory is deleted only when it exists as a directory, and then
            // the two WebView databases are removed; any failure is swallowed so the steps below
            // still run.
            File cachedir = CacheManager.getCacheFileBaseDir();
            if (cachedir != null && cachedir.exists() && cachedir.isDirectory()) {
                LeDuUtil.DeleteFoldOrFile(cachedir.getPath());
            }
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception ex) {
        }
        try {
            // Only Activities passed to addActivity and not yet destroyed are finished here.
            for (Activity activity : activities) {
                // Each finish has its own try, so one Activity that throws does not stop the
                // others from being finished.
                try {
                    activity.finish();
                } catch (Exception e) {
                }
            }
        } catch (Exception ex) {

        }
        //友盟统计杀掉进程
        MobclickAgent.onKillProcess(getApplicationContext());
        // The analytics agent is told the process is ending before System.exit(0) stops it, since
        // nothing after exit would run.
        System.exit(0);
    }

    @TargetApi(14)
    private void RegisterActivityCallbacks() {
        // Lifecycle callbacks need API 14; on older devices they are never registered, so
        // TopContext stays null and destroyed Activities stay in the list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        }
    }

    /**
     * addActivity appends without checking for duplicates, and ArrayList.remove drops only the
     * first match, so an Activity added twice leaves one entry after it is destroyed.
     */
    private List<Activity> activities = new ArrayList<>();

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * Static, so it can be read without an Application reference; it keeps pointing at the last
     * resumed Activity even after that Activity pauses or is destroyed.
     */
    public static Context TopContext;

    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            TopContext = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Keeps the list limited to Activities that have not yet been destroyed, which is the
            // set onTerminate finishes.
            activities.remove(activity);
        }
    };
    //endregion

    //region 逻辑功能方法
    public void AddRightFloatCloseCNT(){
        // Auto-unboxes the Integer, adds one and boxes it again; there is no upper limit.
        rightfloatclosecnt++;
    }

    public String GetDefaultFontUrl() {
        return defaultfonturl;
    }

    public String GetUserUrl() {
        return userurl;
    }

    public String GetBookUrl() {
        return bookurl;
    }

    public String GetJingCaiUrl() {
        return jingcaiurl;
    }

    public String GetNameSpace() {
        return namespace;
    }

    public UserInfo GetUserInfo(Context ctx) {
        if (uinfo == null) {
            // A stored user counts only when it exists and its ID is not "0"; otherwise an empty
            // UserInfo is used. The result is cached, so later calls return the same object even
            // if LocalData changes, until SetUserInfo replaces it.
            if (LocalData.getInstance(ctx).getUser() != null && !LocalData.getInstance(ctx).getUser().getUserID().equalsIgnoreCase("0")) {
                uinfo = LocalData.getInstance(ctx).getUser();
            } else {
                uinfo = new UserInfo();
            }
        }
        return uinfo;
    }

    public void SetUserInfo(UserInfo info) {
        // Null and users whose ID is "0" are ignored, so the cached user keeps its old value in
        // those cases.
        if (info == null) {
            return;
        }
        if (info.getUserID().equalsIgnoreCase("0")) {
            return;
        }
        uinfo = info;
    }

    public List<Integer> getTabindexhistory() {
        return tabindexhistory;
    }

    public void setTabindexhistory(List<Integer> tabindexhistory) {
        this.tabindexhistory = tabindexhistory;
    }

    public Integer GetTabLastIndex() {
        // Defaults to 1 when the history is null or empty. A single entry is returned as it is.
        // With two or more entries, the element at index 1 is returned: for [3, 0, 2] the result
        // is 0.
        Integer result = 1;
        if (tabindexhistory != null) {
            if (tabindexhistory.size() == 1) {
                result = tabindexhistory.get(0);
            } else if (tabindexhistory.size() > 1) {
                result = tabindexhistory.get(1);//上一次记录的Tab页序号
            }
        }
        return result;
    }

    public BookReadSetting getReadsetting() {
        return readsetting;
    }

    public void setReadsetting(BookReadSetting readsetting) {
        this.readsetting = readsetting;
    }

    public BookInfo getToopenbookinfo() {
        return toopenbookinfo;
    }

    public void setToopenbookinfo(BookInfo toopenbookinfo) {
        this.toopenbookinfo = toopenbookinfo;
    }

    public void setDefaultPayType(Integer defaultPayType) {
        this.defaultPayType = defaultPayType;
    }

    public Integer getDefaultPayType() {
        // A stored value of 0 or below is not changed; the getter returns 1015 in its place, so
        // setDefaultPayType(0) makes getDefaultPayType return 1015.
        if(defaultPayType<=0){
            return 1015;
        }
        return defaultPayType;
    }

    public Integer getDefaultPayMoney() {
        // As with the pay type, any value of 0 or below is reported as 10 without changing the
        // field.
        if(defaultPayMoney<=0){
            return 10;
        }
        return defaultPayMoney;
    }

    public void setDefaultPayMoney(Integer defaultPayMoney) {
        this.defaultPayMoney = defaultPayMoney;
    }

    public Integer getSMSPayType() {
        return SMSPayType;
    }

    public void setSMSPayType(Integer SMSPayType) {
        this.SMSPayType = SMSPayType;
    }

    public Integer getSMSPayMoney() {
        return SMSPayMoney;
    }

    public void setSMSPayMoney(Integer SMSPayMoney) {
        this.SMSPayMoney = SMSPayMoney;
    }

    public Boolean getIsOnLineBookDownloadBusy() {
        return IsOnLineBookDownloadBusy;
    }

    public void setIsOnLineBookDownloadBusy(Boolean isOnLineBookDownloadBusy) {
        IsOnLineBookDownloadBusy = isOnLineBookDownloadBusy;
    }

    public  int getLastPayType(){
        return LastPayType;
    }

    public void setLastPayType(int lastPayType) {
        LastPayType = lastPayType;
    }

    public LeDuUtil.MobileOperater getCurrentMobileOperater() {
        // Lets callers compare the result against enum values without checking for null first.
        if(currentMobileOperater==null){
            return LeDuUtil.MobileOperater.Unknown;
        }
        return currentMobileOperater;
    }

    public void setCurrentMobileOperater(LeDuUtil.MobileOperater currentMobileOperater) {
        this.currentMobileOperater = currentMobileOperater;
    }

    public Integer getSMSCMCCPayType() {
        return SMSCMCCPayType;
    }

    public void setSMSCMCCPayType(Integer SMSCMCCPayType) {
        this.SMSCMCCPayType = SMSCMCCPayType;
    }

    public Integer getsMSCMCCPayMoney() {
        return sMSCMCCPayMoney;
    }

    public void setsMSCMCCPayMoney(Integer sMSCMCCPayMoney) {
        this.sMSCMCCPayMoney = sMSCMCCPayMoney;
    }

    public Boolean getIsNeedTwoSubmitToPay() {
        return IsNeedTwoSubmitToPay;
    }

    public void setIsNeedTwoSubmitToPay(Boolean isNeedTwoSubmitToPay) {
        IsNeedTwoSubmitToPay = isNeedTwoSubmitToPay;
    }

    public int getSystemVolume() {
        return SystemVolume;
    }

    public void setSystemVolume(int systemVolume) {
        SystemVolume = systemVolume;
    }

    public String getLogintodo() {
        return logintodo;
    }

    public void setLogintodo(String logintodo) {
        this.logintodo = logintodo;
    }

    public Context getLogintodoctx() {
        return logintodoctx;
    }

    public void setLogintodoctx(Context logintodoctx) {
        this.logintodoctx = logintodoctx;
    }

    public Boolean getDownloadpiconwifi() {
        return downloadpiconwifi;
    }

    public void setDownloadpiconwifi(Boolean downloadpiconwifi) {
        this.downloadpiconwifi = downloadpiconwifi;
    }

    public Boolean getUsepictosplash() {
        return usepictosplash;
    }

    public void setUsepictosplash(Boolean usepictosplash) {
        this.usepictosplash = usepictosplash;
    }

    public Boolean getUsepictoopenbook() {
        return usepictoopenbook;
    }

    public void setUsepictoopenbook(Boolean usepictoopenbook) {
        this.usepictoopenbook = usepictoopenbook;
    }

    public Boolean getBookshelffirst() {
        return bookshelffirst;
    }

    public void setBookshelffirst(Boolean bookshelffirst) {
        this.bookshelffirst = bookshelffirst;
    }

    public String getOp() {
        return op;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public Object getOppara() {
        return oppara;
    }

    public void setOppara(Object oppara) {
        this.oppara = oppara;
    }

    public int getWebviewcachemode() {
        return webviewcachemode;
    }

    public void setWebviewcachemode(int webviewcachemode) {
        this.webviewcachemode = webviewcachemode;
    }

    public List<BookShelfTopRecom> getBookShelfTopRecoms() {
        return bookShelfTopRecoms;
    }

    public void setBookShelfTopRecoms(List<BookShelfTopRecom> bookShelfTopRecoms) {
        this.bookShelfTopRecoms = bookShelfTopRecoms;
    }

    public Boolean getBookshelfneedrefresh() {
        return bookshelfneedrefresh;
    }

    public void setBookshelfneedrefresh(Boolean bookshelfneedrefresh) {
        this.bookshelfneedrefresh = bookshelfneedrefresh;
    }

    public Boolean getBookshelfneedresort() {
        return bookshelfneedresort;
    }

    public void setBookshelfneedresort(Boolean bookshelfneedresort) {
        this.bookshelfneedresort = bookshelfneedresort;
    }

    public Boolean getPlaysoundwhenshake() {
        return playsoundwhenshake;
    }

    public void setPlaysoundwhenshake(Boolean playsoundwhenshake) {
        this.playsoundwhenshake = playsoundwhenshake;
    }

    public IndexData getIndexData() {
        return indexData;
    }

    public void setIndexData(IndexData indexData) {
        this.indexData = indexData;
    }

    public HashMap<String, IndexData> getIndexdataprepare() {
        // The substitute empty map is not stored, so entries put into it are lost.
        if(indexdataprepare==null){
            return new HashMap<>();
        }
        return indexdataprepare;
    }

    public void setIndexdataprepare(HashMap<String, IndexData> indexdataprepare) {
        this.indexdataprepare = indexdataprepare;
    }

    public String getChangdutext() {
        return changdutext;
    }

    public void setChangdutext(String changdutext) {
        this.changdutext = changdutext;
    }

    public String getGiftpaytext() {
        return giftpaytext;
    }

    public void setGiftpaytext(String giftpaytext) {
        this.giftpaytext = giftpaytext;
    }

    public Boolean getPaycancelconfirm() {
        return paycancelconfirm;
    }

    public void setPaycancelconfirm(Boolean paycancelconfirm) {
        this.paycancelconfirm = paycancelconfirm;
    }

    public String getNewUserGiftText() {
        return newUserGiftText;
    }

    public void setNewUserGiftText(String newUserGiftText) {
        this.newUserGiftText = newUserGiftText;
    }

    public Integer getPushCPChapter() {
        return pushCPChapter;
    }

    public void setPushCPChapter(Integer pushCPChapter) {
        this.pushCPChapter = pushCPChapter;
    }

    public Integer getReadChapterCount() {
        return ReadChapterCount;
    }

    public void setReadChapterCount(Integer readChapterCount) {
        ReadChapterCount = readChapterCount;
    }

    public Integer getRightfloatclosecnt() {
        return rightfloatclosecnt;
    }

    public void setRightfloatclosecnt(Integer rightfloatclosecnt) {
        this.rightfloatclosecnt = rightfloatclosecnt;
    }

    public String getBookshelfTab2Text() {
        return bookshelfTab2Text;
    }

    public void setBookshelfTab2Text(String bookshelfTab2Text) {
        // An empty string leaves the current text in place; a null argument throws
        // NullPointerException when equalsIgnoreCase is called on it.
        if(!bookshelfTab2Text.equalsIgnoreCase("")) {
            this.bookshelfTab2Text = bookshelfTab2Text;
        }
    }

    public boolean isShuBiQuanReload() {
        return shuBiQuanReload;
    }

    public void setShuBiQuanReload(boolean shuBiQuanReload) {
        this.shuBiQuanReload = shuBiQuanReload;
    }
    //endregion
}
