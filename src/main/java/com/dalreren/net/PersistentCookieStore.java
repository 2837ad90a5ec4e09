/*
 * Keeps HTTP cookies in a ConcurrentHashMap mirrored into a SharedPreferences file so they survive
 * restarts, with one shared instance handed out by getInstance. Each cookie is wrapped in
 * SerializableCookie, serialized, hex-encoded and stored under its own key, while the "names"
 * entry holds the comma-joined list of keys that the constructor reads back. Each method that adds
 * or removes cookies updates the map and the preferences together and commits, then logs the
 * remaining cookie names. getCookieMap and getStringCookies expose plain name/value pairs and
 * leave out cookies whose path is "/sso/".
 */
package com.dalreren.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dalreren.utils.PayLog;
import com.dorvotra.utility.LeDuUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

public class PersistentCookieStore implements CookieStore {
    private final SharedPreferences prefs;
    /**
     * Keyed by domain, name and path joined with no separator, as built in addCookie, e.g. domain
     * ".a.com", name "sid", path "/" gives ".a.comsid/".
     */
    private final ConcurrentHashMap<String, Cookie> cookies;
    /**
     * When true, addCookie ignores non-persistent cookies; no method of this class sets it.
     */
    private boolean persistentOnly = false;
    private static PersistentCookieStore instance;

    /**
     * Reached only through getInstance, so the preferences are loaded once per process.
     */
    private PersistentCookieStore(final Context context) {
        String imsi = LeDuUtil.GetIMSI(context);
        // The preference file name is "Cookies" followed by the GetIMSI result, so each distinct
        // value gets its own cookie set; a null result gives plain "Cookies".
        this.prefs = context.getSharedPreferences("Cookies" + (imsi == null ? "" : imsi), Context.MODE_PRIVATE);
        this.cookies = new ConcurrentHashMap<String, Cookie>();

        // Rebuilds the map from the "names" index; a listed key whose value is missing or fails to
        // decode is skipped rather than failing the load.
        String storedCookieNames = this.prefs.getString("names", null);
        if (storedCookieNames != null) {
            String[] cookieNames = TextUtils.split(storedCookieNames, ",");
            for (String cookieName : cookieNames) {
                String encodedCookie = this.prefs.getString(cookieName, null);
                if (encodedCookie != null) {
                    Cookie decodedCookie = decodeCookie(encodedCookie);
                    if (decodedCookie != null) {
                        this.cookies.put(cookieName, decodedCookie);
                    }
                }
            }
            // Drops cookies that expired while the process was not running, and rewrites the index
            // if any were removed.
            clearExpired(new Date());
        }
    }

    /**
     * Returns a new list copied from the map's values, so callers cannot change the store through
     * it; logs each cookie name after the given tag.
     */
    private List logAndListCookies(String msg) {
        List cookieSet = new ArrayList(this.cookies.values());
        for (Cookie cookie : (List<Cookie>) cookieSet) {

            PayLog.v("PersistentCookieStore", msg + "," + cookie.getName());
        }
        return cookieSet;
    }

    /**
     * Synchronized so concurrent first calls build only one store; the context of later calls is
     * ignored.
     */
    public static synchronized PersistentCookieStore getInstance(Context context) {
        if (instance == null) {
            instance = new PersistentCookieStore(context);
        }
        return instance;
    }

