/*
 * Copies the revision and relative URL from the asset svninfo.txt into PreferenceManager2 and
 * reads the revision back. getInstance keeps one shared instance but replaces its Context on every
 * call. loadSvnInfo must have run at least once for getRevision to return anything other than an
 * empty string.
 */
package com.tormedex.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SvnInfo {

    private static SvnInfo instance = null;
    private Context context = null;

    public static SvnInfo getInstance(Context context) {
        if (instance == null) {
            instance = new SvnInfo();
        }
        instance.context = context;
        return instance;
    }

    public void loadSvnInfo() {
        try {
            InputStream inputStream = context.getAssets().open("svninfo.txt");
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader reader = new BufferedReader(inputStreamReader);
            String line = "";
            while ((line = reader.readLine()) != null) {
                if (line != null) {
                    // Only lines with exactly one colon are used. "Revision: 123" stores 123,
                    // while a value that itself contains a colon splits into three parts and is
                    // skipped.
                    String[] strLines = line.split(":");
                    if (strLines != null && 2 == strLines.length) {
                        String key = strLines[0];
                        String value = strLines[1];
                        if (key != null && value != null) {
                            key = key.trim();
                            value = value.trim();
                            if ("Revision".equals(key)) {
                                PreferenceManager2.getInstance(context).putString("svn.info.revision", value);
                            } else if ("Relative URL".equals(key)) {
                                PreferenceManager2.getInstance(context).putString("svn.info.relative.url", value);
                            }
                        }
                    }
                }
            }
        } catch (FileNotFoundException fe) {
            // A missing file is logged at debug level only; values stored by an earlier run are
            // kept.
            Logger.debug("DZ SVN INFO FILE NOT EXIST!");
        } catch (Exception e) {
            Logger.printTrace(e);
        }
    }

    public String getRevision() {
        return PreferenceManager2.getInstance(context).getString("svn.info.revision");
    }
}
