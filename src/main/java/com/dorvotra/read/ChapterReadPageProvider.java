/*
 * Supplies a book's text one chapter at a time: each chapter is fetched from local asset content
 * first and otherwise from the book data web service, then split into display lines. The current
 * chapter sits in chapter and the inherited Lines, while a background prefetch fills nextchapter
 * and nextlines. ChangeToNext promotes that prefetch, and ReadPre moves the old current chapter
 * into it. BeginReadBook or JumpToBookMark must load a chapter first, and results reach the reader
 * as messages on the inherited callback Handler.
 */
package com.dorvotra.read;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.view.View;

import com.dorvotra.activity.ChapterListBookMarkActivity;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.entity.ActionResult;
import com.dorvotra.entity.BookInfo;
import com.dorvotra.entity.BookMark;
import com.dorvotra.entity.BookReadSetting;
import com.dorvotra.entity.Chapter;
import com.dorvotra.interfaces.IASKListener;
import com.dorvotra.service.BookDataCacheService;
import com.dorvotra.utility.LeDuUtil;
import com.dorvotra.utility.MyLog;
import com.dorvotra.utility.NetStatus;
import com.dorvotra.webservice.BookDataService;

import java.util.Date;
import java.util.Vector;

public class ChapterReadPageProvider extends ReadPageProvider{
	
	private Chapter chapter;
	private Chapter nextchapter;
	private Vector<String> nextlines = new Vector<String>();
	private int chaptergettryflag = 0;
	private View poprootview;

	public ChapterReadPageProvider(Context ctx,BookInfo bookinfo,CommandHelper helper,View popview) {
		super(ctx,bookinfo,helper);
		poprootview = popview;
	}

	/**
	 * Prefetches the chapter after the current one and retries from onPostExecute on failure.
	 * AdvanceReadNext resets the counter to 0, so the first call makes it 1 and runs. A failure
	 * makes it 2 and runs again, and a second failure makes it 3 and stops, giving two attempts in
	 * all.
	 */
	private void readnextchapter(){
		chaptergettryflag ++;
		if(chaptergettryflag < 3 ){
			new AsyncTask<Object, Object, Boolean>()
			{
				@Override
				protected Boolean doInBackground(Object... params)
				{
					// Snapshot compared after the slow lookup, so a result for a chapter the
					// reader has already left is dropped; returning true then also stops retries.
					Chapter cur = chapter;
					if(cur == null){
						isnextchapterready = false;
						return false;
					}
					Chapter c = Chapter.getAssetContentPreNextChapter(ctx,bookinfo,bookinfo.getBookID(),cur.getChapterID(),true,bookinfo.getOrderNO());
					// noNextType records why no next chapter exists: OnLineNull while nothing is
					// found, OnLineOver when the server answers with chapter ID "0", and Other
					// once a chapter is ready.
					noNextType = NoNextTypeEnum.OnLineNull;
					if(c == null){
						c = BookDataService.getBookChapterInfo(ctx, bookinfo.getBookID(), cur.getChapterID(), 2);
						if(c != null && c.getChapterID().equalsIgnoreCase("0") ){
							c = null;
							noNextType = NoNextTypeEnum.OnLineOver;
						}
					}
					if(c == null){
						isnextchapterready = false;
						return false;
					}
					else{
						noNextType = NoNextTypeEnum.Other;
						Vector<String> lines = GetContentLines(c.getChapterContent(),application.getReadsetting().getLineWordCount());
						if(cur != chapter){
							return true;
						}
						nextlines = lines;
						nextchapter = c;
						isnextchapterready = true;
						return true;
					}
				}

				@Override
				protected void onPostExecute(Boolean result){
					super.onPostExecute(result);
					if(!result){
						readnextchapter();
					}
				}
			}.execute();
		}
	}

	@Override
	public void AdvanceReadNext(){
		chaptergettryflag = 0;
		readnextchapter();
	}

