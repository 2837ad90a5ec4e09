/*
 * Checks under Robolectric what CacheCleaner.clearInvalidFiles removes from the .melroro folder on
 * external storage. A book folder whose id has no saved BookInfo record is deleted, while one with
 * a record stays. A 1024-byte empty.system file is left in place with its size unchanged.
 */
package com.tormedex.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.tormedex.bean.BookInfo;
import com.tormedex.util.BookUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheCleanerTest {

    @Test
    public void booksWithoutRecordAreDeleted() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Folders under .melroro/books are named by book id; only 1001 gets a record below, so
        // 9999 is the orphan.
        File books = new File(Environment.getExternalStorageDirectory(), ".melroro/books");
        File kept = new File(books, "1001");
        File orphan = new File(books, "9999");
        kept.mkdirs();
        orphan.mkdirs();
        // An empty file inside the orphan means its folder is not empty when clearInvalidFiles
        // runs.
        new FileOutputStream(new File(orphan, "1.txt")).close();
        BookInfo info = new BookInfo();
        info.bookid = "1001";
        BookUtil.saveBookInfo(ctx, info);

        CacheCleaner.clearInvalidFiles(ctx);

        assertTrue(kept.exists());
        assertFalse(orphan.exists());
    }

    @Test
    public void smallSystemFileIsKept() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        File system = new File(Environment.getExternalStorageDirectory(), ".melroro/empty.system");
        system.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(system);
        // The length check below shows the file was neither deleted nor truncated.
        out.write(new byte[1024]);
        out.close();

        CacheCleaner.clearInvalidFiles(ctx);

        assertTrue(system.exists());
        assertEquals(1024, system.length());
    }
}
