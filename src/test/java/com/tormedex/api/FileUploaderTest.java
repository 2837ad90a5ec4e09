package com.tormedex.api;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bookserver.BookServer;
import bookserver.PortalStub;

@RunWith(RobolectricTestRunner.class)
public class FileUploaderTest {

    @Test
    public void zipIsUploadedThenDeleted() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        File log = new File(ctx.getFilesDir(), "reqlog.txt");
        FileOutputStream out = new FileOutputStream(log);
        out.write("c101,t=12ms,res=(80)\n".getBytes("UTF-8"));
        // The file is closed first, so its bytes are on disk before the upload reads them.
        out.close();
        // The uploader zips the log next to it under the same name plus ".zip".
        File zip = new File(log.getPath() + ".zip");

        FileUploader.uploadAsync(log, "http://" + BookServer.HOST + ":" + BookServer.PORT + "/portal/asg/upload");

        long end = System.currentTimeMillis() + 10000;
        // The zip is deleted only after the upload, so the test polls for that (up to 10 s) before
        // checking the portal. The log itself must survive.
        while (zip.exists() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(PortalStub.Uploads().contains(zip.getName()));
        assertFalse(zip.exists());
        assertTrue(log.exists());
    }
}
