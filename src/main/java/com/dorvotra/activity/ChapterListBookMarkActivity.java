/*
 * Shows one book's chapter list and its bookmarks as pages of a ViewPager, with two radio buttons
 * acting as tabs. Picking a chapter or a bookmark puts a BookMark into the result intent under
 * code 10000073 and closes the screen. Each time a tab becomes checked, that list reloads off the
 * main thread. The AsyncTask or provider callback then posts the list to the callback Handler as
 * message 10000070 (chapters) or 10000071 (bookmarks), and the Handler fills or refreshes the
 * adapter. onCreate needs a BookID extra and runs InitUI before InitListener, because the
 * listeners use the views that InitUI finds.
 */
package com.dorvotra.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.melroro.R;
import com.dorvotra.adapter.BookMarkAdapter;
import com.dorvotra.adapter.ChapterListAdapter;
import com.dorvotra.base.CustumApplication;
import com.dorvotra.cache.IndexDataCache;
import com.dorvotra.entity.BookInfo;
import com.dorvotra.entity.BookMark;
import com.dorvotra.entity.Chapter;
import com.dorvotra.interfaces.IASKListener;
import com.dorvotra.interfaces.IActivityInterface;
import com.dorvotra.popup.BookMarkActionPopUp;
import com.dorvotra.popup.LoadingPopUp;
import com.dorvotra.read.KKReadPageProvider;
import com.dorvotra.utility.CustomToAst;
import com.dorvotra.utility.LeDuUtil;
import com.dorvotra.webservice.BookDataService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChapterListBookMarkActivity extends Activity implements
		IActivityInterface {

	private LinearLayout bookmarkview, chapterlistview;

	private ListView lv_bookmarklist, lv_chapterlist;

	private RadioButton rb_bookmark, rb_chapterlist;

	private ViewPager guidePages;

	private RelativeLayout rl_back, rl_order;

	private BookMarkAdapter bookmarkadapter;

	private ChapterListAdapter chapterlistadapter;

	private Context ctx;

	private ImageView order_img;

	/**
	 * True until the window first gains focus; onWindowFocusChanged uses it to check the starting
	 * tab only once.
	 */
	private Boolean isload = true;

	/**
	 * Pages in pager order; the pager adapter adds and removes these exact View objects.
	 */
	private List<View> viewPages = new ArrayList<View>();

	private String BookID = "0";

	/**
	 * Chapter order state, "asc" or "desc"; the order button flips it on each press that reaches
	 * the reverse.
	 */
	private String chapterorder = "asc";

	/**
	 * From the ShowChapterList extra; when false, the chapter tab is hidden and bookmarks are
	 * looked up by book info ID instead.
	 */
	private Boolean showchapterlist = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chapter_bookmark);
		ctx = this;

		if (getIntent() != null) {
			try {
				// getStringExtra gives null when the extra is absent, and the check below closes
				// the screen in that case.
				this.BookID = getIntent().getStringExtra("BookID");
			} catch (Exception ex) {
				this.BookID = "0";
			}
			try {
				this.showchapterlist = getIntent().getBooleanExtra(
						"ShowChapterList", true);
			} catch (Exception ex) {

			}
		}

		// Without a usable book ID nothing can be loaded, so the activity finishes before any view
		// is wired.
		if (BookID == null || BookID.equalsIgnoreCase("0")) {
			this.finish();
		} else {
			this.InitUI();
			this.InitData();
			this.InitListener();
		}

	}

	@Override
	public void InitUI() {
		LayoutInflater layout = this.getLayoutInflater();

		guidePages = (ViewPager) this.findViewById(R.id.guidePages);
		rl_back = (RelativeLayout) this.findViewById(R.id.back);

		rb_chapterlist = (RadioButton) this
				.findViewById(R.id.radiogroup_chapterlist);
		rb_bookmark = (RadioButton) this.findViewById(R.id.radiogroup_bookmark);
		rb_chapterlist
				.setOnCheckedChangeListener(new RadioButtonCheckedChangeListener());
		rb_bookmark
				.setOnCheckedChangeListener(new RadioButtonCheckedChangeListener());

		// Both page layouts are inflated without a parent, so the pager adapter can attach them
		// itself.
		chapterlistview = (LinearLayout) layout.inflate(
				R.layout.part_chapterlist2, null);
		bookmarkview = (LinearLayout) layout.inflate(
				R.layout.part_bookmarklist, null);

		lv_chapterlist = (ListView) chapterlistview.findViewById(R.id.list);
		lv_bookmarklist = (ListView) bookmarkview.findViewById(R.id.list);

		rl_order = (RelativeLayout) this.findViewById(R.id.order);
		order_img = (ImageView) this.findViewById(R.id.order_img);

		lv_chapterlist.setFastScrollEnabled(true);

		this.SetListViewFastScroll(lv_chapterlist);

		// The chapter page is added only when chapters are shown, so a bookmarks-only screen has a
		// single page.
		if (!showchapterlist) {
			rb_chapterlist.setVisibility(View.GONE);
			order_img.setVisibility(View.GONE);

		} else {
			viewPages.add(chapterlistview);
		}
		viewPages.add(bookmarkview);

		guidePages.setAdapter(new ChapterBookMarkPagerAdapter());

		guidePages.setOnPageChangeListener(new PageChangeListener());

	}

	@Override
	public void InitData() {

	}

	@Override
	public void InitListener() {
		rl_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChapterListBookMarkActivity.this.finish();
			}
		});

		lv_chapterlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A chapter row yields a new BookMark carrying only the book and chapter IDs, so
				// the reader can jump to that chapter.
				Chapter chapter = (Chapter) chapterlistadapter
						.getItem(position);
				if (chapter != null) {
					BookMark mark = new BookMark();
					mark.setBookID(ChapterListBookMarkActivity.this.BookID);
					mark.setChapterID(chapter.getChapterID());
					Intent intent = new Intent();
					intent.putExtra("BookMark", mark);
					ChapterListBookMarkActivity.this.setResult(
							10000073, intent);
					ChapterListBookMarkActivity.this.finish();
				}
			}
		});

		lv_bookmarklist
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// The popup receives the row position and this activity's handler. The
						// handler's 10000502 and 10000503 cases expect that row index as an
						// Integer in msg.obj.
						BookMarkActionPopUp mBookMarkActionPopUp = new BookMarkActionPopUp(
								ctx, position, callback);
						mBookMarkActionPopUp.ShowPopupFromButton(ctx);
						return true;
					}
				});

		lv_bookmarklist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				BookMark chapter = (BookMark) bookmarkadapter
						.getItem(position);
				if (chapter != null) {
					Intent intent = new Intent();
					intent.putExtra("BookMark", chapter);
					ChapterListBookMarkActivity.this.setResult(
							10000073, intent);
					ChapterListBookMarkActivity.this.finish();
				}

			}
		});

		rl_order.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Before the first chapter load finishes there is no adapter, so sorting is
				// refused with a toast.
				if (chapterlistadapter == null) {
					CustomToAst.ShowToast(ctx, "尚无数据，无法排序");
					return;
				}
				List<Chapter> list = chapterlistadapter.GetDataList();
				if (list == null) {
					CustomToAst.ShowToast(ctx, "章节列表数据获取错误，请稍后再试");
					return;
				}
				// Reversing the current list toggles the order without reloading. For example,
				// chapters 1,2,3 show as 3,2,1 after one press and 1,2,3 after another.
				Collections.reverse(list);
				chapterlistadapter.SetDataList(list);
				chapterlistadapter.notifyDataSetChanged();
				// The icon and state flip together, so chapterorder always names the order
				// produced by this press.
				if (chapterorder.equalsIgnoreCase("asc")) {
					chapterorder = "desc";
					order_img
							.setBackgroundResource(R.drawable.read_chapterlist_asc);
				} else {
					chapterorder = "asc";
					order_img
							.setBackgroundResource(R.drawable.read_chapterlist_desc);
				}

			}
		});
	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// Position 0 is treated as the chapter tab and 1 as the bookmark tab; the sort button
			// is shown only on position 0.
			switch (position) {
			case 0:
				rb_chapterlist.setChecked(true);
				rb_bookmark.setChecked(false);
				rl_order.setVisibility(View.VISIBLE);
				break;
			case 1:
				rb_chapterlist.setChecked(false);
				rb_bookmark.setChecked(true);
				rl_order.setVisibility(View.INVISIBLE);
				break;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}

	@Override
	public void onWindowFocusChanged(boolean the_has_focus) {
		super.onWindowFocusChanged(the_has_focus);
		// Checking a tab here fires RadioButtonCheckedChangeListener, which moves the pager and
		// triggers the first data load.
		if (the_has_focus && isload) {
			isload = false;
			if (this.showchapterlist) {
				rb_chapterlist.setChecked(true);
			} else {
				rb_bookmark.setChecked(true);
			}
		}
	}

	// 系统SDK版本高于11时，快速滚动条始终显示
	@TargetApi(11)
	private void SetListViewFastScroll(ListView alistview) {
		// The always-visible setting is an API 11 call, and the comparison is strict, so a device
		// at exactly 11 skips it.
		if (LeDuUtil.getAndroidSDKVersion() > 11) {
			alistview.setFastScrollAlwaysVisible(true);
		}
	}

	private class RadioButtonCheckedChangeListener implements
			CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			RadioButton radiobutton = (RadioButton) buttonView;
			// The checked button gets the selected style and the unchecked one has its background
			// cleared; the other button is also reset below in case its own callback did not
			// restyle it.
			if (isChecked) {
				radiobutton.setTextColor(Color.parseColor("#ffffff"));
				radiobutton
						.setBackgroundResource(R.drawable.drawable_toptabselected);
			} else {
				radiobutton.setTextColor(Color.parseColor("#666666"));
				radiobutton.setBackgroundResource(0);
			}
			// Every check of a tab reloads that tab's data, so switching back and forth refetches
			// each time.
			if (isChecked) {
				switch (radiobutton.getId()) {
				case R.id.radiogroup_chapterlist:
					guidePages.setCurrentItem(0);
					rb_bookmark.setTextColor(Color.parseColor("#666666"));
					rb_bookmark.setBackgroundResource(0);
					ChapterListBookMarkActivity.this.InitChapterListData();
					break;
				case R.id.radiogroup_bookmark:
					guidePages.setCurrentItem(1);
					rb_chapterlist.setTextColor(Color.parseColor("#666666"));
					rb_chapterlist.setBackgroundResource(0);
					ChapterListBookMarkActivity.this.InitBookMarkData();
					break;
				}
			}
		}
	}

	// 适配器
	private class ChapterBookMarkPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return viewPages.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself, so identity comparison is enough to
			// match a view to its key.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(viewPages.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(viewPages.get(position));
			return viewPages.get(position);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The analytics pause and resume calls are paired in onPause and onResume so the library
		// can track the session.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	private void InitChapterListData() {
		try {
			// Any popup still showing is hidden before a new one is made; the new popup is then
			// reached through the static instance.
			LoadingPopUp.HidePopup();
			new LoadingPopUp(ctx);
			LoadingPopUp.instance.ShowPopup(lv_chapterlist);
			final CustumApplication application = (CustumApplication) ctx
					.getApplicationContext();
			Integer booktype = Integer.valueOf(2);

			BookInfo bookinfo = BookInfo.GetBookInfoByBookID(ctx, this.BookID);

			// A missing BookInfo falls back to type 2, which takes the local and remote branch
			// below.
			if (bookinfo == null)
				booktype = 2;
			else
				booktype = bookinfo.getBookType();
			// The log call has its own try, so a failure while building the log text does not stop
			// the chapter load.
			try {
				LeDuUtil.ReportActivityLog(ctx, "chapterlist",
						booktype.toString() + "_" + bookinfo.getBookID());
			} catch (Exception ex) {

			}
			// Types below 2000 (for example 2) read chapters bundled with the app first. Type 2000
			// with known book info goes to the third-party provider. Types above 2000 take neither
			// branch.
			if (booktype < 2000) {
				new AsyncTask<Object, Object, List<Chapter>>() {
					@Override
					protected List<Chapter> doInBackground(Object... params) {
						List<Chapter> chapterlist = Chapter.GetAssetChapters(
								ctx, application.getToopenbookinfo(), BookID);
						// When there are no bundled chapters, titles come from the web service and
						// a non-null result is written to the index cache under "chapterlist".
						if (chapterlist == null || chapterlist.size() == 0) {
							chapterlist = BookDataService
									.getBookChapterTitleList(ctx, BookID);
							if (chapterlist != null) {
								new IndexDataCache<List<Chapter>>(ctx, "book")
										.CacheIndexData(BookID, "chapterlist",
												chapterlist, true);
							}
						}
						return chapterlist;
					}

					@Override
					protected void onPostExecute(List<Chapter> result) {
						super.onPostExecute(result);
						// onPostExecute runs on the main thread; the list is forwarded through the
						// handler so all adapter updates share one path.
						Message message = new Message();
						message.what = 10000070;
						message.obj = result;
						callback.sendMessage(message);
					}
				}.execute();
			} else if (booktype == 2000 && bookinfo != null) {
				final BookInfo current_bookinfo = bookinfo;
				new KKReadPageProvider(ctx, current_bookinfo, null)
						.GetThirdProviderBookChapters(BookID,
								new IASKListener() {

									@Override
									public void OnComplete(int index,
											int errcode, Object object) {
										Message message = new Message();
										message.what = 10000070;
										message.obj = object;
										callback.sendMessage(message);
									}

									@Override
									public void OnError(int index, String msg) {
										// On a provider error the handler receives a null list,
										// and the adapter is given that null.
										Message message = new Message();
										message.what = 10000070;
										message.obj = null;
										callback.sendMessage(message);
									}
								});
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void InitBookMarkData() {
		try {
			LoadingPopUp.HidePopup();
			new LoadingPopUp(ctx);
			LoadingPopUp.instance.ShowPopup(lv_bookmarklist);
			new AsyncTask<Object, Object, List<BookMark>>() {
				@Override
				protected List<BookMark> doInBackground(Object... params) {
					// The same BookID string is looked up by book ID or by book info ID, depending
					// on showchapterlist.
					return showchapterlist ? BookMark.GetBookMarksByBookID(ctx,
							BookID) : BookMark.GetBookMarksByBookInfoID(ctx,
							BookID);
				}

				@Override
				protected void onPostExecute(List<BookMark> result) {
					super.onPostExecute(result);
					Message message = new Message();
					message.what = 10000071;
					message.obj = result;
					callback.sendMessage(message);
				}
			}.execute();
		} catch (Exception ex) {

		}
	}

	/**
	 * Handles list results (10000070, 10000071) and bookmark popup actions (10000502 open,
	 * 10000503 delete), all on the main thread.
	 */
	public Handler callback = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 10000070:
				@SuppressWarnings("unchecked")
				List<Chapter> chapterlist = (List<Chapter>) msg.obj;
				// The first result creates the adapter and attaches it to the list view; later
				// results reuse it and only swap data.
				if (chapterlistadapter == null) {
					chapterlistadapter = new ChapterListAdapter(ctx, callback);
					chapterlistadapter.SetDataList(chapterlist);
					lv_chapterlist.setAdapter(chapterlistadapter);
				} else {
					chapterlistadapter.SetDataList(chapterlist);
					chapterlistadapter.notifyDataSetChanged();
				}
				// The loading popup is hidden only once data arrives, so a load that never posts
				// leaves it shown.
				LoadingPopUp.HidePopup();
				break;
			case 10000071:
				@SuppressWarnings("unchecked")
				List<BookMark> bookmarklist = (List<BookMark>) msg.obj;
				if (bookmarkadapter == null) {
					bookmarkadapter = new BookMarkAdapter(ctx, callback);
					bookmarkadapter.SetDataList(bookmarklist);
					lv_bookmarklist.setAdapter(bookmarkadapter);
				} else {
					bookmarkadapter.SetDataList(bookmarklist);
					bookmarkadapter.notifyDataSetChanged();
				}
				LoadingPopUp.HidePopup();
				break;
			case 10000502:
				BookMarkActionPopUp.HidePopup();
				// A negative index is ignored; otherwise the bookmark at that row is returned
				// exactly as a tap on the row would return it.
				int selectindex = (Integer) msg.obj;
				if (selectindex >= 0) {
					BookMark selectbookmark = (BookMark) bookmarkadapter
							.getItem(selectindex);
					if (selectbookmark != null) {
						Intent intent = new Intent();
						intent.putExtra("BookMark", selectbookmark);
						ChapterListBookMarkActivity.this.setResult(
								10000073, intent);
						ChapterListBookMarkActivity.this.finish();
					}
				}
				break;
			case 10000503:
				BookMarkActionPopUp.HidePopup();
				int deleteindex = (Integer) msg.obj;
				if (deleteindex >= 0) {
					BookMark deletebookmark = (BookMark) bookmarkadapter
							.getItem(deleteindex);
					if (deletebookmark != null) {
						// The bookmark is deleted from storage first, then removed from the
						// adapter's list and redrawn, so the row disappears only after the delete
						// call returns.
						deletebookmark.DeleteElement(ctx);
						List<BookMark> booklist = bookmarkadapter
								.GetDataList();
						booklist.remove(deletebookmark);
						if (bookmarkadapter != null) {
							bookmarkadapter.SetDataList(booklist);
							bookmarkadapter.notifyDataSetChanged();
						}
					}
				}
				break;
			}
		}
	};
}
