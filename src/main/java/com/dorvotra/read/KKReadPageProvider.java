/*
 * Supplies chapter text from an external book service to the reader and keeps one chapter ahead
 * ready. BeginReadBook binds the service, fetches the last read chapter (passing null when none is
 * stored), splits it into Lines and starts AdvanceReadNext, which fills nextchapter and nextlines.
 * Fetches run on new threads, and each content result is posted to handler before chapter, Lines
 * or the next-chapter fields change; the reader is then told through callback messages.
 * ChangeToNext and ReadPre move the chapter window forward and back, JumpToBookMark replaces it,
 * and bookmarks, progress saving and read reports use the current chapter. AdvanceReadNext and
 * ReadPre do nothing until a binding method has set bookService.
 */
package com.dorvotra.read;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import cn.tormedex.sdk.AkBookInfo;
import cn.tormedex.sdk.AkBookService;
import cn.tormedex.sdk.AkChapterInfo;
import cn.tormedex.sdk.AkListenerCall;

import com.dorvotra.activity.ChapterListBookMarkActivity;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.entity.ActionResult;
import com.dorvotra.entity.BookInfo;
import com.dorvotra.entity.BookMark;
import com.dorvotra.entity.BookReadSetting;
import com.dorvotra.entity.Chapter;
import com.dorvotra.interfaces.IASKListener;
import com.dorvotra.utility.LeDuUtil;
import com.dorvotra.utility.NetStatus;
import com.dorvotra.webservice.BookDataService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class KKReadPageProvider extends ReadPageProvider {
        /**
         * 构造函数
         * @param context
         * @param bookinfo
         * @param callback
         */
        public KKReadPageProvider(Context context, BookInfo bookinfo,
                                  CommandHelper callback) {
                super(context, bookinfo, callback);
        }

        /**
         * Chapter whose text is split into Lines; it is replaced on the handler thread by each
         * load, jump, backward move or ChangeToNext.
         */
        private Chapter chapter;
        /**
         * Prefetched following chapter, or the chapter just left after ReadPre; null when nothing
         * is waiting.
         */
        private Chapter nextchapter;
        
        /**
         * Lines of nextchapter, split with the same line word count as Lines so they can be
         * swapped in directly.
         */
        private Vector<String> nextlines = new Vector<String>();
        
        AkBookInfo mDocCur = null;
        /**
         * Created by BeginReadBook, GetThirdProviderBookChapters or JumpToBookMark; the fetch
         * callbacks recheck it for null before using results.
         */
        AkBookService bookService;
        /**
         * Created with the provider, so runnables posted to it run on the thread that constructed
         * the provider, which keeps field changes off the fetch threads.
         */
        Handler handler = new Handler();
        
        @Override
        public void DrawTopInfo(Canvas canvas, Paint paint) {
                // The baseline is derived from the top margin and info font height, so both titles
                // share one line.
                float y= BookReadSetting.GetFontDisplayPoint(paint, this.application.getReadsetting().getTopMargin(), this.application.getReadsetting().getInfoFontHeight());
                
		// The book title is trimmed to half the view width and drawn from the left side margin.
		canvas.drawText(LeDuUtil.GetFortmatBookName(this.bookinfo.getBookTitle(),
							Float.valueOf(String.valueOf(1.0 * this.width / 2)),
							paint, true),
							this.application.getReadsetting().getSideMargin(), y, paint);

                if (this.chapter != null)
                {
        		// The chapter title is right-aligned by measuring it: with width 720, side margin
        		// 20 and a title 150 wide, drawing starts at x 550.
        		float x = paint.measureText(this.chapter.getChapterTitle());
                    canvas.drawText(this.chapter.getChapterTitle(), this.width - this.application.getReadsetting().getSideMargin() - x, y, paint);
                }
		
        }
	
    	/**
    	 * 获取阅读进度
    	 * @return
    	 */
        @Override
        public float GetReadingProgress() {
        	// Percentage rounded to two decimals: PageEndLine 37 of 120 lines gives 3700/120 =
        	// 30.833, times 100 is 3083.3, rounded to 3083, divided by 100 is 30.83.
        	float precnt = Math.round(PageEndLine * 100 * 1f / Lines.size() * 100f) / 100f;
        	// The last page reports exactly 100 rather than a rounded value; with empty Lines and
        	// PageEndLine 0 this also returns 100, since the float division does not throw.
        	if(PageEndLine == Lines.size())
        	{
        		return 100f;
        	}
        	return precnt;
        }

    	/**
    	 * 自动预读下一章节内容
    	 */
	public void AdvanceReadNext()                                                   
	{	
            
            if (bookService == null) return;
            if (this.chapter == null) return;
            // The chapter is captured so the handler runnable can tell whether the reader moved on
            // while the fetch ran.
            final Chapter cur = this.chapter;
            new Thread(new Runnable() {
            public void run() { 
                // The fetch is keyed on the current chapter ID with mode 2; the returned chapter
                // becomes nextchapter.
                bookService.bookBodyGet(bookinfo.getBookID(),cur.getChapterID(), 2, new AkListenerCall() {
                public void onComplete(int callId, int mId, Object result) {
                    // Only mId 1 carries content; other completions leave the next-chapter fields
                    // as they were.
                    if (1 != mId) {
                        return;
                    }
                    AkBookInfo m = (AkBookInfo)result;
            
                    if (m != null && !TextUtils.isEmpty(m.cContent) && bookService != null) {
                        final AkBookInfo result1 = m;
           
                        handler.post(new Runnable() {                              
                            public void run() {
                                // A result for a chapter that is no longer shown is dropped.
                                if (cur != chapter) return;
                                bookinfo.setBookTitle(result1.bookName);
                                Chapter chap = new Chapter();
                                chap.setChapterTitle(result1.cName);
                                chap.setChapterID(result1.cId);
                                chap.setChapterContent(LeDuUtil.GetFormatTXTContent(result1.cContent));
                                // Splitting happens here, once, so ChangeToNext can swap the lines
                                // in without re-splitting.
                                nextlines = GetContentLines(chap.getChapterContent(), application.getReadsetting().getLineWordCount());
                                
                                nextchapter = chap;
                                
                                if(bookService != null)
                                {
                                    // The service is asked to prepare the chapter after the
                                    // fetched one, in the same mode 2 used for prefetching.
                                    bookService.bookBodyPrepare(result1.bookId, result1.cId, 2);
                                    
                                    // The ready flag is only set once both nextchapter and
                                    // nextlines are assigned.
                                    isnextchapterready = true;
                                    
                                    return;
                                }
                                
                            }
                            
                        });
                    }
                    
                    
                }

                // A failed prefetch only clears the ready flag; the current chapter and Lines are
                // untouched.
                public void onFail(int errCode, String err) {
                    
                        isnextchapterready = false;
                        return;
                }
                });
            }
        }).start();
                
        }

	/**
	 * 开始阅读函数
	 */
	public void BeginReadBook() {
            
		// A new service is created on each call, replacing any earlier one held in bookService.
		bookService = new AkBookService(ctx);
                
		// Content can only be fetched after binding completes, so the whole first load runs inside
		// this callback.
		bookService.bind(new AkListenerCall() {
			
                public void onComplete(int callId, int mId, Object result) {
                
                    if (1 != mId) 
                    {
                        return;
                    }
                    
                    // A stored chapter ID of "" or "0" is treated as no saved position and passed
                    // to the service as null.
                    final String chapterId = (bookinfo.getLastReadChapterID().equalsIgnoreCase("") || bookinfo.getLastReadChapterID().equalsIgnoreCase("0"))?null:bookinfo.getLastReadChapterID();
                    new Thread(new Runnable() {
            public void run() { 
                bookService.bookBodyGet(bookinfo.getBookID(),chapterId, 1, new AkListenerCall() {
                public void onComplete(int callId, int mId, Object result) {
                    if (1 != mId) {
                        return;
                    }
                    AkBookInfo m = (AkBookInfo)result;
            
                    if (m != null && !TextUtils.isEmpty(m.cContent) && bookService != null) {
                        final AkBookInfo result1 = m;
           
                        handler.post(new Runnable() {                              
                            public void run() {
                                bookinfo.setBookTitle(result1.bookName);
                                chapter = new Chapter();
                                chapter.setChapterTitle(result1.cName);
                                chapter.setChapterID(result1.cId);
                                chapter.setChapterContent(LeDuUtil.GetFormatTXTContent(result1.cContent));
                                // Lines is filled before the first-page message below, so the view
                                // finds text when it handles that message.
                                Lines = GetContentLines(chapter.getChapterContent(), application.getReadsetting().getLineWordCount());
                                
                                if(bookService != null)
                                {
                                    // Preparing the following chapter and calling AdvanceReadNext
                                    // make the next chapter ready before the reader reaches the
                                    // end of this one.
                                    bookService.bookBodyPrepare(result1.bookId, result1.cId, 2);
                                    
                                    AdvanceReadNext();
                                    callback.sendEmptyMessage(ReadView.READVIEW_MESSAGE_FIRSTPAGELOADED);
                                    return;
                                }
                                
                            }
                            
                        });
                    }
                    
                }

                public void onFail(int errCode, String err) {
                    
                        // A failed fetch is reported with the same message as a failed bind, so
                        // the reader handles both alike.
                        callback.sendEmptyMessage(ReadView.READVIEW_MESSAGE_FIRSTPAGELOADFAIL);
                        return;
                }
            });
        }
    }).start();
                }

                // A failed bind is reported to the reader with the failed notification.
                public void onFail(int errCode, String err) {
                    callback.sendEmptyMessage(ReadView.READVIEW_MESSAGE_FIRSTPAGELOADFAIL);
                }
            });
        }
	


	/**
	 * 切换到下一章节
	 * 
	 * @return
	 */
	public Boolean ChangeToNext() {
            
		// With nothing prefetched the current chapter stays and the method still returns true.
		if (nextchapter == null || nextlines == null) {
			return true;
		}
		// The prefetched chapter and its lines are moved together so Lines always matches chapter.
		this.chapter = nextchapter;
                this.Lines = nextlines;
		
                
		// The slot is emptied so the same chapter cannot be swapped in twice; AdvanceReadNext
		// refills it asynchronously.
		this.nextchapter = null;
                this.nextlines = null;
                
                this.AdvanceReadNext();
		return true;
	}

	@Override
	public Boolean CheckGetNextPageWhenNextpageNotPrepare() {
		// Without a network the state becomes OnLineNull and no fetch is started.
		if (!NetStatus.isNetworkAvailable(ctx)) {
			noNextType = NoNextTypeEnum.OnLineNull;
			return false;
		}
		// While a fetch is busy or the book is marked over, repeated calls start no further fetch.
		if (noNextType == NoNextTypeEnum.BusyGetNext
				|| noNextType == NoNextTypeEnum.OnLineOver) {
			return false;
		}

		// The busy state is set before the fetch starts, so a call arriving in the meantime
		// returns at the check above.
		noNextType = NoNextTypeEnum.BusyGetNext;
		this.AdvanceReadNext();
		// The result is false in every case; the next page arrives later through the prefetch.
		return false;

	}

	/**
	 * 检查是否已购买
	 */
	@Override
	public Boolean CheckHasBuy() {
		// No purchase gate: every chapter is treated as bought.
		return true;
	}
	
	/**
	 * 检查是否可继续阅读下一页
	 */
	@Override
	public Boolean CheckHasNextPage() {
		// Same state handling as CheckGetNextPageWhenNextpageNotPrepare: offline, busy or over
		// returns false without a new fetch, otherwise it marks busy and prefetches.
		if (!NetStatus.isNetworkAvailable(ctx)) {
	            noNextType = NoNextTypeEnum.OnLineNull;
	            return false;
	        }
	        if (noNextType == NoNextTypeEnum.BusyGetNext
	                || noNextType == NoNextTypeEnum.OnLineOver) {
	            return false;
	        }

	        noNextType = NoNextTypeEnum.BusyGetNext;
	        this.AdvanceReadNext();
	        return false;
		
	}

	/**
	 * 获取当前显示的内容
	 * 
	 * @return
	 */
	@Override
	public Object GetCurrentDisplay() {
		return null;
	}

	/**
         * 获取第三方在线阅读的 图书章节信息
         * @param bookid
         * @param listener
         */
	public void GetThirdProviderBookChapters(String bookid, final IASKListener listener)
	{
		bookService = new AkBookService(ctx);
                
		bookService.bind(new AkListenerCall() {
                public void onComplete(int callId, int mId, Object result) {
                    
                    if (1 != mId) {
                        return;
                    }
                    new Thread(new Runnable() {
                        public void run(){
                            try {
                                // The chapter list is fetched for this provider's book on the
                                // worker thread, so the listener is called from that thread as
                                // well.
                                AkChapterInfo[] list = AkBookService.chapterListGet(ctx,bookinfo.getBookID(), 1);
                                List<Chapter> chaps = new ArrayList<Chapter>();
                                // A null list and any exception thrown below both end in OnError
                                // with code 0.
                                if (list == null){
                                    listener.OnError(0, "书籍章节列表获取错误");
                                } else{
                                    for(AkChapterInfo mCa : list){
                                        Chapter chap = new Chapter();

                                        chap.setBookid(bookinfo.getBookID());
                                        chap.setChapterID(mCa.chapterId);
                                        chap.setChapterTitle(mCa.chapterName);
                                        // payStatus 0 marks a free chapter; any other value marks
                                        // it VIP.
                                        if(mCa.payStatus == 0){
                                            chap.setVip(false);
                                        }else{
                                            chap.setVip(true);
                                        }
                                        chaps.add(chap);
                                    }


                                    // The listener receives the whole mapped list at once, in the
                                    // order the service returned it.
                                    listener.OnComplete(0,1,chaps );
                                }

                            } catch (Exception e) {
                                listener.OnError(0, "书籍章节列表获取错误");
                            }
                        }
                    }).start();
                }
		
                public void onFail(int errCode, String err) {
                    // A failed bind reaches the listener as an error; no list fetch is attempted.
                    listener.OnError(0, "书籍服务打开错误");
                }
            });
	}
	/**
	 * 是否是提前读取的
	 */
	@Override
	public boolean IsAdvanceRead() {
            
            // True tells the base reader that this provider loads the next chapter ahead of time.
            return true;
	}

	/**
	 * 跳转到书签所在章节
	 */
	@Override
	public void JumpToBookMark(BookMark mark) {
		// Only the chapter ID is taken from the mark; the page opens at the start of that chapter.
		final String chapterid = mark.getChapterID();
		// An already bound service is reused; otherwise the service is bound first and the same
		// fetch runs in the bind callback.
		if (bookService != null) {
			new Thread(new Runnable() {
				public void run() {
					bookService.bookBodyGet(bookinfo.getBookID(), chapterid, 1, new AkListenerCall() {
						public void onComplete(int callId, int mId, Object result) {
							if (1 != mId) {
								return;
							}
							AkBookInfo m = (AkBookInfo) result;

							if (m != null && !TextUtils.isEmpty(m.cContent) && bookService != null) {
								final AkBookInfo result1 = m;

								handler.post(new Runnable() {
									public void run() {
										bookinfo.setBookTitle(result1.bookName);
										chapter = new Chapter();
										chapter.setChapterTitle(result1.cName);
										chapter.setChapterID(result1.cId);
										chapter.setChapterContent(LeDuUtil.GetFormatTXTContent(result1.cContent));
										Lines = GetContentLines(chapter.getChapterContent(), application.getReadsetting().getLineWordCount());
										// The prefetched chapter belongs to the old position, so
										// it is dropped and the ready flag cleared before a new
										// prefetch starts.
										nextchapter = null;
										isnextchapterready = false;

										if (bookService != null) {
											bookService.bookBodyPrepare(result1.bookId, result1.cId, 2);

											AdvanceReadNext();
											// The view is refreshed only after the new chapter and
											// its lines are in place.
											callback.sendEmptyMessage(ReadView.READVIEW_MESSAGE_UPDATEREADVIEW);
										}
									}
								});
							}
						}

						public void onFail(int errCode, String err) {
							callback.sendEmptyMessage(ReadView.READVIEW_MESSAGE_GETBOOKCONTENTDISPLAYFAIL);
						}
					});
				}
			}).start();
		} else {
			// This branch mirrors the one above, adding the bind step; both apply the result in
			// the same way.
			bookService = new AkBookService(ctx);

			bookService.bind(new AkListenerCall() {
				public void onComplete(int callId, int mId, Object result) {
					if (1 != mId) {
						return;
					}
					new Thread(new Runnable() {
						public void run() {
							bookService.bookBodyGet(bookinfo.getBookID(), chapterid, 1, new AkListenerCall() {
								public void onComplete(int callId, int mId, Object result) {
									if (1 != mId) {
										return;
									}
									AkBookInfo m = (AkBookInfo) result;

									if (m != null && !TextUtils.isEmpty(m.cContent) && bookService != null) {
										final AkBookInfo result1 = m;

										handler.post(new Runnable() {
											public void run() {
												bookinfo.setBookTitle(result1.bookName);
												chapter = new Chapter();
												chapter.setChapterTitle(result1.cName);
												chapter.setChapterID(result1.cId);
												chapter.setChapterContent(LeDuUtil.GetFormatTXTContent(result1.cContent));
												Lines = GetContentLines(chapter.getChapterContent(), application.getReadsetting().getLineWordCount());
												nextchapter = null;
												isnextchapterready = false;

												if (bookService != null) {
													bookService.bookBodyPrepare(result1.bookId, result1.cId, 2);

													AdvanceReadNext();
													callback.sendEmptyMessage(ReadView.READVIEW_MESSAGE_UPDATEREADVIEW);
												}
											}
										});
									}
								}

								public void onFail(int errCode, String err) {
									callback.sendEmptyMessage(ReadView.READVIEW_MESSAGE_GETBOOKCONTENTDISPLAYFAIL);
								}
							});
						}
					}).start();
				}

				public void onFail(int errCode, String err) {
					/* ignore the error */
				}
			});
		}
	}

	/**
	 * 生成书签，结果通过callback通知
	 */
	@Override
	public void MakeBookMark() {
            // The chapter is captured before the background work so a chapter change during saving
            // cannot alter the mark.
            final Chapter bmchapter = this.chapter;
            // With no chapter loaded, failure is reported at once and nothing is saved.
            if(bmchapter == null)
            {
                this.callback.sendEmptyMessage(ReadView.READVIEW_MESSAGE_MAKEBOOKMARKFAIL);//书签生成失败
                return;
            }
            new AsyncTask<Object, Object, Boolean>() {

		@Override
		protected Boolean doInBackground(Object... params) {
                    Boolean issuc = false;
                    try {
                        BookMark mark = new BookMark();
                        mark.setBookInfoID(String.valueOf(bookinfo
                                        .getObjectid()));
                        mark.setBookID(bookinfo.getBookID());
                        mark.setBookTitle(bookinfo.getBookTitle());
                        mark.setChapterID(bmchapter.getChapterID());
                        mark.setChapterTitle(bmchapter
                                        .getChapterTitle());

                        // The offset is fixed at "0"; the position within the chapter is kept only
                        // as the first two lines of text.
                        mark.setOffset("0");
                        mark.setOffset_keywords(firsttwolines);
                        mark.setReadDate(LeDuUtil.getDateString(new Date()));
                        // Any exception while building or saving the mark becomes a false result.
                        issuc = mark.UpdateElement(ctx);
                        } catch (Exception e) {
                        issuc = false;
                    }
                     return issuc;
                }

                @Override
                protected void onPostExecute(Boolean result) {
        		super.onPostExecute(result);
        		// onPostExecute runs on the UI thread, so the success or failure message follows
        		// the save.
        		if (result) {
        			callback.sendEmptyMessage(ReadView.READVIEW_MESSAGE_MAKEBOOKMARKSUCCESS);
        		} else {
        			callback.sendEmptyMessage(ReadView.READVIEW_MESSAGE_MAKEBOOKMARKFAIL);
        		}
        		

                }
            }.execute();            
	}

	/**
	 * 当书籍页显示时（即开始阅读，或切换页时）
	 */
	@Override
	public void OnBookPageDisplay() {
		
		// No report is sent before a chapter is loaded.
		if (chapter == null) return;
		
		// Chapters whose content is empty or the placeholder text "未知" are not reported as read.
		if (chapter.getChapterContent().equalsIgnoreCase("") || chapter.getChapterContent().equalsIgnoreCase("未知")) return;
		try {
            // The report runs in the background and its result is not used; an exception thrown
            // while starting the task is swallowed.
            new AsyncTask<Object, Object, ActionResult>() {

                @Override
                protected ActionResult doInBackground(Object... params) {
                    ActionResult result = BookDataService.ReportBookChapterRead(ctx, bookinfo.getBookType(),
                                    bookinfo.getBookID(), chapter.getChapterID());
                    return result;
                }
            }.execute();
		} catch (Exception e) {
			
		}
	}
	
	@Override
	public void ReadPre() {
                
		// Both the service and a current chapter are needed to find the preceding chapter.
		if (bookService == null) return;
		if (this.chapter == null) return;
                new Thread(new Runnable() {
                public void run() {
			
                        // At the first chapter the busy flag is cleared and the reader is told
                        // there is no earlier content, without a fetch.
                        if (bookService.catelogIsFirst(bookinfo.getBookID(),chapter.getChapterID())) {
				isonchangeprepage = false;
				callback.sendEmptyMessage(ReadView.READVIEW_MESSAGE_NOPRECONTENT);
				return;
			}

			// Mode 3 with the current chapter ID yields the chapter before it.
			bookService.bookBodyGet(bookinfo.getBookID(),chapter.getChapterID(), 3, new AkListenerCall() {
				public void onComplete(int callId, int mId, Object result) {
					// A completion without mId 1 clears the busy flag and reports failure, so the
					// reader is not left waiting.
					if (1 != mId) {
						isonchangeprepage = false;
						callback.sendEmptyMessage(ReadView.READVIEW_MESSAGE_GETPRECONTENTFAIL);
						return;
					}
					AkBookInfo m = (AkBookInfo) result;

					// Empty content counts as a failure and clears the busy flag.
					if (m == null || TextUtils.isEmpty(m.cContent) || bookService == null)
					{
						isonchangeprepage = false;
						callback.sendEmptyMessage(ReadView.READVIEW_MESSAGE_GETPRECONTENTFAIL);
						return;
					}
					final AkBookInfo result1 = m;

					handler.post(new Runnable() {
						public void run() {
							bookinfo.setBookTitle(result1.bookName);
							// The current chapter and lines are kept so they can become the next
							// chapter after the swap.
							Chapter laschapter = chapter;
							Vector<String> laslines = Lines;
							
							chapter = new Chapter();
							chapter.setChapterID(result1.cId);
							chapter.setChapterTitle(result1.cName);
							chapter.setChapterContent(LeDuUtil.GetFormatTXTContent(result1.cContent));
							Lines = GetContentLines(chapter.getChapterContent(), application.getReadsetting().getLineWordCount());
							
							// Moving back makes the chapter just left the next one, so paging
							// forward again needs no fetch.
							nextchapter = laschapter;
							nextlines = laslines;
							isnextchapterready = true;

							if (bookService != null) {
								bookService.bookBodyPrepare(result1.bookId, result1.cId, 2);
								
								isonchangeprepage = false;
								// The reader is told to show the page once the earlier chapter is
								// in place and the busy flag is cleared.
								callback.sendEmptyMessage(ReadView.READVIEW_MESSAGE_SHOWPAGEONDOWNLOADFINSH);
								
								return;
							}

						}

					});
				}

				// A failed fetch clears the busy flag and reports the same failure as empty
				// content.
				public void onFail(int errCode, String err) {

					isonchangeprepage = false;
					callback.sendEmptyMessage(ReadView.READVIEW_MESSAGE_GETPRECONTENTFAIL);
					return;
				}
			});
                }
		}).start();

	}

	/**
	 * 查看当前已选择书章节
	 */
	@Override
	public void ShowChapterBookMarkList() {
		// The chapter list screen is opened for this book's ID; ctx is cast to Activity, so the
		// provider must be built with an Activity context.
		Intent intent = new Intent(ctx, ChapterListBookMarkActivity.class);
		intent.putExtra("BookID", this.bookinfo.getBookID());
		((Activity) ctx).startActivityForResult(intent,
					10000072);
	}

	@Override
	public void ShowBuyPopup() {
		// No purchase popup: chapters need no buying here.
		return;
	}
	
	/**
	 * 阅读下一页
	 */
	@Override
	public Boolean ReadNext() {
                // Paging relies on the prefetch, so this always returns false.
                return false;
	}
	/** 
	* 更新购买状态
	* @param id
	* @param issuc
	* @return void     
	*/
	@Override
	public void UpdateBuyStatus(int id, Boolean issuc){
	}
        
        @Override
	public void UpdateCurrentLines(){
	}
        /**
	 * 保存书籍阅读进度
	 */
	@Override
	public void LogBookLastReadInfo() {
		// Nothing is saved before a chapter is loaded.
		if (chapter == null) return;
		this.bookinfo.setLastReadChapterID(chapter.getChapterID());
		this.bookinfo.setLastReadDate(new java.util.Date(System.currentTimeMillis()));
		// The book record is written with the current chapter ID and time, so BeginReadBook can
		// reopen this chapter later.
		bookinfo.UpdateElement(ctx);
	}
}
