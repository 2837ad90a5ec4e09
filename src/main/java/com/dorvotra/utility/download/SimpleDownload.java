/*
 * Downloads a URL into a local file once: downFile skips the fetch when the target exists,
 * otherwise opens an HTTP stream with getInputStreamFromURL and passes it to write2SDFromInput to
 * copy to disk. The helpers report failure by returning null rather than throwing, and downFile
 * turns any null or exception into false. downFile opens and closes the input stream, and
 * write2SDFromInput only reads it.
 */
package com.dorvotra.utility.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class SimpleDownload {
    /**
     * Size of the copy buffer: 4*1024 = 4096 bytes per read.
     */
    private int FILESIZE = 4*1024;
    /**
     * 将文件下载到SD卡
     *
     * @param urlStr    下载URL
     * @param path      存放地址
     * @param fileName  文件名
     * @return 返回下载是否成功
     */
    public Boolean downFile(String urlStr, String path, String fileName){
        InputStream inputStream = null;
        Boolean flag = true;
        try {
            // path and fileName are joined as plain strings, so path must end with a separator,
            // e.g. "dl/" + "a.apk" gives "dl/a.apk".
            File file = new File (path + fileName);
            if (file.exists()) {
                // An existing file counts as success without any network request, however it got
                // there.
                return true;
            }
            inputStream = getInputStreamFromURL(urlStr);
            if (inputStream == null) {
                // null means the URL was malformed or the connection failed, and the cause has
                // already been printed.
                return false;
            }
            File resultFile = write2SDFromInput(path, fileName, inputStream);
            if (resultFile == null){
                flag = false;
            }
        } catch (Exception e) {
            flag = false;
            e.printStackTrace();
        } finally{
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    /**
     * 根据URL得到输入流
     *
     * @param urlStr 请求url
     * @return 返回从URL连接中获取的输入流
     */
    public  InputStream getInputStreamFromURL(String urlStr) {
        HttpURLConnection urlConn = null;
        InputStream inputStream = null;
        try {
            URL url = new URL(urlStr);
            // A non-HTTP URL makes this cast throw, which is not caught here and reaches
            // downFile's catch.
            urlConn = (HttpURLConnection) url.openConnection();
            inputStream = urlConn.getInputStream();
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    /**
     * 将输入流中的数据写入SD卡
     *
     * @param path     存放目录
     * @param fileName 文件名
     * @param input    输入流
     * @return 创建好的文件
     */
    public File write2SDFromInput(String path, String fileName, InputStream input) {
        File file = null;
        OutputStream output = null;
        try {
            File filedir = new File(path);
            filedir.mkdirs();
            file = new File(path + fileName);
            file.createNewFile();
            output = new FileOutputStream(file);
            byte buffer[] = new byte[FILESIZE];
            int temp;
            while (true) {
                temp = input.read(buffer);
                // read returns -1 at the end of the stream, which ends the loop.
                if (temp<=0) {
                    break;
                }
                output.write(buffer, 0, temp);
            }
            output.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // Deletes the partly written file and returns null, so downFile reports false and a
            // later call retries the download.
            if (file != null) {
                file.delete();
                file = null;
            }
        } finally{
            try {
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }
}