	@Override
	public void BeginReadBook(){
		MyLog.e("watch5","a");
		new AsyncTask<Object,Object,Chapter>(){
			@Override
			protected Chapter doInBackground(Object... params){
				Chapter openchapter = null;
				MyLog.e("watch5","b");
				// A last-read ID of 0 starts from chapter "0" through the neighbour lookup; any
				// other ID fetches that exact chapter, first locally and then from the service.
				Integer fristChapterId = bookinfo.getBookLastReadChaperIDInteger();
				MyLog.e("watch5","b1");
				if (fristChapterId == 0) {
					MyLog.e("watch5","b2");
					openchapter = Chapter.getAssetContentPreNextChapter(ctx,bookinfo,bookinfo.getBookID(),"0", true,bookinfo.getOrderNO());
					MyLog.e("watch5","b3");
					if(openchapter == null){
						MyLog.e("watch5","b4");
						openchapter = BookDataService.getBookChapterInfo(ctx, bookinfo.getBookID(), "0", 2);
						MyLog.e("watch5","b5");
					}
				} else {
					MyLog.e("watch5","b6");
					openchapter = Chapter.GetAssetContentChapter(ctx, bookinfo,
							bookinfo.getBookID(), "" + fristChapterId,
							bookinfo.getOrderNO());
					MyLog.e("watch5","b7");
					if (openchapter == null) {
						MyLog.e("watch5","b8");
						openchapter = BookDataService.getBookChapterInfo(ctx,
								bookinfo.getBookID(), fristChapterId.toString(),
								0);
						MyLog.e("watch5","b9");
					}
				}
				MyLog.e("watch5","c");
				return openchapter;
			}

			@Override
			protected void onPostExecute(Chapter result){
				super.onPostExecute(result);
				MyLog.e("watch5","d");
				if (result == null) {
					callback.sendEmptyMessage(ReadView.READVIEW_MESSAGE_FIRSTPAGELOADFAIL);
				}
				else
				{
					chapter = result;
					// A chapter with empty content sends neither the loaded nor the failed message
					// and starts no prefetch.
					if(!chapter.getChapterContent().equalsIgnoreCase("") ){
						MyLog.e("watch5","e");
						Lines = GetContentLines(result.getChapterContent(),
								application.getReadsetting()
										.getLineWordCount());
						callback.sendEmptyMessage(ReadView.READVIEW_MESSAGE_FIRSTPAGELOADED);
						
						// After the first page is announced, a cache job of type Others is queued
						// for the book and the next chapter is prefetched.
						BookDataCacheService dbs = new BookDataCacheService();
						BookDataCacheService.BookDataCacheItem dbitem = dbs.new BookDataCacheItem();
						dbitem.bookid = bookinfo.getBookID();
						dbitem.cachetype = LeDuUtil.BookDataCacheTypeEnum.Others;
						
						helper.StartCacheBook(dbitem);
						
						MyLog.e("watch5","f");
						AdvanceReadNext();
						MyLog.e("watch5","g");
					}
				}
			}
		}.execute();
	}

	@Override
	public Boolean ChangeToNext(){
		// Promotes the prefetched chapter only when a prefetch has completed; otherwise the
		// current chapter stays and nothing is fetched. True is returned either way.
		if(nextchapter != null && nextlines != null){
			chapter = nextchapter;
			Lines = nextlines;
			nextchapter = null;
			nextlines = null;
			AdvanceReadNext();
		}
		return true; 
	}

	@Override
	public Boolean CheckGetNextPageWhenNextpageNotPrepare(){
		// Always returns false and only adjusts state. Offline it sets noNextType to OnLineNull.
		// Online it starts a new prefetch, unless one is already under way or the server said the
		// book has ended. readnextchapter overwrites BusyGetNext once its lookup runs, which lets
		// a later call fetch again.
		if(!NetStatus.isNetworkAvailable(ctx)){
			NoNextTypeEnum temp = noNextType;
			noNextType = NoNextTypeEnum.OnLineNull;
			if(temp == NoNextTypeEnum.OnLineNull){
				return false;
			}
		}
		else if(noNextType != NoNextTypeEnum.BusyGetNext && noNextType != NoNextTypeEnum.OnLineOver){
			noNextType = NoNextTypeEnum.BusyGetNext;
			AdvanceReadNext();
		}
		return false;
	}

