/*
 * Maintains the visen.conf file in a directory on external storage, refreshed either from a copy
 * bundled in the app's assets or from a download described by a mark file. checkElsePlug installs
 * the asset when the file is missing, or when the APK build time is newer than the stored one and
 * the asset's rootinfo lastmodify is later than the file's. markconfSetInfo writes the mark file
 * from a JSON reply, and updateConf reads it through readRootInfo; when the mark's lastmodify is
 * later, it downloads to a temp file, then unzips or renames that into place. openConfStream gives
 * readers the external file, or the asset when the file is absent. All these steps share fixed
 * static paths, and they read INI data through the IniParser instance returned by getInstance.
 */
package com.dalreren.parse;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.dalreren.net.FileDownloader;
import com.dalreren.parse.ini.ConfigSection;
import com.dalreren.parse.ini.IniParser;
import com.dalreren.utils.PayLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONObject;

/**
 * Keeps the visen.conf file on external storage up to date, from the bundled asset
 * or from a download described by the mark file.
 */
@SuppressLint("SdCardPath")
public class AkVisenHelper {
    static Lock confLock = new ReentrantLock();
    /**
     * Every working file lives in this one directory, which unzipFile also uses as its extraction
     * root.
     */
    private static final String confDir = Environment.getExternalStorageDirectory() + "/.system/confv9/";
    public static final String confFile = confDir + "visen.conf";
    private static final String markFile = confDir + "visen.conf.mark";
    private static final String tempFile = confDir + "visen.conf.temp";
    public static String assetConfPath = "conf/visen.conf";

