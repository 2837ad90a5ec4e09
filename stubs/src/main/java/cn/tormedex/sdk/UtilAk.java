/*
 * Stand-in for the online book SDK (cn.tormedex.sdk), which can't be had: converts the host
 * app's book record into the SDK's book object (book id and title, chapter to open).
 */
package cn.tormedex.sdk;

import com.tormedex.bean.BookInfo;

public class UtilAk {

	public static AkBookInfo bookinfoToAk(BookInfo bookInfo) {
		AkBookInfo info = new AkBookInfo();
		info.bookId = bookInfo.bookid;
		info.bookName = bookInfo.bookname;
		info.cId = bookInfo.currentCatelogId;
		return info;
	}
}
