/*
 * Persists the app's user account, reader settings, app switches, splash entry and cached lists in
 * one private SharedPreferences file, and reads them back with fixed fallbacks. A single lazily
 * created instance holds the preferences handle, and every method reads or writes through it. Each
 * setter stages its keys on one Editor and calls commit. Structured objects are flattened:
 * UserInfo and BookReadSetting become one key per field, while the splash entry and the list
 * caches are stored as JSON strings. Reader and app settings are not returned to the caller; they
 * are pushed into the CustumApplication instance obtained from the passed Context.
 */
package com.dorvotra.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.dorvotra.base.CustumApplication;
import com.dorvotra.entity.BookReadSetting;
import com.dorvotra.entity.BookShelfTopRecom;
import com.dorvotra.entity.FontItem;
import com.dorvotra.entity.SplashInfo;
import com.dorvotra.entity.UserInfo;
import com.dorvotra.interfaces.IJsonObjectElement;
import com.dorvotra.utility.LeDuUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocalData {

    /**
     * Name of the preferences file shared by every key in this class; changing it orphans all
     * previously saved data.
     */
    private static final String RESOURCE = "ledu";

    /**
     * Lazily created singleton; the instance keeps only the preferences handle, not the Context
     * used to build it.
     */
    private static LocalData accessor;

    /**
     * Preferences handle opened in MODE_PRIVATE. It is public, so code outside this class can read
     * or write the same keys directly.
     */
    public final SharedPreferences RES_TYPE_LIST;

    private LocalData(Context context) {
        RES_TYPE_LIST = context.getSharedPreferences(RESOURCE, Context.MODE_PRIVATE);

    }

    /**
     * Builds the instance on the first call and returns that same instance afterwards, so only the
     * first caller's Context is used to open the file.
     */
    public static LocalData getInstance(Context context) {
        if (accessor == null) accessor = new LocalData(context);
        return accessor;
    }

    /**
     * Uses the key CreateShortCut, which is case-sensitive and therefore a separate flag from the
     * createshortcut key used by SetHasCreateShortCut further down.
     */
    public boolean setCreateShortCut(boolean b) {

        Editor ed = RES_TYPE_LIST.edit();
        ed.putBoolean("CreateShortCut", b);
        return ed.commit();
    }

    public boolean getIsCreateShortCut() {
        return RES_TYPE_LIST.getBoolean("CreateShortCut", false);
    }

    /**
     * Writes every UserInfo field in one commit, so either all fields are written or none are.
     * Returns the commit result, or false if staging throws, for example on a null user.
     */
    public boolean setUser(UserInfo user) {
        boolean myreturn = false;
        try {
            Editor ed = RES_TYPE_LIST.edit();
            ed.putString("UserID", user.getUserID());
            ed.putString("UserEmail", user.getEmail());
            ed.putString("UserPWD", user.getPwd());
            ed.putString("NickName", user.getNickName());
            ed.putString("UserSex", user.getSex());
            ed.putBoolean("IsVip", user.isVip());
            ed.putString("UserLastLogin", user.getLastLoginTime());
            ed.putString("UserMoney", user.getUserMoney());
            ed.putString("MoneyUnit", user.getMoneyUnit());
            ed.putInt("LastPayType", user.getLastPayType());
            ed.putBoolean("IsOnlyIMEIInfo", user.isOnlyIMEIInfo());
            ed.putBoolean("HasBaoYue", user.isHasBaoYue());
            ed.putString("BaoYueEndTime", user.getBaoYueEndTime());
            ed.putBoolean("HasBindPhone", user.getHasBindPhone());
            ed.putBoolean("IsDoBindPhone", user.getIsDoBindPhone());
            myreturn = ed.commit();
        } catch (Exception e) {
        }
        return myreturn;
    }

    /**
     * Rebuilds a UserInfo from the saved keys. When nothing has been saved, UserID reads as "0",
     * email and last login read as null, and money reads as "0". If a read throws, the remaining
     * fields are left as the UserInfo constructor set them.
     */
    public UserInfo getUser() {
        UserInfo user = new UserInfo();

        try {
            String val = "";
            val = RES_TYPE_LIST.getString("UserID", "0");
            user.setUserID(val);
            val = RES_TYPE_LIST.getString("UserEmail", null);
            user.setEmail(val);
            val = RES_TYPE_LIST.getString("UserPWD", "");
            user.setPwd(val);
            val = RES_TYPE_LIST.getString("NickName", "");
            user.setNickName(val);
            val = RES_TYPE_LIST.getString("UserSex", "");
            user.setSex(val);
            boolean ret = false;
            ret = RES_TYPE_LIST.getBoolean("IsVip", false);
            user.setVip(ret);
            ret = RES_TYPE_LIST.getBoolean("IsOnlyIMEIInfo", false);
            user.setOnlyIMEIInfo(ret);
            val = RES_TYPE_LIST.getString("UserLastLogin", null);
            user.setLastLoginTime(val);
            val = RES_TYPE_LIST.getString("UserMoney", "0");
            user.setUserMoney(val);
            // Fallback currency label used when no MoneyUnit has been saved.
            val = RES_TYPE_LIST.getString("MoneyUnit", "乐读币");
            user.setMoneyUnit(val);
            int vval = RES_TYPE_LIST.getInt("LastPayType", 0);
            user.setLastPayType(vval);
            ret = false;
            ret = RES_TYPE_LIST.getBoolean("HasBaoYue", false);
            user.setHasBaoYue(ret);
            val = RES_TYPE_LIST.getString("BaoYueEndTime", "2014-1-1 0:00:00");
            user.setBaoYueEndTime(val);
            ret = true;
            // Unlike the other flags, HasBindPhone falls back to true when the key is missing.
            ret = RES_TYPE_LIST.getBoolean("HasBindPhone", true);
            user.setHasBindPhone(ret);
            ret = false;
            ret = RES_TYPE_LIST.getBoolean("IsDoBindPhone", false);
            user.setIsDoBindPhone(ret);
        } catch (Exception e) {
        }
        return user;
    }

    /**
     * Returns an empty string both when no phone has been saved and when the read throws.
     */
    public String GetUserLastPhone() {
        String result = "";
        try {
            result = RES_TYPE_LIST.getString("lastphone", "");
        } catch (Exception ex) {
        }
        return result;
    }

    public void setUserLastPhone(String phone) {
        try {
            Editor ed = RES_TYPE_LIST.edit();
            ed.putString("lastphone", phone);
            ed.commit();
        } catch (Exception ex) {
        }
    }

    /**
     * Stores the install time as epoch milliseconds under appdate. GetInstallDate reads this value
     * back.
     */
    public void SetInstallDate() {
        try {
            Boolean has = RES_TYPE_LIST.getBoolean("appdate", false);
            if (!has) {
                Editor ed = RES_TYPE_LIST.edit();
                ed.putLong("appdate", System.currentTimeMillis());
                ed.commit();
            }

        } catch (Exception ex) {
        }

    }

    /**
     * Falls back to the current time when appdate is missing, so a never-stored install date reads
     * as "now".
     */
    public Date GetInstallDate() {
        Date result = new Date();
        Long time = 0l;
        try {
            time = RES_TYPE_LIST.getLong("appdate", System.currentTimeMillis());
            result = new Date(time);
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * The getter and setter pair for the showbindphone flag, which reads false until it is set.
     */
    public Boolean GetShowBindPhone() {
        Boolean result = false;
        try {
            result = RES_TYPE_LIST.getBoolean("showbindphone", false);
        } catch (Exception ex) {
        }
        return result;
    }

    public void setShowBindPhone(Boolean showbindphone) {
        try {
            Editor ed = RES_TYPE_LIST.edit();
            ed.putBoolean("showbindphone", showbindphone);
            ed.commit();
        } catch (Exception ex) {
        }
    }

    /**
     * The getter and setter pair for the showdiscover flag, which also reads false until it is
     * set.
     */
    public Boolean GetShowDiscover() {
        Boolean result = false;
        try {
            result = RES_TYPE_LIST.getBoolean("showdiscover", false);
        } catch (Exception ex) {
        }
        return result;
    }

    public void setShowDiscover(Boolean showdiscover) {
        try {
            Editor ed = RES_TYPE_LIST.edit();
            ed.putBoolean("showdiscover", showdiscover);
            ed.commit();
        } catch (Exception ex) {
        }
    }

    /**
     * Parses the saved JSON into a SplashInfo. A missing key yields an empty string, which
     * JSONObject rejects, so the method returns null.
     */
    public SplashInfo GetSplashInfo() {
        SplashInfo result = null;
        String val = "";
        try {
            val = RES_TYPE_LIST.getString("SplashInfo", "");
            JSONObject obj = null;
            obj = new JSONObject(val);
            SplashInfo one = new SplashInfo();
            // a partly loaded entry is still returned if loading fails
            result = one;
            one.LoadElement(obj);
            // Treats an entry whose end time is already earlier than now as absent. It edits the
            // stored key and then returns null.
            if (one.getEndTime().compareTo(new Date()) < 0) {
                try {
                    Editor ed = RES_TYPE_LIST.edit();
                    ed.putString("SplashInfo", one.ToJsonString());
                    ed.remove("SplashInfo");
                    ed.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                result = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Serialises the entry with ToJsonString under the same key that GetSplashInfo parses. Returns
     * false if serialising or committing fails.
     */
    public Boolean SetSplashInfo(SplashInfo info) {
        Boolean result = false;
        try {
            Editor ed = RES_TYPE_LIST.edit();
            ed.putString("SplashInfo", info.ToJsonString());
            result = ed.commit();
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * Get String data
     *
     * @param DataName     Data name in shared preferences
     * @param DefaultValue Default value
     */
    public String GetStringData(String DataName, String DefaultValue) {
        // Starts from DefaultValue, so the caller still gets the default if the lookup throws, for
        // example when the key holds a non-string type.
        String result = "";
        result = DefaultValue;
        try {
            result = RES_TYPE_LIST.getString(DataName, DefaultValue);
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * Same fallback pattern as GetStringData, for booleans.
     */
    public boolean GetBoolData(String DataName, boolean DefaultValue) {
        boolean result = false;
        result = DefaultValue;
        try {
            result = RES_TYPE_LIST.getBoolean(DataName, DefaultValue);
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * set String data
     *
     * @param DataName Data name in shared preferences
     * @param Value    Value
     */
    public void SetStringData(String DataName, String Value) {
        try {
            // Null or empty values are skipped, so this method cannot clear a key. Any value that
            // was stored earlier stays in place.
            if ((Value != null) && (!Value.equalsIgnoreCase(""))) {
                Editor ed = RES_TYPE_LIST.edit();
                ed.putString(DataName, Value);
                ed.commit();
            }
        } catch (Exception ex) {
        }
    }

    public void SetBoolData(String DataName, boolean Value) {
        try {
            Editor ed = RES_TYPE_LIST.edit();
            ed.putBoolean(DataName, Value);
            ed.commit();

        } catch (Exception ex) {
        }
    }

    /**
     * Reads the JSON object stored under RecomList and loads each element of its Recom array. A
     * missing or malformed value gives an empty list.
     */
    public List<BookShelfTopRecom> GetBookShelfTopRecomList() {

        List<BookShelfTopRecom> result = new ArrayList<BookShelfTopRecom>();
        String val = "";
        try {

            val = RES_TYPE_LIST.getString("RecomList", "");
            JSONObject obj = new JSONObject(val);
            JSONArray jarray = obj.getJSONArray("Recom");

            // Items are added one at a time. If the third element fails to load, the caught
            // exception stops the loop and the list still holds the first two items.
            for (int i = 0; i < jarray.length(); i++) {
                JSONObject json = jarray.getJSONObject(i);
                BookShelfTopRecom one = new BookShelfTopRecom();
                one.LoadElement(json);
                result.add(one);
            }

        } catch (Exception ex) {
        }

        return result;

    }

    /**
     * Copies the list into a List<IJsonObjectElement> because GetJsonListString takes that element
     * type and Java generics are invariant. The array name Recom must match the one
     * GetBookShelfTopRecomList reads.
     */
    public Boolean SetBookShelfTopRecomList(List<BookShelfTopRecom> onelist) {
        Boolean result = false;
        try {
            List<IJsonObjectElement> mylist = new ArrayList<IJsonObjectElement>();
            mylist.addAll(onelist);
            String jsonstr = LeDuUtil.GetJsonListString(mylist, "Recom");
            Editor ed = RES_TYPE_LIST.edit();
            ed.putString("RecomList", jsonstr);
            result = ed.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;

    }

    /**
     * Same parsing scheme as the recommendation list, but using the FontList key and the Font
     * array, with the same partial-list behaviour on failure.
     */
    public List<FontItem> GetFontItemList(Context context) {

        List<FontItem> result = new ArrayList<FontItem>();
        String val = "";
        try {

            val = RES_TYPE_LIST.getString("FontList", "");
            JSONObject obj = new JSONObject(val);
            JSONArray jarray = obj.getJSONArray("Font");

            for (int i = 0; i < jarray.length(); i++) {
                JSONObject json = jarray.getJSONObject(i);
                FontItem one = new FontItem();
                one.LoadElement(json);
                result.add(one);
            }

        } catch (Exception ex) {
        }

        return result;

    }

    /**
     * Writes fonts under the array name Font, matching GetFontItemList. Returns the commit result,
     * or false if building the JSON throws.
     */
    public Boolean SetFontItemList(Context context, List<FontItem> onelist) {
        Boolean result = false;
        try {
            List<IJsonObjectElement> mylist = new ArrayList<IJsonObjectElement>();
            mylist.addAll(onelist);
            String jsonstr = LeDuUtil.GetJsonListString(mylist, "Font");
            Editor ed = RES_TYPE_LIST.edit();
            ed.putString("FontList", jsonstr);
            result = ed.commit();
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * Saves every reader field and sets the readsetting marker that GetReadSetting checks first.
     * This overload does not write readsetting_fullscreenwhenread, so any previously saved value
     * for that key is kept.
     */
    public void SetReadSetting(Context context, BookReadSetting setting) {

        try {

            Editor ed = RES_TYPE_LIST.edit();
            ed.putInt("readsetting_pagebackgroundpic", setting.getPageBackgroundPic());
            ed.putInt("readsetting_pageturntype", setting.getPageTurnType());
            ed.putBoolean("readsetting_issystembrightness", setting.getIsSystemBrightness());
            ed.putInt("readsetting_brightness", setting.getBrightness());
            // The display font size is read through the Context, so a valid Context is needed
            // here.
            ed.putInt("readsetting_displayfontsize", setting.getDisplayFontSize(context));
            ed.putInt("readsetting_infofontsize", setting.getInfoFontSize());
            ed.putString("readsetting_displayfontpathstring", setting.getDisplayFontPathString());
            ed.putInt("readsetting_displaylinegaptype", setting.getDisplayLineGapType());
            ed.putBoolean("readsetting_getisbrightwhenread", setting.getIsBrightWhenRead());
            ed.putBoolean("readsetting_getisturnpagebyvolume", setting.getIsTurnPageByVolume());
            ed.putBoolean("readsetting_isfullscreennextpage", setting.getIsFullScreenNextPage());
            ed.putBoolean("readsetting_displaytopreadinfo", setting.getDisplayTopReadInfo());
            ed.putBoolean("readsetting_displayfootreadinfo", setting.getDisplayFootReadInfo());
            ed.putBoolean("readsetting_displaybatterybypercent", setting.getDisplayBatteryByPercent());
            ed.putBoolean("readsetting_isdisplayblankline", setting.isDisplayblankline());
            // The marker is staged in the same commit as the fields, so a committed marker implies
            // the fields were committed too.
            ed.putBoolean("readsetting", true);
            ed.commit();

        } catch (Exception ex) {
        }

    }

    /**
     * Same as the two-argument overload, but also stores the full-screen-while-reading flag that
     * the other overload leaves untouched.
     */
    public void SetReadSetting(Context context, BookReadSetting setting, Boolean isfullscreenwhenread) {

        try {

            Editor ed = RES_TYPE_LIST.edit();
            ed.putInt("readsetting_pagebackgroundpic", setting.getPageBackgroundPic());
            ed.putInt("readsetting_pageturntype", setting.getPageTurnType());
            ed.putBoolean("readsetting_issystembrightness", setting.getIsSystemBrightness());
            ed.putInt("readsetting_brightness", setting.getBrightness());
            ed.putInt("readsetting_displayfontsize", setting.getDisplayFontSize(context));
            ed.putInt("readsetting_infofontsize", setting.getInfoFontSize());
            ed.putString("readsetting_displayfontpathstring", setting.getDisplayFontPathString());
            ed.putInt("readsetting_displaylinegaptype", setting.getDisplayLineGapType());
            ed.putBoolean("readsetting_getisbrightwhenread", setting.getIsBrightWhenRead());
            ed.putBoolean("readsetting_getisturnpagebyvolume", setting.getIsTurnPageByVolume());
            ed.putBoolean("readsetting_isfullscreennextpage", setting.getIsFullScreenNextPage());
            ed.putBoolean("readsetting_fullscreenwhenread", isfullscreenwhenread);
            ed.putBoolean("readsetting_displaytopreadinfo", setting.getDisplayTopReadInfo());
            ed.putBoolean("readsetting_displayfootreadinfo", setting.getDisplayFootReadInfo());
            ed.putBoolean("readsetting_displaybatterybypercent", setting.getDisplayBatteryByPercent());
            ed.putBoolean("readsetting_isdisplayblankline", setting.isDisplayblankline());
            ed.putBoolean("readsetting", true);
            ed.commit();

        } catch (Exception ex) {
        }

    }

    /**
     * Loads the saved reader settings into the application object rather than returning them. With
     * no marker or on any read error, it sets null, which tells callers that no saved settings
     * exist.
     */
    public void GetReadSetting(Context context) {

        // This cast sits outside the try, so a Context whose application is not a
        // CustumApplication throws to the caller.
        CustumApplication application = (CustumApplication) context.getApplicationContext();

        try {
            Boolean result = RES_TYPE_LIST.getBoolean("readsetting", false);
            if (result) {
                BookReadSetting setting = new BookReadSetting();
                // Each field falls back to a fixed default when its key is missing, for example
                // brightness 60, display font size 50 and info font size 30.
                setting.setPageBackgroundPic(RES_TYPE_LIST.getInt("readsetting_pagebackgroundpic", 2));
                setting.setPageTurnType(RES_TYPE_LIST.getInt("readsetting_pageturntype", 1));
                setting.setIsSystemBrightness(RES_TYPE_LIST.getBoolean("readsetting_issystembrightness", false));
                setting.setBrightness(RES_TYPE_LIST.getInt("readsetting_brightness", 60));
                setting.setDisplayFontSize(RES_TYPE_LIST.getInt("readsetting_displayfontsize", 50));
                setting.setInfoFontSize(RES_TYPE_LIST.getInt("readsetting_infofontsize", 30));
                setting.setDisplayFontPathString(RES_TYPE_LIST.getString("readsetting_displayfontpathstring", ""));
                setting.SetDisplayLineGapType(RES_TYPE_LIST.getInt("readsetting_displaylinegaptype", 1));
                setting.setIsBrightWhenRead(RES_TYPE_LIST.getBoolean("readsetting_getisbrightwhenread", true));
                setting.setIsTurnPageByVolume(RES_TYPE_LIST.getBoolean("readsetting_getisturnpagebyvolume", true));
                setting.setIsFullScreenNextPage(RES_TYPE_LIST.getBoolean("readsetting_isfullscreennextpage", false));
                setting.setFullscreenwhenread(RES_TYPE_LIST.getBoolean("readsetting_fullscreenwhenread", false));
                setting.setDisplayTopReadInfo(RES_TYPE_LIST.getBoolean("readsetting_displaytopreadinfo", true));
                setting.setDisplayFootReadInfo(RES_TYPE_LIST.getBoolean("readsetting_displayfootreadinfo", true));
                setting.setDisplayBatteryByPercent(RES_TYPE_LIST.getBoolean("readsetting_displaybatterybypercent", false));
                setting.setDisplayblankline(RES_TYPE_LIST.getBoolean("readsetting_isdisplayblankline", true));
                // Flags the object as loaded from storage rather than newly created.
                setting.setIsfromsave(true);
                application.setReadsetting(setting);
            } else {
                application.setReadsetting(null);
            }
        } catch (Exception ex) {
            application.setReadsetting(null);
        }

    }

    /**
     * Sets the marker to false and removes each field, so the next GetReadSetting call sets null
     * and any later read gets the defaults.
     */
    public void ClearReadSetting(Context context) {

        try {
            Editor ed = RES_TYPE_LIST.edit();
            ed.putBoolean("readsetting", false);
            ed.remove("readsetting_pagebackgroundpic");
            ed.remove("readsetting_pageturntype");
            ed.remove("readsetting_issystembrightness");
            ed.remove("readsetting_brightness");
            ed.remove("readsetting_displayfontsize");
            ed.remove("readsetting_infofontsize");
            ed.remove("readsetting_displayfontpathstring");
            ed.remove("readsetting_displaylinegaptype");
            ed.remove("readsetting_getisbrightwhenread");
            ed.remove("readsetting_getisturnpagebyvolume");
            ed.remove("readsetting_isfullscreennextpage");
            ed.remove("readsetting_fullscreenwhenread");
            ed.remove("readsetting_displaytopreadinfo");
            ed.remove("readsetting_displayfootreadinfo");
            ed.remove("readsetting_displaybatterybypercent");
            ed.remove("readsetting_isdisplayblankline");
            ed.commit();

        } catch (Exception ex) {
        }

    }

    /**
     * Copies five app-wide switches from preferences into the application object. Only
     * bookshelffirst defaults to false; the other four default to true.
     */
    public void GetAppSetting(Context context) {

        try {

            CustumApplication application = (CustumApplication) context.getApplicationContext();

            application.setBookshelffirst(RES_TYPE_LIST.getBoolean("bookshelffirst", false));
            application.setPlaysoundwhenshake(RES_TYPE_LIST.getBoolean("playsoundwhenshake", true));
            application.setDownloadpiconwifi(RES_TYPE_LIST.getBoolean("downloadpiconwifi", true));
            application.setUsepictosplash(RES_TYPE_LIST.getBoolean("usepictosplash", true));
            application.setUsepictoopenbook(RES_TYPE_LIST.getBoolean("usepictoopenbook", true));

        } catch (Exception ex) {
        }

    }

    /**
     * Writes the same five switches back from the application object, the reverse of
     * GetAppSetting. Returns the commit result.
     */
    public Boolean SetAppSetting(Context context) {
        Boolean result = false;
        try {

            CustumApplication application = (CustumApplication) context.getApplicationContext();

            Editor ed = RES_TYPE_LIST.edit();
            ed.putBoolean("bookshelffirst", application.getBookshelffirst());
            ed.putBoolean("playsoundwhenshake", application.getPlaysoundwhenshake());
            ed.putBoolean("downloadpiconwifi", application.getDownloadpiconwifi());
            ed.putBoolean("usepictosplash", application.getUsepictosplash());
            ed.putBoolean("usepictoopenbook", application.getUsepictoopenbook());
            result = ed.commit();

        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * Stores true under the lowercase createshortcut key, which is distinct from the
     * CreateShortCut key used by setCreateShortCut.
     */
    public void SetHasCreateShortCut(Context context) {
        try {

            Editor ed = RES_TYPE_LIST.edit();
            ed.putBoolean("createshortcut", true);
            ed.commit();

        } catch (Exception ex) {
        }

    }

    /**
     * Reads the lowercase createshortcut key and returns false until SetHasCreateShortCut has run.
     */
    public Boolean GetHasCreateShortCut(Context context) {
        return RES_TYPE_LIST.getBoolean("createshortcut", false);
    }
}