    /**
     * Returns null for a null cookie or when serialization throws; otherwise the serialized bytes
     * as uppercase hex.
     */
    protected String encodeCookie(SerializableCookie cookie) {
        if (cookie == null) {
            return null;
        }
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            ObjectOutputStream outputStream = new ObjectOutputStream(os);
            outputStream.writeObject(cookie);
        } catch (Exception e) {
            return null;
        }
        return toHex(os.toByteArray());
    }

    /**
     * Two digits per byte with a leading zero below 16: byte 10 gives "0a" and byte -1 becomes
     * 255, giving "ff", both uppercased to "0A" and "FF".
     */
    protected String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            int unsignedByte = b & 0xFF;
            if (unsignedByte < 16)
                sb.append('0');
            sb.append(Integer.toHexString(unsignedByte));
        }
        return sb.toString().toUpperCase(Locale.US);
    }


    /**
     * The result is keyed by cookie name only, so cookies with the same name from different
     * domains or paths collapse into one entry, whichever the iteration reaches last.
     */
    public synchronized Map getCookieMap() {
        Map cookieMap = new HashMap();
        for (String cookiename : this.cookies.keySet()) {
            Cookie cookie = (Cookie) this.cookies.get(cookiename);
            if (!"/sso/".equals(cookie.getPath()))
                cookieMap.put(cookie.getName(), cookie.getValue());
        }
        return cookieMap;
    }

    /**
     * Matches by substring of the stored key, so "sid" removes both ".a.comsid/" and
     * ".b.comxsid/"; the index is rewritten and committed after each removal.
     */
    public synchronized void deleteCookieByName(String name) {
        SharedPreferences.Editor editor = this.prefs.edit();

        for (String cookiename : this.cookies.keySet()) {
            if ((!TextUtils.isEmpty(cookiename)) && (cookiename.indexOf(name) != -1)) {
                this.cookies.remove(cookiename);
                editor.remove(cookiename);
                editor.putString("names", TextUtils.join(",", this.cookies.keySet()));
                editor.commit();
            }

        }

        PayLog.d("PersistentCookieStore", "deleteCookieByName,*******************" + name);
        logAndListCookies("dn");
    }

    public synchronized void addCookie(Cookie cookie) {
        // With persistentOnly false, every cookie is accepted here.
        if ((this.persistentOnly) && (!cookie.isPersistent())) {
            return;
        }
        String name = cookie.getDomain() + cookie.getName() + cookie.getPath();

        // Adding a cookie that is already expired removes any entry with the same key, which acts
        // as a delete.
        if (!cookie.isExpired(new Date()))
            this.cookies.put(name, cookie);
        else {
            this.cookies.remove(name);
        }

        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString("names", TextUtils.join(",", this.cookies.keySet()));
        // The encoded value is written under the key in both branches, while the index lists only
        // keys still in the map.
        editor.putString(name, encodeCookie(new SerializableCookie(cookie)));
        editor.commit();

        PayLog.d("PersistentCookieStore", "addCookie,*******************cookie:" + cookie.getName());
        logAndListCookies("a");
    }

    /**
     * Inverse of encodeCookie; any failure while reading or casting returns null, which the
     * constructor treats as a key to skip.
     */
    protected Cookie decodeCookie(String cookieString) {
        byte[] bytes = hexToBytes(cookieString);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
        Cookie cookie = null;
        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
            cookie = ((SerializableCookie) objectInputStream.readObject()).getCookie();
        } catch (Exception localException) {
        }

        return cookie;
    }

    /**
     * Each pair of hex digits becomes one byte: "0AFF" gives {10, -1}; Character.digit accepts
     * either letter case.
     */
    protected byte[] hexToBytes(String hexString) {
        int len = hexString.length();
        byte[] bytes = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            bytes[(i / 2)] = ((byte) ((Character.digit(hexString.charAt(i), 16) << 4) + Character.digit(hexString.charAt(i + 1), 16)));
        }
        return bytes;
    }

    public synchronized void clear() {
        SharedPreferences.Editor editor = this.prefs.edit();
        // Keys are removed from the preferences before the map is cleared, because the map is the
        // only list of which keys to remove.
        for (String name : this.cookies.keySet()) {
            editor.remove(name);
        }
        editor.remove("names");
        editor.commit();
        this.cookies.clear();

        PayLog.d("PersistentCookieStore", "clear,*******************");
    }

    /**
     * Returns true only if at least one cookie was removed; the index is rewritten only in that
     * case, though commit runs every time.
     */
    public synchronized boolean clearExpired(Date date) {
        boolean clearedAny = false;
        SharedPreferences.Editor editor = this.prefs.edit();

        // ConcurrentHashMap iteration tolerates the removals made inside this loop.
        for (ConcurrentHashMap.Entry<String, Cookie> entry : this.cookies.entrySet()) {
            String name = (String) entry.getKey();
            Cookie cookie = (Cookie) entry.getValue();
            boolean hasExpiryDate = cookie.getExpiryDate() != null;
            // A cookie without an expiry date is never removed here, whatever date is passed.
            boolean isCookieExpired = cookie.isExpired(date) & hasExpiryDate;

            if (isCookieExpired) {
                this.cookies.remove(name);
                editor.remove(name);
                clearedAny = true;
            }
        }

        if (clearedAny) {
            editor.putString("names", TextUtils.join(",", this.cookies.keySet()));
        }
        editor.commit();

        PayLog.d("PersistentCookieStore", "clearExpired,*******************date:" + date);
        logAndListCookies("c");

        return clearedAny;
    }

    @Override
    public synchronized List getCookies() {
        PayLog.d("PersistentCookieStore", "getCookies,*******************");
        return logAndListCookies("g");
    }

    public synchronized String getStringCookies() {
        // Turns HashMap.toString output such as "{a=1, b=2}" into "a=1; b=2".
        return getCookieMap().toString().replace("{", "").replace("}", "").replace(",", ";");
    }
}
