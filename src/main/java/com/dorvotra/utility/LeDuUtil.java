/*
 * Static helpers for an Android client: text and book-name formatting, parsing of key=value
 * parameter strings, file and folder walks, MD5 and random strings, date formatting, unit
 * conversion, and device, package, location and network queries. The methods keep no state between
 * calls, so each can be called on its own. Many of them catch their own exceptions and return a
 * default such as an empty string, null or the caller's default. A few chain together:
 * GetParaValue reads maps built by GetPara, and its Boolean overload delegates to getBoolValue.
 * GetJumpUrl gathers user, version and IMEI values before signing them, and both random-picture
 * getters share getRandomDownloadPicPath.
 */
package com.dorvotra.utility;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.melroro.R;
import com.dorvotra.base.CustumApplication;
import com.dorvotra.entity.ActionResult;
import com.dorvotra.entity.ApkInfo;
import com.dorvotra.interfaces.IJsonObjectElement;
import com.dorvotra.webservice.HttpUtil;
import com.dorvotra.webservice.UserDataService;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ksoap2.serialization.SoapObject;

public class LeDuUtil {

    public enum MobileOperater {CMCC, Unicom, Telcom, Other, Unknown}   //移动、联通、电信、其他、未知

    public enum CacheGetTypeEnum {UseTodayOnly, CanUseYesterdayAndClear, NoCare}  //只用今天的缓存，可以用昨天并且清空、随便用

    public enum BookDataCacheTypeEnum {buychapters, chapter, Others}

    public static String SimpleDateString = "yyyy-MM-dd HH:mm:ss";

    //验证Soap数据是否有效
    public static Boolean CheckSoapValid(SoapObject result, String property) {
        // Starts false, so a null result, a missing property or any exception while reading the
        // property all give false.
        Boolean bool = false;
        if (result != null) {
            try {
                if (result.hasProperty(property) == true) {
                    // The text anyType{} counts as an empty, invalid value. The length test of 9
                    // is the length of that text, and the comparison ignores case.
                    if (!((result.getProperty(property)).toString().length() == 9 && (result.getProperty(property)).toString().equalsIgnoreCase("anyType{}"))) {
                        bool = true;
                    }
                }
            } catch (Exception e) {
            }
        }
        return bool;
    }

