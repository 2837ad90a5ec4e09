/*
 * Stand-in for the online book SDK (cn.tormedex.sdk), which can't be had: its book service.
 * Books and chapters come from the book server's catalogue through the app's own
 * BookDataService (GetBookChapterTitleList, GetBookChapterInfo). There is no service process
 * to connect to, so bind answers at once.
 */
package cn.tormedex.sdk;

import android.content.Context;

import com.dorvotra.entity.BookInfo;
import com.dorvotra.entity.Chapter;
import com.dorvotra.webservice.BookDataService;

import java.util.List;

public class AkBookService {

	/** bookBodyGet modes: this chapter, the next one, the previous one */
	public static final int BODY_THIS = 1;
	public static final int BODY_NEXT = 2;
	public static final int BODY_PRE = 3;

	private final Context mContext;

	public AkBookService(Context context) {
		mContext = context;
	}

	/**
	 * Connects to the service; onComplete with mId 1 means bound.
	 */
	public void bind(AkListenerCall listener) {
		listener.onComplete(0, 1, this);
	}

	/**
	 * Fetches a chapter's text (blocking; callers use a worker thread). A null chapterId with
	 * mode 1 starts at the book's first chapter. The result is an AkBookInfo with mId 1.
	 */
	public void bookBodyGet(String bookId, String chapterId, int mode, AkListenerCall listener) {
		String cid = chapterId;
		// GetBookChapterInfo modes: 0 this chapter, 1 the previous one, 2 the next one
		int servermode;
		switch (mode) {
		case BODY_THIS:
			if (cid == null) {
				cid = "0";
				servermode = 2;
			} else {
				servermode = 0;
			}
			break;
		case BODY_NEXT:
			servermode = 2;
			break;
		case BODY_PRE:
			servermode = 1;
			break;
		default:
			listener.onFail(-1, "mode error");
			return;
		}
		Chapter chapter = BookDataService.getBookChapterInfo(mContext, bookId, cid, servermode);
		if (chapter == null) {
			listener.onFail(-2, "network error");
			return;
		}
		// the server answers chapter id 0 past either end of the book
		if (chapter.getChapterID() == null || chapter.getChapterID().equals("0")) {
			listener.onFail(-3, "no chapter");
			return;
		}
		AkBookInfo info = new AkBookInfo();
		info.bookId = bookId;
		info.bookName = GetBookName(bookId);
		info.cId = chapter.getChapterID();
		info.cName = chapter.getChapterTitle();
		info.cContent = chapter.getChapterContent();
		listener.onComplete(0, 1, info);
	}

	/**
	 * Hint that the chapter next to chapterId will be read soon. This stand-in fetches every
	 * chapter on demand and keeps no cache, so there is nothing to prepare.
	 */
	public void bookBodyPrepare(String bookId, String chapterId, int mode) {
	}

	/**
	 * True when chapterId is the book's first chapter (blocking).
	 */
	public boolean catelogIsFirst(String bookId, String chapterId) {
		List<Chapter> chapters = BookDataService.getBookChapterTitleList(mContext, bookId);
		if (chapters == null || chapters.size() == 0) {
			return false;
		}
		return chapters.get(0).getChapterID().equals(chapterId);
	}

	/**
	 * The book's table of contents (blocking); null on error.
	 */
	public static AkChapterInfo[] chapterListGet(Context context, String bookId, int type) {
		List<Chapter> chapters = BookDataService.getBookChapterTitleList(context, bookId);
		if (chapters == null) {
			return null;
		}
		AkChapterInfo[] result = new AkChapterInfo[chapters.size()];
		for (int i = 0; i < chapters.size(); i++) {
			Chapter chapter = chapters.get(i);
			AkChapterInfo info = new AkChapterInfo();
			info.chapterId = chapter.getChapterID();
			info.chapterName = chapter.getChapterTitle();
			info.payStatus = chapter.isVip() ? 1 : 0;
			result[i] = info;
		}
		return result;
	}

	// the title the app stored when it opened the book
	private String GetBookName(String bookId) {
		BookInfo book = BookInfo.GetBookInfoByBookID(mContext, bookId);
		if (book == null) {
			return "";
		}
		return book.getBookTitle();
	}
}