	@Override
	public Boolean CheckHasBuy(){
		// No loaded chapter counts as bought; only a VIP chapter not yet bought reports false.
		if(chapter == null){
			return true;
		}
		if(chapter.isVip() && !chapter.isHasBuy()){
			return false;
		}
		else{
			return true;
		}
	}

	@Override
	public Boolean CheckHasNextPage(){
		return true;
	}

	@Override
	public void DrawTopInfo(Canvas canvas,Paint newpaint){
		float y = BookReadSetting.GetFontDisplayPoint(newpaint,application.getReadsetting().getTopMargin(),
		application.getReadsetting().getInfoFontHeight());
		
		// The book title is fitted to half the view width and drawn at the left margin. The
		// chapter title is right-aligned against the other margin: with width 720, side margin 20
		// and a 100-pixel title, x is 600.
		String tmpbname = LeDuUtil.GetFortmatBookName(bookinfo.getBookTitle(),Float.valueOf(String.valueOf(1.0 * width / 2)), newpaint,true);
		float x = application.getReadsetting().getSideMargin();
		canvas.drawText(tmpbname, x, y, newpaint);
		
		if(chapter != null){
			float chapterwidth = newpaint.measureText(chapter.getChapterTitle());
			x = width- application.getReadsetting().getSideMargin() -chapterwidth;
			canvas.drawText(chapter.getChapterTitle(), x,y, newpaint);
		}
	}

	@Override
	public Object GetCurrentDisplay(){
		return chapter;
	}

	@Override
	public float GetReadingProgress(){
		// Percentage of lines up to PageEndLine, rounded to two decimals: 37 of 120 lines gives
		// 30.8333, round(3083.33) is 3083, so 30.83. Reaching the last line returns exactly 100,
		// which also covers PageEndLine 0 with no lines.
		float r = PageEndLine*100*1.0f/Lines.size();
		float y = Math.round(r*100)/100.0f;
		if(PageEndLine == Lines.size()){
			return 100;
		}
		else{
			return y;
		}
	}

	@Override
	public void GetThirdProviderBookChapters(String bookid, IASKListener listener){
		
	}

	@Override
	public boolean IsAdvanceRead(){
		return true;
	}

	@Override
	public void JumpToBookMark(BookMark mark){
		final String chapterid =mark.getChapterID();
		
		new AsyncTask<Object, Object, Chapter>(){

			@Override
			protected Chapter doInBackground(Object... params){
				// The chapter field is assigned only in onPostExecute, on the UI thread.
				Chapter c = Chapter.GetAssetContentChapter(ctx, bookinfo, bookinfo.getBookID(), chapterid, bookinfo.getOrderNO());
				if(c == null){
					c = BookDataService.getBookChapterInfo(ctx, bookinfo.getBookID(), chapterid, 0);
				}
				return c;
			}

			@Override
			protected void onPostExecute(Chapter result){
				super.onPostExecute(result);
				if(result == null){
					callback.sendEmptyMessage(ReadView.READVIEW_MESSAGE_GETBOOKCONTENTDISPLAYFAIL);
				}
				else{
					// A jump replaces the current chapter and discards any prefetched one, which
					// belonged to the old position. Empty content leaves Lines unchanged and sends
					// no message.
					chapter = result;
					nextchapter = null;
					nextlines = null;
					isnextchapterready = false;
					if(!chapter.getChapterContent().equalsIgnoreCase("") ){
						Lines = GetContentLines(result.getChapterContent(), application.getReadsetting().getLineWordCount());
						callback.sendEmptyMessage(ReadView.READVIEW_MESSAGE_UPDATEREADVIEW);
						AdvanceReadNext();
					}
				}
			}
		}.execute();
	}

