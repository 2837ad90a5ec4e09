package com.dorvotra.utility.file;

import com.dalreren.parse.AkVisenHelper;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipException;

/**
 * 压缩包工具
 */
public class ZipUtils {

	/**
	 * 把压缩包解压到目录中(目录不存在时创建)，同名文件被覆盖；
	 * 解压出目录以外的条目时抛出IOException。解压沿用AkVisenHelper.unzipFile。
	 */
	public static void upZipFile(File zipFile, String folderPath) throws ZipException, IOException {
		// Exceptions from unzipFile pass unchanged to the caller.
		new AkVisenHelper().unzipFile(zipFile, folderPath);
	}
}
