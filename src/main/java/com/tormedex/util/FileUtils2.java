/*
 * Static helpers for reading, writing, trimming and deleting files, plus a check that compares a
 * chapter title against source text. Text is read through readStream, which joins lines with no
 * separator and drops a leading byte-order mark; readAssetText feeds it an asset stream.
 * readFileText loads a file's bytes and then calls detectCharset, which opens the same file again,
 * to pick the charset used to decode them. deleteFile and clearDirectory call each other to remove
 * a directory tree from the bottom up. Most errors are logged and turned into an empty string,
 * false or no action; readFileText instead throws IOException.
 */
package com.tormedex.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;

/**
 * 文件工具类
 */

public class FileUtils2 {

    private String sdcardPath = Environment.getExternalStorageDirectory()
            + "/";
    private String filesPath;

    public FileUtils2() {
    }

    /**
     * Stores the app's private files directory with a trailing slash so a file name can be
     * appended to it directly.
     */
    public FileUtils2(Context context) {
        filesPath = context.getFilesDir().getPath() + "/";
    }

    /**
     * 从文件中中读取出文字
     * @param context
     * @param fileName
     * @return
     */
    public static String readAssetText(Context context, String fileName) {
        // Stays empty when the asset cannot be opened, so the caller gets an empty string instead
        // of an exception.
        String in = "";

        try {
            InputStream inputStream = context.getResources().getAssets().open(fileName);
            in = readStream(inputStream);
        } catch (IOException e) {
            Logger.printTrace(e);
        }
        return in;
    }