	@Override
	public void LogBookLastReadInfo(){
		// Saves the reading position on a separate thread, swallowing any error. The last-read
		// chapter moves only to a chapter the user may read, but the last-read date is refreshed
		// for any loaded chapter.
		Thread t = new Thread(new Runnable(){
			@Override
			public void run(){
				try{
					if (chapter != null) {
						if(!chapter.isVip() || chapter.isHasBuy()){
							bookinfo.setLastReadChapterID(chapter.getChapterID());
						}
						bookinfo.setLastReadDate(new java.util.Date(System
								.currentTimeMillis()));
						bookinfo.UpdateElement(ctx);
					}
				}catch(Exception ex){
				}
			}
		});
		t.start();
	}

	@Override
	public void MakeBookMark(){
		// Captured before the background task starts, so the mark names the chapter shown when it
		// was requested even if chapter changes meanwhile. The mark stores offset "0" and the
		// inherited firsttwolines as its keywords.
		final Chapter bmchapter = chapter;
		if(bmchapter == null){
			callback.sendEmptyMessage(ReadView.READVIEW_MESSAGE_MAKEBOOKMARKFAIL);
		}
		else{
			new AsyncTask<Object, Object, Boolean>(){
				@Override
				protected Boolean doInBackground(Object... params){
					Boolean result = false;
					try{
						BookMark mark = new BookMark();
						mark.setBookInfoID(String.valueOf(bookinfo.getObjectid()));
						mark.setBookID(bookinfo.getBookID());
						mark.setBookTitle(bookinfo.getBookTitle());
						mark.setChapterID(bmchapter.getChapterID());
						mark.setChapterTitle(bmchapter.getChapterTitle());
						mark.setOffset("0");
						mark.setOffset_keywords(firsttwolines);
						mark.setReadDate(LeDuUtil.getDateString(new Date()));
						result = mark.UpdateElement(ctx);
					}
					catch(Exception ex){
						result = false;
					}
					return result;
				}

				@Override
				protected void onPostExecute(Boolean result){
					super.onPostExecute(result);
					if(result){
						callback.sendEmptyMessage(ReadView.READVIEW_MESSAGE_MAKEBOOKMARKSUCCESS);
					}
					else{
						callback.sendEmptyMessage(ReadView.READVIEW_MESSAGE_MAKEBOOKMARKFAIL);
					}
				}
			}.execute();
		}
	}

	@Override
	public void OnBookPageDisplay(){
		// Nothing is reported or cached when no chapter is loaded or its content is empty or
		// equals the literal tested here. Otherwise the read is reported in the background, with
		// its result ignored, and a chapter cache job is queued.
		if(chapter == null || chapter.getChapterContent().equalsIgnoreCase("") || chapter.getChapterContent().equalsIgnoreCase("未知")){
		}
		else{
			try{
				new AsyncTask<Object, Object, ActionResult>(){
					@Override
					protected ActionResult doInBackground(Object... params){
						ActionResult ar = BookDataService.ReportBookChapterRead(ctx, 0, bookinfo.getBookID(), chapter.getChapterID());
						return ar;
					}
				}.execute();
			}catch(Exception ex){}
			
			BookDataCacheService dbs = new BookDataCacheService();
			BookDataCacheService.BookDataCacheItem dbitem = dbs.new BookDataCacheItem();
			dbitem.bookid = bookinfo.getBookID();
			dbitem.cachetype = LeDuUtil.BookDataCacheTypeEnum.chapter;
			dbitem.chapter = chapter;
			helper.StartCacheBook(dbitem);
		}
	}

	@Override
	public Boolean ReadNext(){
		return false;
	}

