/*
 * Declares the operations a reading view calls on a page source: buying and updating purchase
 * state, bookmarks and the chapter list, starting or jumping within a book, painting a page at a
 * given size and margin, paging both ways, and alerts when no page exists.
 */
package com.dorvotra.read;

import android.os.Handler;

import com.dorvotra.entity.BookInfo;
import com.dorvotra.entity.BookMark;
import com.dorvotra.interfaces.IASKListener;

public interface IPageProvider {
	 void ShowBookBuy();
	 void UpdateBuyStatus(int balance,Boolean isBuyAll);
	 void ShowChapterBookMarkList();
	 void MakeBookMark();
	 Boolean CheckGetNextPageWhenNextpageNotPrepare();
	 void ReadBook(Integer chapterOffset,Integer byteOffset,Handler callback);
	 Object GetCurrentDisplay();
	 BookInfo GetCurrentBookInfo();
	 void updatePage(ReadPage wreadpage,int width,int height,int topmargin,Boolean ispaintBG);
	 void JumpToBookMark(BookMark bookmark);
	 void TurnToPrePage();
	 void UpdateCurrentLines();
	 void OnBookPageDisplay();
	 void GetThirdProviderBookChapters(String bookInfoID,IASKListener iASKListener);
	 void ShowSettingView();
	 void Alert_NoPrePage();
	 void Alert_NoNextPage();
	 boolean HasNextPage();
	 boolean HasPrePage();
}