    /**
     * 获取文本的字符编码
     * @param fileName
     * @return
     */
    public static String detectCharset(File fileName) {
        BufferedInputStream bin = null;
        // GBK is the result whenever no byte-order mark is found and the scan below finds no
        // complete three-byte UTF-8 sequence; an empty file also returns it.
        String charset = "GBK";
        try {
            bin = new BufferedInputStream(new FileInputStream(fileName));

            byte[] first3Bytes = new byte[3];
            boolean checked = false;
            // The mark lets reset() rewind after the three-byte peek, so the byte scan below
            // starts again from the first byte.
            bin.mark(100);
            int read = bin.read(first3Bytes, 0, 3);
            if (read == -1) {
                return charset;
            } else if (first3Bytes[0] == (byte) 0xFF && first3Bytes[1] == (byte) 0xFE) {
                charset = "UTF-16LE";
                checked = true;
            } else if (first3Bytes[0] == (byte) 0xFE && first3Bytes[1] == (byte) 0xFF) {
                charset = "UTF-16BE";
                checked = true;
            } else if (first3Bytes[0] == (byte) 0xEF && first3Bytes[1] == (byte) 0xBB
                    && first3Bytes[2] == (byte) 0xBF) {
                charset = "UTF-8";
                checked = true;
            }
            bin.reset();

            if (!checked) {
                // Walks the bytes until a decisive pattern appears; bytes below 0x80 are skipped.
                // A byte of 0xF0 or higher, or a continuation byte 0x80-0xBF with no lead before
                // it, stops the scan and leaves GBK.
                while ((read = bin.read()) != -1) {
                    if (read >= 0xF0)
                        break;
                    if (0x80 <= read && read <= 0xBF)
                        // 单独出现BF以下的，也算是GBK
                        break;
                    // A two-byte lead (0xC0-0xDF) followed by a continuation byte can also be
                    // valid GBK, so it only lets the scan go on; any other follower stops it with
                    // GBK.
                    if (0xC0 <= read && read <= 0xDF) {
                        read = bin.read();
                        if (0x80 <= read && read <= 0xBF)
                            // 双字节 (0xC0 - 0xDF)
                            // (0x80 - 0xBF),也可能在GB编码内
                            continue;
                        else
                            break;
                    } else if (0xE0 <= read && read <= 0xEF) {// 也有可能出錯，但是几率小的多了
                        // Only a full three-byte sequence switches the result. For example E4 B8
                        // AD is lead E4 with continuations B8 and AD, so UTF-8 is returned; E4 41
                        // stops with GBK.
                        read = bin.read();
                        if (0x80 <= read && read <= 0xBF) {
                            read = bin.read();
                            if (0x80 <= read && read <= 0xBF) {
                                charset = "UTF-8";
                                break;
                            } else
                                break;
                        } else
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bin != null) {
                try {
                    // A close failure is ignored because the charset has already been decided.
                    bin.close();
                } catch (IOException e) {
                }
            }
        }
        return charset;
    }

    /**
     * 从流中中读取出文字
     * @param inputStream
     * @return
     */
    public static String readStream(InputStream inputStream) {
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        StringBuilder readString = new StringBuilder("");
        try {
            // Decodes with the platform default charset; detectCharset is not consulted here.
            inputStreamReader = new InputStreamReader(inputStream);
            reader = new BufferedReader(inputStreamReader);
            String line;
            // readLine strips line terminators and nothing is appended in their place, so "a\nb"
            // comes back as "ab".
            while ((line = reader.readLine()) != null) {
                readString.append(line);
            }
        } catch (IOException e) {
            Logger.printTrace(e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                    inputStreamReader.close();
                    reader.close();
                } catch (IOException e) {
                    Logger.printTrace(e);
                }
            }
        }

        String in = readString.toString();
        // A UTF-8 byte-order mark decodes to U+FEFF at the front; removing it keeps callers from
        // seeing an invisible first character.
        if (in.startsWith("\uFEFF")) {
            in = in.substring(1);
        }
        return in;
    }

    /**
     * Reads the whole file into memory in 1 KB chunks, into a buffer that starts at 50 KB and
     * grows as needed, then decodes it with the charset detectCharset reports. Unlike readStream,
     * line breaks are kept, and a byte-order mark stays in the text as U+FEFF. Throws if the file
     * cannot be opened or read.
     */
    public static String readFileText(String filePath) throws IOException {

        File file = new File(filePath);

        ByteArrayOutputStream baos = new ByteArrayOutputStream(50 * 1024);

        FileInputStream fis = new FileInputStream(file);

        byte[] bts = new byte[1024];

        int read;
        while ((read = fis.read(bts)) != -1) {

            baos.write(bts, 0, read);

        }

        byte[] data = baos.toByteArray();

        baos.close();

        fis.close();

        // detectCharset opens the file on its own, so the file must still exist and be unchanged
        // after the read above for the two steps to agree.
        String charset = detectCharset(file);
        if ("".equals(charset)) {
            return new String(data);
        } else {
            return new String(data, charset);
        }

    }

    /**
     * 写TXT文件
     * @param str
     * @param localPath
     * @return
     */
    public static boolean writeFile(String str, String localPath) {

        File file = new File(localPath);

        boolean flag = true;
        try {
            // Missing parent directories are created first so FileWriter does not fail on a new
            // path.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            // FileWriter replaces any existing content and encodes with the platform default
            // charset. The method returns false only when an IOException occurs, after logging it.
            FileWriter out = new FileWriter(file);
            out.write(str);
            out.close();
        } catch (IOException e) {
            flag = false;
            Logger.printTrace(e);
        }
        return flag;
    }

    /**
     * 对文件有3M进行处理，减去最后2M
     * @param file
     */
    public static void trimFile(File file) {

        // 如果文件不存在
        if (file == null) {
            return;
        }

        RandomAccessFile log = null;
        try {
            if (!file.exists()) {
                return;
            }
            // Files of 3 MB or less are left untouched.
            if (file.length() <= 3 * 1024 * 1024) {
                return;
            }

            // Cuts 2 MB off the end and keeps the beginning: a 5 MB file becomes 3 MB, and a 3.5
            // MB file becomes 1.5 MB.
            long delete = file.length() - 2 * 1024 * 1024;
            log = new RandomAccessFile(file, "rw");
            // setLength truncates the file in place without copying any data.
            log.setLength(delete);
        } catch (Exception e) {
            Logger.printTrace(e);
        } finally {
            if (log != null) {
                try {
                    log.close();
                } catch (Exception e) {
                    Logger.printTrace(e);
                }
            }
        }
    }

    public static void deleteFile(String imagePath) {
        try {
            // Empties the path first when it is a directory, since File.delete removes only empty
            // directories. For a plain file clearDirectory returns at once and delete removes the
            // file. Exceptions are printed, not thrown, and the delete result is ignored.
            clearDirectory(imagePath);
            StringBuilder imPath = new StringBuilder(imagePath);
            File imageFile = new File(imPath.toString());
            imageFile.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 根据标题判断文章是否符合重排规则
     * @param title
     * @param source
     * @return 标题规则是否正确
     */
    public static boolean matchChapterTitle(String title, String source) {
        // Returns true only when both strings are non-empty, the normalized title does not occur
        // in the normalized source, and none of the fallback checks below finds a partial match.
        boolean b = true;
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(source)) {
            b = false;
        } else {
            // Removes spaces, decodes a few HTML entities and drops full-width colons on both
            // sides so formatting differences don't prevent a match. A decoded &nbsp; becomes a
            // space after the spaces are already gone, so it survives.
            title = title.replaceAll(" ", "").replaceAll("&quot;", "\"").replaceAll("&amp;", "&")
                    .replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&nbsp;", " ")
                    .replaceAll("&middot;", "·").replaceAll("：", "");
            source = source.replaceAll(" ", "").replaceAll("&quot;", "\"").replaceAll("&amp;", "&")
                    .replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&nbsp;", " ")
                    .replaceAll("&middot;", "·").replaceAll("：", "");
            int position = source.indexOf(title);

            // 如果没有找到则表示需要重排
            if (position < 0) {

                // When the exact title is missing, the title is split at its first 章, 、 or 节
                // (checked in that order) and the pieces are looked up instead. Example: title
                // "第三章风起" against source "第三章云涌" splits into "第三" and "风起"; "第三章" is in the
                // source, so the result is false.
                int i = title.indexOf("章");
                if (i > -1) {
                    String[] split = title.split("章", 2);
                    if (split.length == 2) {

                        int idxZ = source.indexOf(split[0] + "章");
                        if (idxZ > -1) {
                            b = false;
                        } else {
                            if (!TextUtils.isEmpty(split[1]) && source.indexOf(split[1]) > -1) {
                                b = false;
                            }
                        }

                    }
                } else {
                    i = title.indexOf("、");
                    if (i > -1) {
                        String[] split = title.split("、", 2);
                        if (split.length == 2) {
                            // Empty pieces are skipped because indexOf("") is 0 and would always
                            // count as found; either non-empty side alone in the source gives
                            // false.
                            if ((!TextUtils.isEmpty(split[0]) && source.indexOf(split[0]) > -1)
                                    || (!TextUtils.isEmpty(split[1])
                                    && source.indexOf(split[1]) > -1)) {
                                b = false;
                            }
                        }
                    } else {
                        i = title.indexOf("节");
                        if (i > -1) {
                            String[] split = title.split("节", 2);
                            if (split.length == 2) {
                                if (source.indexOf(split[0] + "节") > -1
                                        || (!TextUtils.isEmpty(split[1])
                                        && source.indexOf(split[1]) > -1)) {
                                    b = false;
                                }
                            }
                        }
                    }
                }
            } else {
                // Exact containment after normalization also gives false.
                b = false;
            }

        }
        return b;
    }

    public static String readFirstLine(File textFile) {
        FileInputStream fileInputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        // Decodes as UTF-8. Returns an empty string if the file cannot be opened or read, and null
        // for an empty file, because readLine returns null at the end of the stream.
        String firstLine = "";
        try {
            fileInputStream = new FileInputStream(textFile);
            inputStreamReader = new InputStreamReader(fileInputStream, "UTF-8");
            reader = new BufferedReader(inputStreamReader);
            firstLine = reader.readLine();
        } catch (Exception e) {
            Logger.printTrace(e);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException e) {
                Logger.printTrace(e);
            }
        }
        return firstLine;
    }

    /**
     * 清空一个文件夹下的所有文件
     * @param path 文件夹绝对路径
     */
    public static boolean clearDirectory(String path) {
        File file = new File(path);
        String[] list;
        File oneFile;
        boolean statea = false;
        // Returns false for a missing path or a plain file. Otherwise it returns true only when at
        // least one subdirectory was found; deleting plain files does not change the result.
        if (!file.exists() || !file.isDirectory()) {
            return statea;
        }
        list = file.list();

        for (int i = 0; i < list.length; i++) {
            // Joins with a separator only when the path lacks one, so no separator is doubled.
            if (path.endsWith(File.separator)) {
                oneFile = new File(path + list[i]);
            } else {
                oneFile = new File(path + File.separator + list[i]);
            }

            if (oneFile.isFile()) {
                oneFile.delete();
            }
            // A subdirectory is emptied recursively and then removed through deleteFile, which
            // runs clearDirectory once more on the now-empty directory before deleting it.
            if (oneFile.isDirectory()) {
                clearDirectory(path + "/" + list[i]);
                deleteFile(path + "/" + list[i]);
                statea = true;
            }
        }
        return statea;
    }

    /**
     * 获取文件大小
     * @param path
     * @return
     */
    public static long getFileLength(String path) {
        File file = new File(path);
        // Gives 0 both for a missing file and for an empty one, so a caller cannot tell the two
        // apart.
        long length = 0;
        if (file != null && file.exists())
            length = file.length();
        return length;
    }
}