    //复制流
    public static void CopyStream(InputStream from, OutputStream to) {
        try {
            // Copies in 1 KB chunks until read returns -1. Neither stream is closed or flushed
            // here, so the caller keeps ownership of both.
            byte buf[] = new byte[1024];
            int len;
            while ((len = from.read(buf, 0, buf.length)) != -1) {
                to.write(buf, 0, len);
            }
        } catch (Exception e) {
            // Any read or write failure is rethrown unchecked with the original as its cause, so
            // callers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    //删除文件夹
    public static void DeleteFoldOrFile(String fileName) {
        // Deletes depth-first: a plain file is removed at once, a directory only after all its
        // children. A path that does not exist is neither a file nor a directory, so nothing
        // happens.
        File f = new File(fileName);
        if (f.isFile()) {
            f.delete();
            return;
        } else if (f.isDirectory()) {
            File[] files = f.listFiles();
            // listFiles gives null when the directory cannot be read. Both that case and an empty
            // directory lead straight to deleting the directory itself.
            if (files == null || files.length == 0) {
                f.delete();
                return;
            }
            for (File file : files) {
                DeleteFoldOrFile(file.getAbsolutePath());
            }
            // The directory goes last because File.delete removes only empty directories.
            f.delete();
        }
    }


    //根据文件名初始化路径
    public static String GetFilePathFromFoldAndName(String foldname, String fileName) {
        // Searches depth-first, in listFiles order, for the first file whose name without
        // extension equals fileName, ignoring case. For example, book matches Book.txt in a
        // subfolder. Returns that file's path, or an empty string when nothing matches or foldname
        // cannot be listed.
        File sdpath = new File(foldname);
        File ff[] = sdpath.listFiles();
        if (ff == null) {
            return "";
        }
        for (int i = 0; i < ff.length; i++) {
            File f = ff[i];
            if (f.isFile()) {
                if (getFileName(f.getName()).equalsIgnoreCase(fileName)) {
                    return f.getPath();
                }
            } else if (f.isDirectory()) {
                // Skips any directory whose path contains /. , which covers hidden directories and
                // every directory below one.
                if (f.getPath().indexOf("/.") != -1) {
                    continue;
                }
                String f1 = GetFilePathFromFoldAndName(f.getPath(), fileName);
                // An empty string from the recursive call means not found there, so the scan goes
                // on with the next sibling.
                if (!f1.equals("")) {
                    return f1;
                }
            }
        }
        return "";
    }

    //格式化txt的文本
    public static String GetFormatTXTContent(String origin) {
        // origin must not be null. Order matters here. U+FEFF becomes an ideographic space. Each
        // run of newlines then becomes one newline followed by two ideographic spaces as a
        // paragraph indent. Runs of two or more ordinary, ideographic or non-breaking spaces
        // collapse to that same two-space indent. CR/LF runs become single newlines, and lines
        // holding only whitespace are dropped. Example: a, two newlines, space, b becomes a,
        // newline, two ideographic spaces, b.
        origin = origin.replace((char) 65279, (char) 12288);
        origin = origin.replaceAll("[\n]+", "\n\u3000\u3000");
        origin = origin.replaceAll("[ \u3000\u00a0\u00a0]{2,}", "\u3000\u3000");
        origin = origin.replaceAll("[\r\n]+", "\n");
        origin = origin.replaceAll("[\n]{2,}+", "\n");
        origin = origin.replaceAll("\\n\\s+\\n", "\n");
        return origin;
    }

    //格式化书名
    public static String GetFortmatBookName(String bookName, float maxLength, Paint paint, Boolean isAddMark) {
        // Strips spaces, ideographic spaces, the book-title brackets and angle brackets. It then
        // optionally wraps the result in book-title brackets before measuring.
        String bookNameNew = bookName.replaceAll("[ \u3000\u300a\u300b<>]{1,}", "");
        if (isAddMark) {
            bookNameNew = "\u300a" + bookNameNew + "\u300b";
        }
        String bookNameReturn = bookNameNew;
        try {
            //从中间截断直到宽度不超过最大值
            while (paint.measureText(bookNameReturn) > maxLength) {
                String newString = bookNameReturn.replace("\u2026", "");
                Integer pos = (int) Math.floor(newString.length() / 2);
                bookNameReturn = newString.substring(0, pos - 1) + "\u2026" + newString.substring(pos + 1, newString.length());
            }
            bookNameNew = bookNameReturn;
        } catch (Exception e) {
        }
        // bookNameNew is updated only after the loop ends. If a cut throws, for example when the
        // text without its ellipsis is under 2 characters and pos - 1 goes negative, the
        // untruncated name with any added brackets is returned.
        return bookNameNew;
    }

    //格式化阅读过的数量
    public static String GetDisplayNumber(String readCount) {
        String hadRead;
        try {
            // Non-numeric input or a value beyond int range falls to the catch and comes back
            // unchanged.
            Integer number = Integer.parseInt(readCount);
            // Integer division runs before Math.ceil, so values are effectively truncated. From
            // 1,000,001 to 99,999,999 the count is shown in thousands: 2,345,678 gives 2345千.
            // Every other value, small or 100,000,000 and up, is shown in ten-thousands: 56,789
            // gives 5万 and 999 gives 0万.
            if (number > 1000000 && number < 100000000) {
                number = (int) Math.ceil(number / 1000) * 1000;
                hadRead = String.valueOf(number / 1000) + "千";
            } else {
                number = (int) Math.ceil(number / 10000) * 10000;
                hadRead = String.valueOf(number / 10000) + "万";
            }
        } catch (Exception e) {
            hadRead = readCount;
        }
        return hadRead;
    }

    //获取IMEI号
    public static String GetIMEI(Context con) {
        // getDeviceId may return null or throw, for example without phone-state permission. Both
        // cases end with an empty string, since the variable starts empty.
        String strIMEI = "";
        try {
            TelephonyManager telephonyManager;
            telephonyManager = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);

            if (telephonyManager != null) {
                strIMEI = telephonyManager.getDeviceId();
            } else {
                strIMEI = "";
            }

            if (strIMEI == null || strIMEI.length() < 1) {
                strIMEI = "";
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return strIMEI;
    }

    //获取IMSI号
    public static String GetIMSI(Context con) {
        // Follows the same pattern as GetIMEI, reading the subscriber id. A null or empty value or
        // any exception returns an empty string.
        String strIMSI = "";

        try {
            TelephonyManager telephonyManager;
            telephonyManager = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                strIMSI = telephonyManager.getSubscriberId();
            } else {
                strIMSI = "";
            }

            if (strIMSI == null || strIMSI.length() < 1) {
                strIMSI = "";
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return strIMSI;

    }

    //获取IP地址
    public static String GetIP(Context con) {
        try {
            String s = "";
            // Joins the text of every non-loopback address on every interface, IPv4 and IPv6
            // alike. Each address is preceded by a semicolon, so a result looks like ;a;b with a
            // leading separator. No addresses give an empty string.
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface netI = interfaces.nextElement();
                Enumeration<InetAddress> inetAddresss = netI.getInetAddresses();
                while (inetAddresss.hasMoreElements()) {
                    InetAddress inetAddress = inetAddresss.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        s = s + ";" + inetAddress.getHostAddress().toString();
                    }
                }
            }
            return s;
        } catch (SocketException ex) {
        }
        // Reached when listing interfaces throws SocketException.
        return "";
    }

    //获取Json类型的List
    public static String GetJsonListString(List<IJsonObjectElement> list, String rootname) {
        // Builds {"rootname":[...]} by plain concatenation of each element's ToJsonString, with
        // commas between and rootname inserted as it is. An empty list gives an empty array. If an
        // element throws, the array is closed after the elements already appended.
        String jsonstr = "{\"" + rootname + "\":[";
        try {
            for (int i = 0; i < list.size(); i++) {
                IJsonObjectElement element = list.get(i);
                jsonstr += element.ToJsonString();
                if (i < list.size() - 1) {
                    jsonstr += ",";
                }
            }
        } catch (Exception e) {
        }
        jsonstr += "]}";
        return jsonstr;
    }

    //解析参数字符串为键值对
    public static HashMap<String, String> GetPara(String paraString, String splitString) {
        // Splits on splitString as a regular expression, or on & when it is empty. Each item must
        // split on = into exactly two parts, so a=1=2 and a= are dropped, and the first occurrence
        // of a key wins. For example, a=1&b=x%20y&a=3 yields a to 1 and b to x y after URL
        // decoding. Any exception discards everything parsed so far and returns an empty map. Null
        // or empty input also gives an empty map.
        HashMap<String, String> paras = new HashMap<String, String>();
        if (paraString != null && !paraString.equalsIgnoreCase("")) {
            try {
                String[] items = paraString.split(splitString.equalsIgnoreCase("") ? "&" : splitString);
                for (String item : items) {
                    String[] keyValue = item.split("=");
                    if (keyValue.length == 2 && !paras.containsKey(keyValue[0])) {
                        paras.put(keyValue[0], URLDecoder.decode(keyValue[1]));
                    }
                }
            } catch (Exception e) {
                paras = new HashMap<String, String>();
            }
        }
        return paras;
    }

    //获取整型参数值
    public static Integer GetParaValue(HashMap<String, String> paras, String key, Integer defaultValue) {
        // Keeps the default when the map is null or empty, the key is missing, or its value fails
        // Integer.parseInt, as 12a would.
        Integer value = defaultValue;
        try {
            if (paras != null && paras.size() != 0 && paras.containsKey(key)) {
                value = Integer.parseInt(paras.get(key));
            }
        } catch (Exception e) {
        }
        return value;
    }

    //获取字符串参数值
    public static String GetParaValue(HashMap<String, String> paras, String key, String defaultValue) {
        // Returns the stored value whenever the key exists, even an empty string, and the default
        // otherwise.
        String value = defaultValue;
        try {
            if (paras != null && paras.size() != 0) {
                value = paras.containsKey(key) ? paras.get(key) : value;
            }
        } catch (Exception e) {
        }
        return value;
    }

    //获取布尔参数值
    public static boolean GetParaValue(HashMap<String, String> paras, String key, Boolean defaultValue) {
        // The stored text goes through getBoolValue with the current value as fallback, so only
        // true or false in any case, or 0 or 1, change the result. The Boolean is unboxed on
        // return, so a null default must not reach it.
        Boolean value = defaultValue;
        try {
            if (paras != null && paras.size() != 0 && paras.containsKey(key)) {
                value = getBoolValue(paras.get(key).toString(), value);
            }
        } catch (Exception e) {
        }
        return value;
    }

    //判断是否是手机号码
    public static boolean isMobile(String str) {
        Pattern p;
        Matcher m;
        boolean b;
        // The whole string must match: a 1 followed by exactly ten digits, eleven digits in all.
        // Spaces, a plus sign or a country prefix make it fail, and a null argument throws.
        p = Pattern.compile("1[0-9]{10}");
        m = p.matcher(str);
        b = m.matches();
        return b;
    }

    //获取文件扩展名
    public static String getFileExt(String strSrc) {
        String strExt = "";
        // Uses only the last path segment. The extension is the text after the last dot, so
        // a.tar.gz gives gz. A name with no dot comes back whole, since lastIndexOf gives -1 and
        // the substring starts at 0.
        strSrc = new File(strSrc).getName();
        strExt = strSrc.substring(strSrc.lastIndexOf(".") + 1);
        return strExt;
    }

    //获取文件扩展名
    public static String getFileExtFromName(String strSrc) {
        String strExt = "";
        // Same rule as getFileExt but without stripping directories. A dot in a folder name can
        // therefore be picked when the file itself has none: dir.v2/readme gives v2/readme.
        strExt = strSrc.substring(strSrc.lastIndexOf(".") + 1);
        return strExt;
    }

    //MD5加密
    public static String getMD5Str(String str) {
        String MD5Str = "";
        String hexValue = "";
        // Null or empty input returns an empty string without hashing.
        if (str == null) {
            return MD5Str;
        }
        if (str.equalsIgnoreCase("")) {
            return MD5Str;
        }
        MessageDigest sd = null;

        try {
            // If MD5 is unavailable, the whole process exits.
            sd = MessageDigest.getInstance("MD5");
            sd.reset();
            sd.update(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException ex) {
            System.out.println("NoSuchAlgorithmException caught!");
            System.exit(-1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The 16-byte digest is written as two hex digits per byte, padding single digits with 0,
        // then upper-cased. The result has 32 characters; for example, byte 0x0a becomes 0A.
        byte[] byData = sd.digest();
        StringBuffer md5StrBuff = new StringBuffer();
        for (int i = 0; i < byData.length; i++) {
            if (Integer.toHexString(0xFF & byData[i]).length() == 1)
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & byData[i]));
            else
                md5StrBuff.append(Integer.toHexString(0xFF & byData[i]));
        }
        hexValue = md5StrBuff.toString();
        hexValue = hexValue.trim().toUpperCase();
        MD5Str = hexValue;
        return MD5Str;
    }

    //获取url文件名
    public static String getURLFileName(String downloadUrl) {
        URL url;
        String fname;
        fname = null;
        String filename = "";
        boolean isOk = false;
        try {
            // Opens a connection and reads its headers. Each value is re-read as GBK from its
            // ISO-8859-1 bytes, and the text after the first filename and the next = becomes the
            // name. For example, attachment; filename=a.txt yields a.txt. Scanning stops after the
            // header that matched, though later values of that same header can overwrite the name.
            url = new URL(downloadUrl);
            URLConnection conn = url.openConnection();
            if (conn == null) {
                return fname;
            }
            Map<String, List<String>> hf = conn.getHeaderFields();
            if (hf == null) {
                return fname;
            }
            Set<String> key = hf.keySet();
            if (key == null) {
                return fname;
            }
            for (String skey : key) {
                List<String> values = hf.get(skey);
                for (String value : values) {
                    String result;
                    try {
                        result = new String(value.getBytes("ISO-8859-1"), "GBK");
                        int location = result.indexOf("filename");
                        if (location >= 0) {
                            result = result.substring(location + "filename".length());
                            filename = result.substring(result.indexOf("=") + 1);
                            isOk = true;
                        }
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                }
                if (isOk) {
                    break;
                }
            }
            fname = filename;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            fname = filename;
        } catch (IOException e) {
            e.printStackTrace();
            fname = filename;
        }
        // With no name from the headers, or after a malformed URL or I/O error, the name falls
        // back to everything after the URL's last slash, query string included.
        if (fname == null || "".equals(fname)) {
            fname = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
        }
        return fname;
    }

    //获取url文件名
    public static String getURLFileName2(String downloadUrl) {
        // Returns everything after the last slash. With no slash, lastIndexOf gives -1 and the
        // whole string is returned.
        String fname = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
        return fname;
    }


    //获取文件名，不包括扩展名
    public static String getFileName(String strSrc) {
        // strExt takes the untouched argument before strSrc is replaced by the bare name. So when
        // the name has no dot and substring(0, -1) throws, the full original path comes back,
        // directory included. Otherwise the result is the bare name up to its last dot:
        // /sd/Book.v1.txt gives Book.v1.
        String strExt = strSrc;
        try {
            strSrc = new File(strSrc).getName();

            strExt = strSrc.substring(0, strSrc.lastIndexOf("."));
        } catch (Exception e) {
        }
        return strExt;
    }

    //数据转换
    public static int Dp2Px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 3 dp at density 1.5 is 4.5, plus 0.5
        // gives 5.
        return (int) (dp * scale + 0.5f);
    }

    //数据转换
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // There is no rounding term, so the product is truncated: 15 sp at scaledDensity 1.5 is
        // 22.5, which becomes 22.
        return (int) (spValue * fontScale);
    }

    //数据转换
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to nearest like Dp2Px: 100 px at density 1.5 is 66.67, plus 0.5 gives 67.
        return (int) (pxValue / scale + 0.5f);
    }

    //随机打乱数组顺序
    public static Integer[] RandomSort(Integer[] olditem) {
        // Fills each slot of a new array by drawing random positions of olditem until one still
        // holds a value, then nulls that position, so the caller's array ends all null. Every
        // element must be non-null on entry, or some slot keeps drawing forever. The generator is
        // seeded from the clock, so two calls in the same millisecond give the same order.
        Integer[] newItem = new Integer[olditem.length];
        Random random = new Random(new Date().getTime());
        for (int i = 0; i < newItem.length; i++) {
            while (newItem[i] == null) {
                int pos = random.nextInt(olditem.length);
                if (olditem[pos] != null) {
                    newItem[i] = olditem[pos];
                    olditem[pos] = null;
                }
            }
        }
        return newItem;
    }

    //全角转半角
    public static String ToDBC(String input) {
        // Maps the ideographic space to an ASCII space, and full-width forms U+FF01 to U+FF5E down
        // by 65248 (0xFEE0) to ASCII 0x21 to 0x7E. For example, full-width A (U+FF21) becomes A
        // (0x41). Other characters are left as they are.
        char[] chars = input.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == '\u3000') {
                chars[i] = ' ';
            } else if (chars[i] > '\uff00' && chars[i] < '\uff5f') {
                chars[i] = (char) (chars[i] - 65248);
            }
        }
        return new String(chars);
    }

    //获取随机数
    public static String generateString(int length) {
        // Draws length characters uniformly from 62 digits and letters. A length of 0 or less
        // gives an empty string.
        String allChar = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        StringBuffer sb = new StringBuffer();
        Random random = new Random();
        for (int i = 0; i < length; i++) {
            sb.append(allChar.charAt(random.nextInt(allChar.length())));
        }
        return sb.toString();
    }

    /**
     * Digit, letter and combined alphabets exposed as constants. generateString declares its own
     * local copy of the combined one.
     */
    public static final String numberChar = "0123456789";
    public static final String letterChar = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    public static final String allChar = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public static String getSubString(String inputstr, Integer startpos) {
        String result = "";
        // A start past the end is clamped to the length, giving an empty string instead of an
        // exception. A negative start still throws.
        if (startpos >= inputstr.length()) {
            startpos = inputstr.length();
        }
        result = inputstr.substring(startpos);
        return result;
    }

    public static String GetSubString(String inputstr, Integer startpos, Integer endpos) {
        String result = "";
        // Only the end is clamped to the length. GetSubString(abc, 1, 10) gives bc, but a start
        // below 0 or beyond the clamped end still throws.
        if (endpos >= inputstr.length()) {
            endpos = inputstr.length();
        }
        result = inputstr.substring(startpos, endpos);
        return result;
    }

    public static Boolean getBoolValue(String value, Boolean defaultvalue) {
        Boolean bool = defaultvalue;
        // Only the exact words true or false in any case, or 0 or 1, are recognised. Null, empty,
        // padded text such as a leading space before true, or anything else keeps the default.
        if (value != null && !value.equalsIgnoreCase("")) {
            try {
                if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")) {
                    if (value.toString().trim().toLowerCase().equals("true")) {
                        bool = true;
                    } else {
                        bool = false;
                    }
                } else if (value.equalsIgnoreCase("0") || value.equalsIgnoreCase("1")) {
                    if (value.equalsIgnoreCase("0")) {
                        bool = false;
                    } else if (value.equalsIgnoreCase("1")) {
                        bool = true;
                    }
                }
            } catch (Exception e) {
            }
        }
        return bool;
    }

    public static int getAndroidSDKVersion() {
        int version = 0;
        try {
            version = Integer.valueOf(Build.VERSION.SDK_INT);
        } catch (NumberFormatException e) {
        }
        return version;
    }

    public static String getDownURL(String downURL) {
        // Any failure returns the input unchanged. For example, a+b%3A%2Fc normally becomes
        // a%20b:/c.
        String resULT = downURL;
        try {
            resULT = downURL;
            // The URL keeps its case and escapes are matched in either case; "+" becomes
            // an encoded space and encoded colon and slash are restored.
            resULT = resULT.replaceAll("\\+", "%20");
            resULT = resULT.replaceAll("(?i)%3a", ":");
            resULT = resULT.replaceAll("(?i)%2f", "/");
        } catch (Exception e) {
            resULT = downURL;
            e.printStackTrace();
        }
        return resULT;
    }

    public static String countTxtNub(String len) {
        // len must be a decimal byte count. A non-number throws NumberFormatException, which is
        // not caught here.
        int length = Integer.parseInt(len);
        String txtNub = "";

        // Sizes are in bytes. For example 5000 gives 4 whole kilobytes, 5000 % 1024 / 100 = 9, so "4.9kb";
        // 2,500,000 gives 2441 KB, 2441 % 1024 / 100 = 3, so "2.3mb".
        if (length >= 1024) {                                      //大于等于1k
            int txtLen = length / 1024;
            if (txtLen >= 1024) {                                  //大于等于1m
                int rem = txtLen % 1024 / 100;
                if (rem > 100) {
                    rem = Integer.parseInt(String.valueOf(rem).substring(0, 2));
                }
                txtNub = txtLen / 1024 + "." + rem + "mb";
            } else {
                int rem = length % 1024 / 100;
                if (rem > 100) {
                    rem = Integer.parseInt(String.valueOf(rem).substring(0, 2));
                }
                txtNub = txtLen + "." + rem + "kb";
            }
        } else {
            // Under 1024 bytes the result counts whole hundreds of bytes: 750 gives 0.7kb.
            int rem = length / 100;
            txtNub = "0." + rem + "kb";
        }
        return txtNub;
    }

    public static void showDialog(Context context, String title, String content) {
        try {
            // The context must be an Activity; any other context fails the cast and the dialog is
            // skipped silently. The positive button has no listener, so it only dismisses the
            // dialog.
            Activity activity = (Activity) context;
            AlertDialog.Builder baBuilder = new AlertDialog.Builder(activity);
            baBuilder.setIcon(R.drawable.infoicon);
            baBuilder.setTitle(title);
            baBuilder.setMessage(content);
            baBuilder.setPositiveButton(R.string.Ensure, null);
            baBuilder.show();
        } catch (Exception e) {
        }
    }

    @TargetApi(8)
    public static String GetPhoneInfo(Activity context) {
        // Builds an &-separated key=value string of display metrics and Build fields, with values
        // appended as they are. If any step throws, the text gathered up to that point is
        // returned.
        String value = "";
        try {
            DisplayMetrics dm = new DisplayMetrics();
            context.getWindowManager().getDefaultDisplay().getMetrics(dm);
            float mDensity = dm.density;//屏幕密度（0.75/1.0/1.5/2.0）
            int mScreenWidth = context.getWindowManager().getDefaultDisplay().getWidth();//屏幕宽
            int mScreenHeight = context.getWindowManager().getDefaultDisplay().getHeight();//屏幕高
            value = "density=" + String.valueOf(mDensity);
            value += "&densitydpi=" + String.valueOf(dm.densityDpi);
            value += "&xdpi=" + String.valueOf(dm.xdpi);
            value += "&ydpi=" + String.valueOf(dm.ydpi);
            value += "&screenwidth=" + String.valueOf(mScreenWidth);
            value += "&screenheight=" + String.valueOf(mScreenHeight);

            // VERSION
            value += "&incremental=" + Build.VERSION.INCREMENTAL;
            value += "&versioncodename=" + Build.VERSION.CODENAME;
            value += "&buildtype=" + Build.TYPE;//输出：user  

            // DEVICE    
            value += "&device=" + Build.DEVICE;
            value += "&product=" + Build.PRODUCT;
            value += "&display=" + Build.DISPLAY;
            value += "&brand=" + Build.BRAND;
            value += "&board=" + Build.BOARD;
            value += "&id=" + Build.ID;
            value += "&manufacturer=" + Build.MANUFACTURER;
            value += "&cpuabi=" + Build.CPU_ABI;
            // CPU_ABI2 and HARDWARE are added only when SDK_INT is above 8.
            if (Build.VERSION.SDK_INT > 8) {
                value += "&cpuabi2=" + Build.CPU_ABI2;
            }
            if (Build.VERSION.SDK_INT > 8) {
                value += "&hardware=" + Build.HARDWARE;
            }
            value += "&versionrelease=" + Build.VERSION.RELEASE;
            value += "&versionsdk=" + String.valueOf(Build.VERSION.SDK_INT);
            value += "&versioncodes=" + String.valueOf(android.os.Build.VERSION_CODES.BASE);
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * add log info
     */
    public static void ReportActivityLog(final Context con, final String optype, final String oppara) {
        final Context context = con;
        try {
            // Runs the report on an AsyncTask and returns at once. The ActionResult is discarded,
            // and a failure to start the task is swallowed.
            new AsyncTask<Object, Object, ActionResult>() {
                @Override
                protected ActionResult doInBackground(Object... params) {
                    ActionResult result = UserDataService.ReportActivityLog(context, optype, oppara);
                    return result;
                }
            }.execute();
        } catch (Exception ee) {
        }
    }

    //震动
    public static void ZhengDong(Context context, long sec) {
        try {
            // The duration goes to Vibrator.vibrate in milliseconds. A missing service or a
            // permission error is swallowed.
            Vibrator vibrator = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);
            vibrator.vibrate(sec);
        } catch (Exception e) {
        }
    }

    //打开应用
    public static void StartApp(Context context, String appPackageName) {
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(appPackageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package prints a stack trace and nothing is started.
            e.printStackTrace();
        }
        if (pi != null) {
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(pi.packageName);

            // Queries launcher activities within that package and starts the first one returned,
            // through an explicit component. A package without a launcher activity starts nothing.
            List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(resolveIntent, 0);

            ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();
            if (ri != null) {
                String packageName = ri.activityInfo.packageName;
                String className = ri.activityInfo.name;

                Intent in = new Intent(Intent.ACTION_MAIN);
                in.addCategory(Intent.CATEGORY_LAUNCHER);

                ComponentName cn = new ComponentName(packageName, className);

                in.setComponent(cn);
                context.startActivity(in);

            }
        }
    }

    //获取apk信息
    public static ApkInfo getApkInfoByPackageName(Context context, String packageName) {
        // Returns null unless the package is installed and its icon loads. An OutOfMemoryError
        // while loading the icon is caught and also yields null.
        ApkInfo apkInfo = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = null;
            try {
                info = pm.getPackageInfo(packageName, 0);
            } catch (Exception e) {
            }
            if (info != null) {
                ApplicationInfo appInfo = info.applicationInfo;
                Drawable icon = null;
                try {
                    icon = appInfo.loadIcon(pm);
                } catch (OutOfMemoryError e) {
                }
                if (icon != null) {
                    apkInfo = new ApkInfo();
                    apkInfo.setIcon(icon);
                    apkInfo.setName(pm.getApplicationLabel(appInfo).toString());
                    apkInfo.setPackageName(appInfo.packageName);
                }
            }
        } catch (Exception e) {
        }
        return apkInfo;
    }

    /**
     * 根据应用程序的APK路径获取应用信息
     *
     * @param absPath 文件路径
     * @return 应用信息（图标、名称、包名）
     */

    public static ApkInfo getApkInfo(Context context, String absPath) {
        ApkInfo apkInfo = null;
        PackageManager pm = context.getPackageManager();
        PackageInfo info = null;
        try {
            // Reads the package info of an APK file that need not be installed. Parse failures
            // leave info null and the method returns null.
            info = pm.getPackageArchiveInfo(absPath, PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
        }
        if (info != null) {
            try {
                ApplicationInfo appInfo = info.applicationInfo;
                // Pointing both source paths at the archive lets loadIcon and getApplicationLabel
                // read resources from that file.
                appInfo.sourceDir = absPath;
                appInfo.publicSourceDir = absPath;
                Drawable icon = null;
                try {
                    icon = appInfo.loadIcon(pm);
                } catch (OutOfMemoryError e) {
                }
                if (icon != null) {
                    apkInfo = new ApkInfo();
                    apkInfo.setIcon(icon);
                    apkInfo.setName(pm.getApplicationLabel(appInfo).toString());
                    apkInfo.setPackageName(appInfo.packageName);
                }
            } catch (Exception e) {
            }
        }
        return apkInfo;
    }

    //获取带有key-value的String，
    public static String GetJumpUrl(final Context ctx, String folderUrl, HashMap<String, String> para) {
        // The application object must be a CustumApplication, or the cast fails.
        final CustumApplication clientApp = ((CustumApplication) ctx.getApplicationContext());
        HashMap<String, String> params = new HashMap<String, String>();
        params.putAll(para);
        // Caller parameters are copied first, so userid, pwd, versionid and imei overwrite any
        // keys with the same names.
        params.put("userid", clientApp.GetUserInfo(ctx).getUserID());
        params.put("pwd", clientApp.GetUserInfo(ctx).getPwd());
        String versionId = getVersionName(ctx);
        params.put("versionid", versionId);
        String phoneNo = GetIMEI(ctx);
        params.put("imei", phoneNo);
        Long timeSpan = System.currentTimeMillis();

        //生成token
        String token = Token.GenToken(ctx, getMediaCode(ctx), timeSpan, params);

        // The token was computed before mediacode, timespan and token were added. It therefore
        // covers the caller and user fields, with the media code and timestamp passed to GenToken
        // separately. The same timestamp value is then sent along.
        params.put("mediacode", getMediaCode(ctx));
        params.put("timespan", timeSpan.toString());
        params.put("token", token);

        // Encodes all parameters into a GET URL in UTF-8 through HttpUtil.
        String resultFolder = HttpUtil.GetGetUrl(folderUrl, params, "UTF-8");

        return resultFolder;
    }

    //获取媒体代码
    public static String getMediaCode(Context ctx) {
        // Reads the media code from a string resource, so it is fixed per build.
        String mediaCode = ctx.getString(R.string.mediacode);
        return mediaCode;
    }

    //获取randompic的路径
    public static String getRandomDownloadPicPath(Context ctx, String downFolderPath) {
        String path = "";
        try {
            // Collects files ending in .jpg, with a case-sensitive suffix match. If the folder is
            // missing, listFiles returns null, the loop throws, and an empty string comes back.
            File fileTemp = new File(downFolderPath);
            File[] files = fileTemp.listFiles(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name.endsWith(".jpg");
                }
            });
            List<File> fileList = new ArrayList<File>();
            for (File f : files) {
                fileList.add(f);
            }
            // With more than 20 files, the list is sorted newest first by lastModified and cut to
            // subList(0, 19), the 19 newest. So 25 files leave 19 candidates, while 20 or fewer
            // are all kept. If sorting throws, the full unsorted list is restored.
            if (fileList.size() > 20) {
                try {
                    Collections.sort(fileList, new Comparator<File>() {
                        public int compare(File file, File newFile) {
                            if (file.lastModified() < newFile.lastModified()) {
                                return 1;
                            } else if (file.lastModified() == newFile.lastModified()) {
                                return 0;
                            } else {
                                return -1;
                            }
                        }
                    });
                    if (fileList.size() > 20) {
                        fileList = fileList.subList(0, 19);
                    }
                } catch (Exception e1) {
                    fileList = new ArrayList<File>();
                    for (File f : files) {
                        fileList.add(f);
                    }
                }
            }
            if (fileList.size() > 0) {
                Random random = new Random();
                int startIndex = 0;
                int endIndex = fileList.size() - 1;
                // nextInt(endIndex + 1) already lies in 0..size-1, so the modulo and startIndex 0
                // leave it unchanged: a uniform pick among the candidates.
                int indexRandom = random.nextInt(endIndex + 1) % (endIndex - startIndex + 1) + startIndex;
                File file = fileList.get(indexRandom);
                if (file.exists()) {
                    path = file.getPath();
                }
            }
        } catch (Exception e) {
        }
        return path;
    }

    //获取RandomDownloadPic
    public static Drawable GetRandomDownloadPic(Context ctx, String folderPath) {
        Drawable drawable = null;
        try {
            String pathRandom = getRandomDownloadPicPath(ctx, folderPath);
            // An empty path means no picture. Drawable.createFromPath can still return null for a
            // file it cannot decode.
            if (!pathRandom.equalsIgnoreCase("")) {
                File tempF = new File(pathRandom);
                if (tempF.exists()) {
                    drawable = Drawable.createFromPath(pathRandom);
                }
            }
        } catch (Exception e) {
        }
        return drawable;
    }

    //获取RandomDownloadPic
    public static Bitmap GetRandomDownloadPicBitmap(Context ctx, String folderPath) {
        Bitmap bitmap = null;
        try {
            String pathRandom = getRandomDownloadPicPath(ctx, folderPath);
            if (!pathRandom.equalsIgnoreCase("")) {
                // decodeFile returns null for a file it cannot decode, so null covers both no
                // picture and an unreadable one.
                bitmap = BitmapFactory.decodeFile(pathRandom);
            }
        } catch (Exception e) {
        }
        return bitmap;
    }

    //获取APPfolder
    public static String GetAppFold(Context ctx) {
        String appFileFolder = "";
        // Returns an empty string when external storage is not mounted. Otherwise it returns the
        // storage root plus the package name with a trailing slash, creating that folder if
        // absent.
        boolean exited = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        if (!exited) {
            appFileFolder = "";
        } else {
            appFileFolder = Environment.getExternalStorageDirectory().getPath() + "/" + ctx.getPackageName() + "/";
            File desDir0 = new File(appFileFolder);
            if (!desDir0.exists()) {
                desDir0.mkdirs();
            }
        }
        return appFileFolder;
    }

    public static String getUniqueString() {
        String dateTime = "";
        Date date = new Date();
        // yyyyMMddHHmmss plus five random alphanumerics gives 19 characters. Two calls in the same
        // second differ only in the random part.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        dateTime = simpleDateFormat.format(date);
        String randomString = generateString(5);
        dateTime += randomString;
        return dateTime;
    }

    public static boolean isRunningForeground(Context context) {
        try {
            // Compares the top activity of the most recent task with this package. Any exception,
            // including an empty task list, gives false.
            ActivityManager am = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
            ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
            String currentPackageName = cn.getPackageName();
            if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(context.getPackageName())) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }


    /**
     * get phone number
     */
    public static String GetPhoneNo(Context context) {
        String phoneNo = "";
        try {
            TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getLine1Number may be null or throw without permission. A longer number keeps only
            // its last 11 characters, so a 14-character number with a three-character country
            // prefix becomes its 11 trailing digits.
            phoneNo = phoneMgr.getLine1Number();
            if (phoneNo == null) {
                phoneNo = "";
            } else if (phoneNo.length() > 11) {
                phoneNo = phoneNo.substring(phoneNo.length() - 11);
            }
        } catch (Exception e) {
            phoneNo = "";
        }
        return phoneNo;
    }

    public static Location GetLocation(Context context) {
        try {
            // With GPS enabled, only the last known GPS fix is used, with no network fallback.
            // Otherwise it registers for network updates every 1000 ms with a no-op listener and
            // reads the last known network fix. null comes back when there is no fix or anything
            // throws, such as a missing location permission.
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // 判断GPS模块是否开启
            if (locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
                String locationProvider = LocationManager.GPS_PROVIDER;
                //获取Location
                Location location = locationManager.getLastKnownLocation(locationProvider);
                if (null != location) {
                    return location;
                }
            } else {
                locationManager.requestLocationUpdates(android.location.LocationManager.NETWORK_PROVIDER, 1000, 0, new LocationListener() {
                    @Override
                    public void onStatusChanged(String s, int i, Bundle bundle) {

                    }

                    @Override
                    public void onProviderEnabled(String s) {

                    }

                    @Override
                    public void onProviderDisabled(String s) {

                    }

                    @Override
                    public void onLocationChanged(Location location) {

                    }
                });
                //获取Location
                Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (null != location) {
                    return location;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static boolean isAppInstalled(Context context, final String pakageName) {
        // Scans every installed package name linearly for an exact, case-sensitive match.
        List<PackageInfo> pInfo = context.getPackageManager().getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pInfo != null) {
            for (int i = 0; i < pInfo.size(); i++) {
                String pn = pInfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(pakageName);
    }


    /**
     * 根据时间日期得到字符串日期
     */
    public static String getDateString(Date date) {
        String strDate = "";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The current time is formatted first as a fallback, so if formatting date fails the
        // result is the current time rather than the given date.
        strDate = simpleDateFormat.format(new Date());
        try {
            strDate = simpleDateFormat.format(date);
        } catch (Exception ex) {
        }
        return strDate;
    }

    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception ex) {

        }
        return versionName;
    }

    public static String getDateString(Date date, String formatstring) {
        // If the pattern or the formatting fails, this fixed fallback text is returned.
        String strDate = "2001-1-1 1:00:00";
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatstring);
            strDate = simpleDateFormat.format(date);
        } catch (Exception ex) {
        }
        return strDate;
    }

    public static String getDateString(String strTicks, String formatstring) {
        String strDate = "2001-1-1 1:00:00";
        try {
            // strTicks is milliseconds since the epoch as decimal text, with surrounding spaces
            // allowed. DateFormat.format accepts the Long as a Number. Non-numeric text gives the
            // fixed fallback.
            Long ticks = Long.parseLong(strTicks.trim());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatstring);
            strDate = simpleDateFormat.format(ticks);
        } catch (Exception ex) {
        }
        return strDate;
    }

    /**
     * 根据时间日期得到字符串日期
     */
    public static String getDateString() {
        String strDate = "";
        Date date = new Date();
        // Today's date as eight digits, year, month and day, in the default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        strDate = simpleDateFormat.format(date);
        return strDate;
    }


    /**
     * 根据字符串得到日期
     */
    public static Date GetDateFromString(String dateStr, String formatString, Date defaultDate) {
        Date date = defaultDate;
        try {
            // A parse failure, such as text not matching the pattern or an invalid pattern,
            // returns defaultDate.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatString);
            date = simpleDateFormat.parse(dateStr);
        } catch (Exception ex) {
        }
        return date;
    }

    public static String getReallyDownloadFileName(String pictureSourceUrl) {
        String result = null;
        // A null or empty URL returns null. A connection or I/O failure returns an empty string,
        // and the connection is disconnected in every case.
        if (pictureSourceUrl == null || pictureSourceUrl.length() < 1) {
            return result;
        }
        HttpURLConnection conn = null;
        String newFileName = "";
        try {
            URL url = new URL(pictureSourceUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.connect();
            // Reading the response code completes the request, so the headers and the connection's
            // URL are read from the finished response.
            conn.getResponseCode();
            URL myurl = conn.getURL();
            //header里面获取文件名的字段叫 Content-Disposition
            String headerValue = conn.getHeaderField("content-disposition");
            if (headerValue == null || headerValue.length() < 1) {
                newFileName = getURLFileName2(myurl.getPath());
            } else {
                // Splits the header on ; and each part on =, keeping the last part whose key is
                // filename, ignoring case and spaces. For example, attachment; filename=a.jpg
                // yields a.jpg.
                String[] fns = headerValue.split(";");
                String[] fns2 = null;
                for (String s : fns) {
                    if (!s.contains("=")) {
                        continue;
                    }
                    fns2 = s.split("=");
                    if (fns2.length < 2) {
                        continue;
                    }
                    if (fns2[0].trim().equalsIgnoreCase("filename")) {
                        newFileName = fns2[1].trim();
                    }
                }
            }
            // With no usable filename, the last segment of the URL path is used. The query is
            // excluded because getPath returns only the path.
            if (newFileName == null || newFileName.length() < 1) {
                newFileName = getURLFileName2(myurl.getPath());
            }
            return newFileName;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
                conn = null;
            }
        }
        return newFileName;
    }

    public static String getHourString() {
        String hourstr = "";
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Date date = new Date();
        hourstr = sdf.format(date);
        GregorianCalendar ca = new GregorianCalendar();
        // AM_PM 0 means morning, giving 上午; anything else gives 下午. The time itself stays 24-hour,
        // so 14:05 becomes 下午 14:05.
        if (ca.get(GregorianCalendar.AM_PM) == 0) {
            hourstr = "上午 " + hourstr;
        } else {
            hourstr = "下午 " + hourstr;
        }
        return hourstr;
    }

    public static MobileOperater getMobileOperater(Activity mainActivity) {
        MobileOperater subscriberOperater = MobileOperater.Unknown;
        MobileOperater simOperater = MobileOperater.Unknown;
        TelephonyManager telephonyManager = (TelephonyManager) mainActivity.getSystemService(Context.TELEPHONY_SERVICE);//取得相关系统服务
        String imsi = telephonyManager.getSubscriberId();
        // The IMSI is matched by prefix and the SIM operator code exactly: 46000 or 46002 map to
        // CMCC, 46001 to Unicom, 46003 to Telcom, and any other non-null text to Other. A null
        // value leaves Unknown.
        if (imsi != null) {
            if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
                subscriberOperater = MobileOperater.CMCC;
            } else if (imsi.startsWith("46001")) {
                subscriberOperater = MobileOperater.Unicom;
            } else if (imsi.startsWith("46003")) {
                subscriberOperater = MobileOperater.Telcom;
            } else {
                subscriberOperater = MobileOperater.Other;
            }
        }
        String inumeric = telephonyManager.getSimOperator();
        if (inumeric != null) {

            if (inumeric.equals("46000") || inumeric.equals("46002")) {
                simOperater = MobileOperater.CMCC;
            } else if (inumeric.equals("46001")) {
                simOperater = MobileOperater.Unicom;
            } else if (inumeric.equals("46003")) {
                simOperater = MobileOperater.Telcom;
            } else {
                simOperater = MobileOperater.Other;
            }
        }

        MobileOperater returnOperator = MobileOperater.Unknown;
        // If one source is Unknown, the other is used, so both unknown gives Unknown. If both are
        // known, they must agree or the result is Other. For example, an IMSI starting 46001 with
        // SIM operator 46000 gives Other.
        if (subscriberOperater == MobileOperater.Unknown || simOperater == MobileOperater.Unknown) {
            if (subscriberOperater == MobileOperater.Unknown) {
                returnOperator = simOperater;
            }
            if (simOperater == MobileOperater.Unknown) {
                returnOperator = subscriberOperater;
            }
        } else {
            if (subscriberOperater == simOperater) {
                returnOperator = subscriberOperater;
            } else {
                returnOperator = MobileOperater.Other;
            }
        }
        return returnOperator;
    }
}
