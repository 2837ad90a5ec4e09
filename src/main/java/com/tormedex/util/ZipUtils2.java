package com.tormedex.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 把文件打成 zip 包
 */
public class ZipUtils2 {

    /**
     * Each entry is named only by the file's name. Two files with the same name in different
     * folders make putNextEntry throw ZipException.
     */
    public static void zipFiles(List<File> files, File zip) throws IOException {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        try {
            byte[] buf = new byte[4096];
            for (File f : files) {
                out.putNextEntry(new ZipEntry(f.getName()));
                InputStream in = new FileInputStream(f);
                try {
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    // The input closes even if a read or write throws.
                    in.close();
                }
                out.closeEntry();
            }
        } finally {
            // The zip stream closes on failure too, but the partly written file stays on disk.
            out.close();
        }
    }
}