	@Override
	public void ReadPre(){
		if(bookinfo == null || chapter == null){
			isonchangeprepage = false;
			isnextchapterready = false;
			callback.sendEmptyMessage(ReadView.READVIEW_MESSAGE_GETPRECONTENTFAIL);
			return;
		}
		new AsyncTask<Object, Object, Chapter>(){
			@Override
			protected Chapter doInBackground(Object... params){
				Chapter c = null;
				c = Chapter.getAssetContentPreNextChapter(ctx,bookinfo,bookinfo.getBookID(),chapter.getChapterID(),false,bookinfo.getOrderNO());
				if(c == null){
					c = BookDataService.getBookChapterInfo(ctx, bookinfo.getBookID(), chapter.getChapterID(), 1);
				}
				// Only a previous chapter with a positive ID is accepted. It becomes current, and
				// the old current chapter with its lines becomes the prefetched next one, so going
				// forward again needs no fetch; this swap runs on the background thread.
				if(c != null && Integer.parseInt(c.getChapterID()) > 0 ){
					Chapter tp = chapter;
					Vector<String> tpl = Lines;
					chapter = c;
					Lines = GetContentLines(c.getChapterContent(),application.getReadsetting().getLineWordCount());
					nextchapter = tp;
					nextlines = tpl;
					isnextchapterready = true;
				}
				return c;
			}

			@Override
			protected void onPostExecute(Chapter result){
				super.onPostExecute(result);
				isonchangeprepage = false;
				if(callback != null){
					if(result != null){
						// A fetched chapter with ID 0 or less means there is no earlier chapter.
						if(Integer.parseInt(result.getChapterID()) > 0 ){
							callback.sendEmptyMessage(ReadView.READVIEW_MESSAGE_SHOWPAGEONDOWNLOADFINSH);
						}
						else{
							callback.sendEmptyMessage(ReadView.READVIEW_MESSAGE_NOPRECONTENT);
						}
					}
					else{
						callback.sendEmptyMessage(ReadView.READVIEW_MESSAGE_GETPRECONTENTFAIL);
					}
				}
			}
		}.execute();
	}

	@Override
	public void ShowBuyPopup(){
		CommandHelper h=new CommandHelper(ctx, poprootview,callback);
		h.ShowBuyPop(chapter);
	}

	@Override
	public void ShowChapterBookMarkList(){
		// ctx must be an Activity, since the result comes back to its onActivityResult under the
		// request code below.
		Intent intent = new Intent(ctx,ChapterListBookMarkActivity.class);
		intent.putExtra("BookID", bookinfo.getBookID());
		((Activity) ctx).startActivityForResult(intent,10000072);
	}

	@Override
	public void UpdateBuyStatus(int money, Boolean buyNext){
		try{
			// Marks the current chapter bought. The prefetched chapter is marked too when the
			// price type is 1 and buyNext is set, or whenever the price type is 2. A negative
			// money value leaves the stored balance unchanged, and errors are swallowed.
			if (chapter != null){
				if(chapter != null){
					chapter.setHasBuy(true);
				}
				if(chapter.getPriceType() == 1 &&  buyNext && nextchapter != null){
					//订阅全部
					nextchapter.setHasBuy(true);
				}
				if(chapter.getPriceType() == 2 &&  nextchapter != null){
					nextchapter.setHasBuy(true);
				}
				if(money >= 0){
					application.GetUserInfo(ctx).setUserMoney(String.valueOf(money));
				}
				try{
					BookDataCacheService dbs = new BookDataCacheService();
					BookDataCacheService.BookDataCacheItem dbitem = dbs.new BookDataCacheItem();
					dbitem.bookid = bookinfo.getBookID();
					dbitem.cachetype = LeDuUtil.BookDataCacheTypeEnum.buychapters;
					helper.StartCacheBook(dbitem);
				}catch(Exception ex){}
			}
		}catch(Exception ex){}
	}

	@Override
	public void UpdateCurrentLines(){
		// Settings are reloaded first so the lines are re-split with the current line word count;
		// a chapter must already be loaded.
		application.getReadsetting().UpdateSetting(ctx);
		Lines = GetContentLines(chapter.getChapterContent(),application.getReadsetting().getLineWordCount());
	}

}
