/*
 * Posts one file to a URL when run, deleting it only if the post returns non-null.
 */
package com.tormedex.api;

import java.io.File;

class UploadTask implements Runnable {

	private final File file;
	private final String action;

	UploadTask(File f, String url) {
		file = f;
		action = url;
	}

	@Override
	public void run() {
		if (FileUploader.postFile(file, action) != null) {
			file.delete();
		}
	}
}
