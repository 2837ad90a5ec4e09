/*
 * Removes cached book directories under the external storage folder that no longer match a book in
 * the database. It also trims the empty.system file there if that file exists.
 */
package com.tormedex.task;

import android.content.Context;
import android.os.Environment;

import com.tormedex.util.BookUtil;
import com.tormedex.util.FileUtils2;
import com.tormedex.util.Logger;

import java.io.File;

/**
 * 缓存文件清理类(删除无效缓存)
 */
public class CacheCleaner {

    /**
     * 清理无效文件
     * @param context 上下文
     */
    public static void clearInvalidFiles(Context context) {
        try {
            File systemFile = new File(Environment.getExternalStorageDirectory() + "/.melroro/empty.system");
            if (systemFile != null && systemFile.exists()) {
                FileUtils2.trimFile(systemFile);
            }
            File booksFile = new File(Environment.getExternalStorageDirectory() + "/.melroro/books/");
            if (booksFile != null && booksFile.isDirectory() && booksFile.exists()) {
                File[] dirs = booksFile.listFiles();
                if (dirs == null || dirs.length <= 0) {
                    return;
                }
                // Each subdirectory name is looked up as a book id, and a directory with no
                // matching book record is deleted. Plain files are skipped.
                for (File f : dirs) {
                    if (!f.exists()) {
                        continue;
                    }
                    if (!f.isDirectory()) {
                        continue;
                    }
                    if (BookUtil.getBookInfo(context, f.getName()) == null) {
                        // 数据库中没有对应的书籍，删除该目录
                        FileUtils2.deleteFile(f.getAbsolutePath());
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, for example from storage access, stops the rest of the cleanup and is
            // only logged.
            Logger.printTrace(e);
        }
    }

}
