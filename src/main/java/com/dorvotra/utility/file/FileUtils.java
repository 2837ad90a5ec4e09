package com.dorvotra.utility.file;

import android.webkit.MimeTypeMap;

import com.dorvotra.utility.LeDuUtil;

/**
 * 文件相关的工具
 */
public class FileUtils {

	/**
	 * 按扩展名取得文件的MIME类型，用于打开文件的Intent；系统不认识的扩展名返回通配类型，由用户选择打开的程序
	 */
	public static String getMIMEType(String path) {
		// Lower-cased because MimeTypeMap looks extensions up in lower case, so "TXT" would
		// otherwise not match.
		String ext = LeDuUtil.getFileExt(path).toLowerCase();
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		if (type == null) {
			type = "*/*";
		}
		return type;
	}
}