    /**
     * Takes the modification time of the classes.dex entry inside the installed APK as the build
     * time; any failure, including a missing entry, returns the given default.
     */
    private static long getApkBuildTime(Context context, long defaultBuildTime) {
        long buildTime;
        try {
            buildTime = new ZipFile(context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).sourceDir).getEntry("classes.dex").getTime();
        } catch (Exception e) {
            buildTime = defaultBuildTime;
        }
        return buildTime;
    }

    /**
     * Unescapes &amp; and &quot; and strips anything between angle brackets, e.g. "a&amp;<b>c</b>"
     * becomes "a&c"; returns null only when getMapValue does.
     */
    public static String getDecodedMapValue(Map section, String key) {
        String value = getMapValue(section, key);
        if (value == null) {
            return null;
        }
        return value.replaceAll("&amp;", "&").replaceAll("&quot;", "\"").replaceAll("<[^>]*>", "");
    }

    /**
     * Reads from the "conf_sp_name" preferences; a null context returns the default without
     * touching storage.
     */
    public static long getConfLong(Context context, String key, long defaultValue) {
        long value = defaultValue;
        if (context != null) {
            value = context.getSharedPreferences("conf_sp_name", Context.MODE_PRIVATE).getLong(key, defaultValue);
        }
        return value;
    }

    public static void putConfLong(Context context, String key, long value) {
        if (context != null) {
            context.getSharedPreferences("conf_sp_name", Context.MODE_PRIVATE).edit().putLong(key, value).commit();
        }
    }

    /**
     * Stores the APK build time and returns true when it is newer than the stored one.
     */
    private static boolean updateBuildTimeIfNewer(Context context) {
        // The stored value is 0 on first run, so the first call returns true. Example: stored 1000
        // and APK 2000 stores 2000 and returns true; the next call compares 2000 with 2000 and
        // returns false.
        long savedBuildTime = getConfLong(context, "buildtimems", 0L);
        // If the APK time cannot be read, the current time is used, which makes this return true
        // on each such call.
        long apkBuildTime = getApkBuildTime(context, System.currentTimeMillis());
        if (savedBuildTime < apkBuildTime) {
            putConfLong(context, "buildtimems", apkBuildTime);
            return true;
        }
        return false;
    }

    /**
     * Returns null when the asset cannot be opened; callers pass that null on to IniParser.load.
     */
    public static InputStream openAssetConf(Context context) {
        InputStream stream = null;
        try {
            stream = context.getAssets().open(assetConfPath);
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        return stream;
    }

    /**
     * Null when no mark file exists, which readRootInfo treats as nothing to download.
     */
    private static InputStream openMarkStream() {
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(markFile);
        } catch (FileNotFoundException fileNotFoundException) {
        }
        return stream;
    }

    public static InputStream openConfStream(Context context) {

        // A null context skips the asset check; confGetLastModify(null) relies on this so
        // checkElsePlug does not call itself.
        if (context != null) {
            checkElsePlug(context);
        }

        InputStream stream = null;
        File file = new File(confFile);

        if (!file.exists()) {
            // With no external file, readers get the bundled asset instead.
            stream = openAssetConf(context);
        } else {
            try {
                stream = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                stream = null;
            }
        }

        return stream;
    }

    public static void delConf() {
        File file = new File(confFile);
        if (file.exists()) {
            file.delete();
        }
    }

    public static void deleteMarkFile() {
        File f = new File(markFile);
        if (f.exists()) {
            f.delete();
        }
    }

    /**
     * Returns "" when the section is null or get throws (for instance a non-String value), but
     * null when the key is absent from a present section.
     */
    public static String getMapValue(Map section, String key) {
        if (section != null) {
            try {
                return (String) section.get(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static String getLastModifyFromAsset(Context context) {
        try {
            // Uses the shared IniParser, so this call replaces whatever it last loaded; returns ""
            // when the section or key is missing or loading fails.
            IniParser config = IniParser.getInstance();
            config.load(openAssetConf(context));
            ConfigSection rootinfo = config.getSections().getSection("rootinfo");
            if (rootinfo != null) {
                String lastModify = rootinfo.getValue("lastmodify");
                return lastModify == null ? "" : lastModify;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns true only when the asset was copied and renamed into place.
     */
    public static synchronized boolean checkElsePlug(Context context) {
        File file = new File(confFile);
        if (!file.exists()) {
            return copyAssetToFile(context, assetConfPath, confFile);
        } else {
            // updateBuildTimeIfNewer runs first and stores the new build time even when the date
            // check then fails, so the asset is compared only on the first call after installing a
            // newer APK; passing null to confGetLastModify keeps openConfStream from calling back
            // into this method.
            if (updateBuildTimeIfNewer(context) && isDateAfter(getLastModifyFromAsset(context), confGetLastModify(null))) {
                return copyAssetToFile(context, assetConfPath, confFile);
            }
            return false;
        }
    }

    /**
     * Writes to dest plus ".out.temp" first, so a failed copy returns false and leaves any
     * existing dest untouched.
     */
    private static synchronized boolean copyAssetToFile(Context context,
                                                        String assetPath, String dest) {
        OutputStream outputStream = null;
        InputStream inputStream = null;
        boolean copyResult = false;
        String tempDest = dest + ".out.temp";

        try {
            File file = new File(tempDest);
            File parentFile = file.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            if (file.exists()) {
                file.delete();
            }
            outputStream = new FileOutputStream(tempDest);
            inputStream = context.getAssets().open(assetPath);

            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];
            int bytesRead = 0;
            // read returns -1 at end of stream, which ends the loop.
            while ((bytesRead = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, bytesRead);
            }
            outputStream.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return copyResult;
        } catch (IOException e) {
            e.printStackTrace();
            return copyResult;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // rename
        File tempFile = new File(tempDest);
        if (tempFile.exists()) {

            File destFile = new File(dest);
            // The old destination is deleted before the temp file is renamed onto that path; the
            // rename result is the method's result.
            if (destFile.exists()) {
                destFile.delete();
                destFile = new File(dest);
            }
            copyResult = tempFile.renameTo(destFile);
        }
        return copyResult;
    }

    /**
     * 判断 str1日期是否比 str2日期晚,YYYY-MM-DD HH:MM:SS
     */
    static boolean isDateAfter(String str1, String str2) {
        // An unparseable first string counts as the epoch and so is not after anything, while an
        // unparseable or empty second string counts as the epoch and loses to any later valid
        // date; equal dates return false.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dt1 = null;
        Date dt2 = null;
        try {
            dt1 = df.parse(str1);
        } catch (ParseException e) {
            e.printStackTrace();
            try {
                dt1 = df.parse("1970-01-01 00:00:00");
            } catch (ParseException e1) {
                e1.printStackTrace();
                return false;
            }
        }

        try {
            dt2 = df.parse(str2);
        } catch (ParseException e) {
            e.printStackTrace();
            try {
                dt2 = df.parse("1970-01-01 00:00:00");
            } catch (ParseException e1) {
                e1.printStackTrace();
                return true;
            }
        }

        return dt1.after(dt2);
    }

    /**
     * @return string value like "yyyy-MM-dd HH:mm:ss"
     */
    public static synchronized String confGetLastModify(Context context) {
        try {
            IniParser config = IniParser.getInstance();
            config.load(openConfStream(context));
            ConfigSection rootinfo = config.getSections().getSection("rootinfo");
            if (rootinfo != null) {
                String lastModify = rootinfo.getValue("lastmodify");
                return lastModify == null ? "" : lastModify;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Instance method: first makes sure the file exists or is refreshed from the asset, then
     * downloads only when the mark's lastmodify is strictly later than the current file's.
     */
    final void updateConf(Context context) {
        checkElsePlug(context);
        ConfigSection section = this.readRootInfo();
        if (section != null) {
            String confTime = this.confGetLastModify(context);
            if (isDateAfter(section.getValue("lastmodify"), confTime)) {
                boolean result = false;
                String url = section.getValue("downurl");
                // czip "0" marks the download as a zip archive to unpack into the config
                // directory; any other value means the download is the conf file itself.
                boolean bZipFile = "0".equals(section.getValue("czip"));
                // Up to three attempts; an exception counts as a failed attempt, and each failure
                // waits one second before the next try.
                for (int i = 0; i < 3; i++) {
                    try {
                        PayLog.d("CONF：DOWNLOAD TEMP TRY:" + i);
                        result = FileDownloader.download(url, tempFile);
                        if (result) {
                            break;
                        }
                    } catch (ClientProtocolException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                if (result) {
                    File tempfile = new File(tempFile);
                    if (tempfile != null && tempfile.exists()) {
                        PayLog.d("CONF：REPLACE CONF");
                        // The mark is deleted before the replacement, so a failed unzip or rename
                        // does not lead to another download from the same mark.
                        deleteMarkFile();
                        if (bZipFile) {
                            try {
                                unzipFile(tempfile, confDir);
                                // The temp archive is deleted only when unzipping finished without
                                // an exception.
                                tempfile.delete();
                            } catch (ZipException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            File conffile = new File(confFile);
                            if (conffile.exists()) {
                                conffile.delete();
                            }
                            // The rename result is not checked; if it fails the old file has
                            // already been deleted, and openConfStream falls back to the asset.
                            tempfile.renameTo(conffile);
                        }
                    } else {
                        if (tempfile != null) {
                            tempfile.delete();
                        }
                    }
                }
            } else {
                // Also reached when both dates are equal, since isDateAfter returns false then.
                PayLog.d("CONF：LOCAL IS NEW ");
                deleteMarkFile(); // 如果本地的比标记文件还新，则删除标记
            }
        }
    }

    /**
     * get the section of [rootinfo] in mark file
     */
    public ConfigSection readRootInfo() {
        // Returns null when there is no mark file or no rootinfo section, and deletes the mark
        // when lastmodify or downurl is missing.
        ConfigSection result = null;
        try {
            IniParser config = IniParser.getInstance();
            InputStream stream = openMarkStream();
            if (stream != null) {
                config.load(stream);
                ConfigSection rootinfo = config.getSections().getSection("rootinfo");

                if (rootinfo != null) {
                    String lastmodify = rootinfo.getValue("lastmodify");
                    String downurl = rootinfo.getValue("downurl");
                    if (lastmodify == null || downurl == null) {
                        // 如果下载配置无效
                        deleteMarkFile();
                    } else {
                        result = rootinfo;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * On the main thread the check runs on a new thread; on any other thread it runs synchronously
     * in the caller.
     */
    public void checkElseDown(Context context, long sleepSec) {
        Runnable runnable = new ConfCheckTask(this, context, sleepSec);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(runnable).start();
        } else {
            runnable.run();
        }

    }

    /**
     * Returns the names of file entries written, leaving out directory entries; an entry whose
     * path resolves outside the target directory, such as "../x", makes it throw IOException.
     */
    public ArrayList unzipFile(File zipFileName, String dmpNameDir)
            throws IOException {

        File dirFile = new File(dmpNameDir);
        if (!dirFile.exists())
            dirFile.mkdirs();
        // The trailing separator keeps the prefix test from accepting a sibling directory whose
        // name starts with the same text.
        String basePath = dirFile.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        ZipFile zipFile = new ZipFile(zipFileName);
        InputStream input = null;
        OutputStream output = null;
        ArrayList List = new ArrayList();
        for (Enumeration entries = zipFile.entries(); entries
                .hasMoreElements();) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            input = zipFile.getInputStream(entry);

            String strName = new StringBuilder(dmpNameDir).append(File.separator).append(entry.getName()).toString();
            // Turns the name's characters back into ISO-8859-1 bytes and decodes those bytes as
            // GB2312, so names stored in that encoding come out as intended.
            strName = new String(strName.getBytes("8859_1"), "GB2312");
            File file = new File(strName);
            if (!file.getCanonicalPath().startsWith(basePath)) {
                input.close();
                throw new IOException("Zip entry outside of target directory: " + entry.getName());
            }
            if (entry.isDirectory()) {
                if (!file.exists()) {
                    file.mkdirs();
                }
                continue;
            } else {
                // An existing file is replaced, not appended to.
                if (file.exists()) {
                    file.delete();
                    file = new File(strName);
                }
                File parent = file.getParentFile();
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                file.createNewFile();

                List.add(entry.getName());
            }
            output = new FileOutputStream(file);
            byte[] temp = new byte[1024 * 10];
            int length = 0;

            while ((length = input.read(temp)) > 0) {
                output.write(temp, 0, length);
            }

            input.close();
            output.close();
        }

        return List;
    }

    /**
     * Expects a "pri" object with lastModify and downloadUrls, and optionally czip (default "1")
     * and fileName, which is only logged. Writes the mark as a rootinfo INI section with quoted
     * keys and values, which readRootInfo later reads. Returns true only when the mark was
     * written; a missing required field throws JSONException, which the catch turns into false.
     */
    public boolean markconfSetInfo(String strData) {
        try {
            JSONObject job1 = new JSONObject(strData);

            job1 = job1.getJSONObject("pri");
            String filename = job1.optString("fileName");
            String lastModify = job1.getString("lastModify");
            String downloadUrls = job1.getString("downloadUrls");
            String czip = job1.optString("czip", "1");

            PayLog.d("filename:" + filename + " lastModify:" + lastModify);
            PayLog.d("downloadUrls" + downloadUrls);
            // getString never returns null, so this test in effect rejects only empty strings.
            if (lastModify != null && lastModify.length() > 0
                    && downloadUrls != null && downloadUrls.length() > 0) {
                PayLog.d("CONF：SAVE MARK");
                StringBuffer buffer = new StringBuffer();
                buffer.append("[rootinfo]\r\n")
                        .append("\"downurl\"=\"" + downloadUrls + "\"\r\n")
                        .append("\"czip\"=\"" + czip + "\"\r\n")
                        .append("\"lastmodify\"=\"" + lastModify + "\"\r\n");
                byte[] bytes = buffer.toString().getBytes("utf-8");

                FileOutputStream fos = new FileOutputStream(markFile);
                fos.write(bytes, 0, bytes.length);
                fos.flush();
                fos.close();

                return true;
            } else {
                PayLog.d("CONF：LOCAL IS LATEST！");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
