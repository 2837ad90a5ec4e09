/*
 * Starts the app from the splash screen, runs by hand the services the splash asks for, and then
 * drives MainActivity's tabs. The tests cover the shelf, adding books, recommendations, search and
 * the chapter update check. Robolectric only records started services and activities, so Main
 * pulls each recorded service intent. It builds BackGroundDataService at once and keeps
 * BookUpdateCheckService's intent in updateService for the update test. BookServer.Calls lists the
 * server methods the app has called; WaitFor polls it and the search tests count it. main is built
 * on first use by Desk, so one launch serves a whole test.
 */
package com.dorvotra.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.dorvotra.AppLaunch;
import com.dorvotra.activity.BookDeskActivity;
import com.dorvotra.activity.BookPageActivity;
import com.dorvotra.activity.BookShelf2Activity;
import com.dorvotra.activity.BookShelfSearchActivity;
import com.dorvotra.activity.BookShelfSearchResultActivity;
import com.dorvotra.activity.LocalFilesActivity;
import com.dorvotra.activity.ShelfBookRecomActivity;
import com.dorvotra.activity.SplashActivity;
import com.dorvotra.base.CustumApplication;
import com.dorvotra.cache.IndexDataCache;
import com.dorvotra.db.LocalData;
import com.dorvotra.entity.BookInfo;
import com.dorvotra.entity.SearchKeyWords;
import com.dorvotra.popup.AddBookPopUp;
import com.dorvotra.popup.BookShelfBookLongClickPopUp;
import com.dorvotra.read.ReadActivity;
import com.dorvotra.service.BackGroundDataService;
import com.dorvotra.service.BookUpdateCheckService;
import com.dorvotra.utility.LeDuUtil;
import com.dorvotra.widget.pullrefresh.PullToRefreshListView;
import com.dorvotra.widget.pullrefresh.PullToRefreshScrollView;
import com.dorvotra.xuanhuan.MainActivity;
import com.melroro.R;

import bookserver.BookServer;

/** The bookshelf tab, its starter books, local TXT import, recommendations, search and the update check. */
@RunWith(RobolectricTestRunner.class)
public class ShelfTest {

	/**
	 * Set by Main; null until a test calls Desk or Main.
	 */
	private MainActivity main;
	/**
	 * The update-check service intent kept by Main. It stays null if the splash never asked for
	 * that service.
	 */
	private Intent updateService;

	/** No stand-in calls logged by an earlier test. */
	@Before
	public void FirstRun() {
		// WaitFor and the call counts rely on the call list starting empty for each test.
		BookServer.Reset();
	}

	/** From the launcher to MainActivity, running the services the splash starts that fill the shelf. */
	private void Main() {
		SplashActivity splash = AppLaunch.Splash().get();
		// Waits up to 15 s for the splash to start its next activity. That intent is started only
		// after the shelf data has arrived.
		Intent next = AppLaunch.WaitForStart(splash, 15000);
		assertNotNull("splash never moved on", next);
		Intent svc;
		// Drains every service the app has asked for so far. Each getNextStartedService call takes
		// one intent off the queue, until it returns null.
		while ((svc = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			// Only the data service runs here, with start id 1. The update service is left
			// unstarted so UpdateCheckMarksBook can choose when it ticks.
			if (svc.getComponent().getClassName().equals(BackGroundDataService.class.getName()))
				Robolectric.buildService(BackGroundDataService.class, svc).create().startCommand(0, 1);
			else if (svc.getComponent().getClassName().equals(BookUpdateCheckService.class.getName()))
				updateService = svc;
		}
		// Both shelf calls must have been made and answered before MainActivity is built, so the
		// shelf is drawn after their replies.
		WaitFor("GetBookShelfInitBookV2");
		WaitFor("GetBookShelfTopRecom");
		main = (MainActivity) AppLaunch.Start(next).get();
	}

	/** Waits until the app has called the stand-in's method, and a little longer for it to store the reply. */
	private static void WaitFor(String method) {
		// Polls every 100 ms up to 100 times, about 10 s. It then idles 1 s more whether or not
		// the call was seen, so a missing call shows up only in later asserts.
		for (int i = 0; i < 100 && !BookServer.Calls().contains(method); i++)
			AppLaunch.Idle(100);
		AppLaunch.Idle(1000);
	}

	/** Tab 2 of MainActivity, and its first tab, the book desk. */
	private BookDeskActivity Desk() {
		// Launches the app on first use only; later calls reuse main.
		if (main == null)
			Main();
		main.findViewById(R.id.Tab_BookShelf).performClick();
		AppLaunch.Idle(1500);
		// Tabs are child activities of a LocalActivityManager. The shelf tab in turn hosts the
		// desk as one of its own tabs.
		BookShelf2Activity shelf = (BookShelf2Activity) main.getLocalActivityManager().getActivity(MainActivity.TAB_BookShelf);
		return (BookDeskActivity) shelf.getLocalActivityManager().getActivity(BookShelf2Activity.TAB_BookShelf);
	}

	private static String Shelf(Activity desk) {
		// Text of the visible grid, used both in asserts and in failure messages.
		return AppLaunch.VisibleText(desk.findViewById(R.id.bookShelf));
	}

	/** The grid cell of the shelf showing the given title. */
	private static View Cell(Activity desk, String title) {
		GridView grid = (GridView) desk.findViewById(R.id.bookShelf);
		// Matches on the end of a cell's text, because an updated book's cell shows 有更新 on a line
		// before the title.
		for (int i = 0; i < grid.getChildCount(); i++)
			if (AppLaunch.VisibleText(grid.getChildAt(i)).endsWith(title))
				return grid.getChildAt(i);
		throw new AssertionError("no cell " + title + " in: " + Shelf(desk));
	}

	/** Taps the "+" cell, the last one of the grid, which opens the add-book menu. */
	private static void AddBookMenu(Activity desk) {
		GridView grid = (GridView) desk.findViewById(R.id.bookShelf);
		// The last child is the add cell; its image, not the cell itself, takes the click.
		grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.booklistitem_img).performClick();
		AppLaunch.Idle(300);
		assertTrue(AddBookPopUp.instance.isShowing());
	}

	/** On a first run tab 2 shows the stand-in's starter books, and a tap opens one in the reader. */
	@Test
	public void StarterBooksShowOnTab2() {
		BookDeskActivity desk = Desk();
		String shelf = Shelf(desk);
		assertTrue(shelf, shelf.contains("青云剑录") && shelf.contains("星海归途"));
		assertFalse(shelf, shelf.contains("长安夜雨"));
		// Tapping the cover opens the book. The app records the book to open in CustumApplication
		// before starting the reader.
		Cell(desk, "青云剑录").findViewById(R.id.booklistitem_img).performClick();
		Intent read = AppLaunch.WaitForStart(desk, 2000);
		assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
		// ReadActivity is only recorded, not run, so the book it would open is read from the
		// application.
		assertEquals("1001", ((CustumApplication) desk.getApplication()).getToopenbookinfo().getBookID());
	}

	/** The shelf's second tab shows the server's recommendation page. */
	@Test
	public void SecondTabShowsRecommendations() {
		Desk();
		BookShelf2Activity shelf = (BookShelf2Activity) main.getLocalActivityManager().getActivity(MainActivity.TAB_BookShelf);
		shelf.findViewById(R.id.radiogroup_tab2).performClick();
		AppLaunch.Idle(2000);
		assertEquals(BookShelf2Activity.TAB_ShelfTab2, shelf.getTabHost().getCurrentTabTag());
		Activity page = shelf.getLocalActivityManager().getActivity(BookShelf2Activity.TAB_ShelfTab2);
		assertTrue(AppLaunch.VisibleText(page.getWindow().getDecorView()).contains("猜你喜欢"));
	}

	/** The ticker atop the shelf shows the server's recommendation, and a tap runs its op. */
	@Test
	public void TopRecommendationRunsItsOp() {
		BookDeskActivity desk = Desk();
		// The ticker's text is filled from the GetBookShelfTopRecom reply that Main waited for.
		assertEquals("新书《万古神帝诀》火热连载中", ((TextView) desk.findViewById(R.id.bookshelf_toprecom_text)).getText().toString());
		desk.findViewById(R.id.bookshelf_toprecom).performClick();
		Intent page = AppLaunch.WaitForStart(desk, 2000);
		assertEquals(BookPageActivity.class.getName(), page.getComponent().getClassName());
		// The op's parameters reach BookPageActivity as the oppara extra.
		assertEquals("booktype=2&bookid=1004", page.getStringExtra("oppara"));
	}

	/** A long press on a book offers its removal; removing it takes it off the shelf and out of the DB. */
	@Test
	public void LongPressRemovesBook() {
		BookDeskActivity desk = Desk();
		// A long click on the cover, not on the cell, opens the sheet for that book.
		Cell(desk, "星海归途").findViewById(R.id.booklistitem_img).performLongClick();
		AppLaunch.Idle(300);
		View sheet = BookShelfBookLongClickPopUp.instance.getContentView();
		assertEquals("星海归途", ((TextView) sheet.findViewById(R.id.bookinfo_title)).getText().toString());
		sheet.findViewById(R.id.bookinfo_delete).performClick();
		AppLaunch.Idle(1000);
		assertFalse(Shelf(desk).contains("星海归途"));
		assertTrue(Shelf(desk).contains("青云剑录"));
		// 1002 is the ID behind 星海归途, so its DB row is gone too.
		assertNull(BookInfo.GetBookInfoByBookID(desk, "1002"));
	}

	/** A .txt file picked in the local files screen is added as a type-1 book and shows on the shelf. */
	@Test
	public void LocalTxtIsImported() throws Exception {
		// Puts the file on Robolectric's external storage, in a 小说 folder, so the local files
		// screen can list it.
		File fold = new File(Environment.getExternalStorageDirectory(), "小说");
		fold.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(fold, "山海经.txt"))) {
			// GBK bytes with \n line ends.
			out.write("第一章\n山海之间，有一座城。\n".getBytes("GBK"));
		}
		BookDeskActivity desk = Desk();
		AddBookMenu(desk);
		AddBookPopUp.instance.getContentView().findViewById(R.id.popup_addbook_fromlocal).performClick();
		Intent intent = AppLaunch.WaitForStart(desk, 2000);
		assertEquals(LocalFilesActivity.class.getName(), intent.getComponent().getClassName());
		LocalFilesActivity files = (LocalFilesActivity) AppLaunch.Start(intent).get();
		Row(files, "小说").performClick();
		Row(files, "山海经.txt").performClick();
		AppLaunch.Idle(300);
		assertEquals("《山海经》已加入书架", ShadowToast.getTextOfLatestToast());
		// Picking the same file again gives a different toast, and no second book is added.
		Row(files, "山海经.txt").performClick();
		AppLaunch.Idle(300);
		assertEquals("《山海经》已在书架中", ShadowToast.getTextOfLatestToast());
		files.finish();
		// back on the shelf: its tab host resumes the desk
		desk.onResume();
		AppLaunch.Idle(1000);
		assertTrue(Shelf(desk).contains("山海经"));
		BookInfo book = BookInfo.GetBookInfoByBookPath(desk, new File(fold, "山海经.txt").getPath());
		// Type 1 is the book type the local import sets, the same type TxtBookTest builds by hand.
		assertEquals(1, book.getBookType().intValue());
	}

	/** The list row of the local files screen that shows the given name. */
	private static View Row(Activity files, String name) {
		AppLaunch.Idle(300);
		ListView list = (ListView) files.findViewById(R.id.fileList);
		// Rows start with the name followed by a line break, so matching on name plus \n avoids
		// matching a longer name.
		for (int i = 0; i < list.getChildCount(); i++)
			if (AppLaunch.VisibleText(list.getChildAt(i)).startsWith(name + "\n"))
				return list.getChildAt(i);
		throw new AssertionError("no row " + name + " in: " + AppLaunch.VisibleText(list));
	}

	/** A book picked from the recommendations is put on the shelf and opened in the reader. */
	@Test
	public void RecommendedBookOpens() {
		BookDeskActivity desk = Desk();
		AddBookMenu(desk);
		AddBookPopUp.instance.getContentView().findViewById(R.id.popup_addbook_fromrecom).performClick();
		Intent intent = AppLaunch.WaitForStart(desk, 2000);
		assertEquals(ShelfBookRecomActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<ShelfBookRecomActivity> recom = AppLaunch.Start(intent);
		// Gives the window focus, which Robolectric does not do on its own, before waiting for the
		// list to load.
		recom.windowFocusChanged(true);
		AppLaunch.Idle(2000);
		// The pull-to-refresh wrapper holds the real ListView.
		ListView list = ((PullToRefreshListView) recom.get().findViewById(R.id.booklist)).getRefreshableView();
		View row = list.getChildAt(0);
		assertNotNull("no recommendation shown", row);
		String title = AppLaunch.VisibleText(row);
		row.performClick();
		AppLaunch.Idle(500);
		// Picking a row finishes the recommendation screen, and the reader is then started from
		// the desk.
		assertTrue(recom.get().isFinishing());
		Intent read = AppLaunch.WaitForStart(desk, 2000);
		assertNotNull("the picked book never opened", read);
		assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
		BookInfo book = ((CustumApplication) desk.getApplication()).getToopenbookinfo();
		// The row text must contain the opened title, which ties the tapped row to the book handed
		// to the reader.
		assertTrue(title, title.contains(book.getBookTitle()));
		// The picked book is also stored on the shelf.
		assertNotNull(BookInfo.GetBookInfoByBookID(desk, book.getBookID()));
	}

	/** A hot keyword from the store's search bar finds the catalogue books matching it, and a picked one goes back to the store. */
	@Test
	public void SearchFindsMatchingBooks() {
		Main();
		// The store is a tab child activity; its search field starts BookShelfSearchActivity.
		Activity store = main.getLocalActivityManager().getActivity(MainActivity.TAB_BookStore);
		store.findViewById(R.id.sc_search).performClick();
		Intent intent = AppLaunch.WaitForStart(store, 2000);
		ActivityController<BookShelfSearchActivity> search = AppLaunch.Start(intent);
		search.windowFocusChanged(true);
		AppLaunch.Idle(2000);
		GridView hot = (GridView) search.get().findViewById(R.id.searchhotword);
		// The search box starts out filled with the top keyword.
		assertEquals("万古神帝诀", ((EditText) search.get().findViewById(R.id.searchedit)).getText().toString());
		int pos = 0;
		while (!hot.getAdapter().getItem(pos).equals("林墨白"))
			pos++;
		// Passes the adapter position as both the position and the id.
		hot.performItemClick(hot.getChildAt(pos), pos, pos);
		intent = AppLaunch.WaitForStart(search.get(), 2000);
		assertEquals("林墨白", intent.getStringExtra("keyword"));
		ActivityController<BookShelfSearchResultActivity> result = AppLaunch.Start(intent);
		result.windowFocusChanged(true);
		AppLaunch.Idle(2000);
		ListView list = (ListView) result.get().findViewById(R.id.booklist);
		// Exactly one catalogue book matches 林墨白.
		assertEquals(1, list.getChildCount());
		assertTrue(AppLaunch.VisibleText(list).contains("青云剑录"));
		list.getChildAt(0).performClick();
		AppLaunch.Idle(300);
		// The result screen hands the picked book back through this result code and its book
		// extra.
		assertEquals(10000023, shadowOf(result.get()).getResultCode());
		assertEquals("1001", ((BookInfo) shadowOf(result.get()).getResultIntent().getSerializableExtra("book")).getBookID());
	}

	/** Searching with an empty keyword gets the app's search error message, not a list. */
	@Test
	public void EmptyKeywordGetsMessage() {
		ActivityController<BookShelfSearchActivity> search =
				AppLaunch.Start(new Intent(RuntimeEnvironment.getApplication(), BookShelfSearchActivity.class));
		((EditText) search.get().findViewById(R.id.searchedit)).setText("  ");
		// The keyword is only spaces. It is still passed on, and the result screen shows the error
		// toast and no rows.
		search.get().findViewById(R.id.btn_search).performClick();
		Intent intent = AppLaunch.WaitForStart(search.get(), 2000);
		ActivityController<BookShelfSearchResultActivity> result = AppLaunch.Start(intent);
		result.windowFocusChanged(true);
		AppLaunch.Idle(2000);
		assertEquals("搜索数据获取错误，请稍后再试", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) result.get().findViewById(R.id.booklist)).getChildCount());
	}

	/** The search result screen for a keyword, once its first page has loaded. */
	private static BookShelfSearchResultActivity Results(String keyword) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookShelfSearchResultActivity.class).putExtra("keyword", keyword);
		// Opens the result screen directly with the keyword extra, skipping the search screen.
		return AppLaunch.Open(intent, 2000);
	}

	/** A finger pull up on the result list, scrolled to its end, and the wait for the next page. */
	private static void PullUp(Activity result) {
		PullToRefreshScrollView pull = (PullToRefreshScrollView) result.findViewById(R.id.scrollview);
		// Scrolls to the bottom first, because the pull-up is taken only at the end of the list.
		pull.getRefreshableView().scrollTo(0, 100000);
		long t = SystemClock.uptimeMillis();
		// One gesture sharing down time t: down at y 410, four moves of 100 px up each to y 10,
		// then up at y 10. That makes a 400 px upward drag.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 410, 0));
		for (int i = 1; i <= 4; i++)
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, 410 - 100 * i, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 50, 10, 0));
		AppLaunch.Idle(2000);
	}

	/** Once a pull-up finds no more books, the next pull-up asks for nothing. */
	@Test
	public void PullUpStopsAfterEmptyPage() {
		BookShelfSearchResultActivity result = Results("林墨白");
		// Counts the searches so far, the first page included.
		int searches = Collections.frequency(BookServer.Calls(), "GetBookSearch");
		PullUp(result);
		// The first pull-up asks for exactly one more page.
		assertEquals(searches + 1, Collections.frequency(BookServer.Calls(), "GetBookSearch"));
		PullUp(result);
		// That page came back empty, so the second pull-up adds no call.
		assertEquals(searches + 1, Collections.frequency(BookServer.Calls(), "GetBookSearch"));
	}

	/** A keyword searched after a pull-up shows its own first page of books. */
	@Test
	public void NewSearchAfterPullUpShowsFirstPage() {
		BookShelfSearchResultActivity result = Results("林墨白");
		PullUp(result);
		((EditText) result.findViewById(R.id.searchedit)).setText("星海归途");
		result.findViewById(R.id.btn_search).performClick();
		AppLaunch.Idle(2000);
		ListView list = (ListView) result.findViewById(R.id.booklist);
		// Only the new keyword's book shows, so the list was reset and not appended to the page
		// loaded by the pull-up.
		assertEquals(1, list.getChildCount());
		assertTrue(AppLaunch.VisibleText(list).contains("星海归途"));
	}

	/** More hot keywords than the eight cell backgrounds all show on the search screen. */
	@Test
	public void NineHotKeywordsShow() {
		SearchKeyWords keys = new SearchKeyWords();
		keys.setTopKeyWord("万古神帝诀");
		// Nine keywords, one more than the eight cell backgrounds.
		keys.setKeyList(Arrays.asList("青云剑录", "林墨白", "星海归途", "长安夜雨", "萧逸风", "玄幻", "仙侠", "都市", "历史"));
		IndexDataCache<SearchKeyWords> cache = new IndexDataCache<SearchKeyWords>(RuntimeEnvironment.getApplication(), "search");
		// Stores the keywords in the search cache before the screen opens, then polls up to 5 s
		// until they read back.
		cache.CacheIndexData("", "search", keys, true);
		for (int i = 0; i < 50 && cache.GetCacheData("", "search", LeDuUtil.CacheGetTypeEnum.NoCare) == null; i++)
			AppLaunch.Idle(100);
		BookShelfSearchActivity search = AppLaunch.Open(new Intent(RuntimeEnvironment.getApplication(), BookShelfSearchActivity.class), 2000);
		GridView hot = (GridView) search.findViewById(R.id.searchhotword);
		// All nine cells show, with the ninth, 历史, last.
		assertEquals(9, hot.getChildCount());
		assertTrue(AppLaunch.VisibleText(hot).endsWith("历史"));
	}

	/** The update check marks the shelf book that has a newer chapter, and badges tab 2 again. */
	@Test
	public void UpdateCheckMarksBook() {
		Desk();
		// Leaves the shelf tab, so a badge on tab 2 can be seen.
		main.findViewById(R.id.Tab_BookStore).performClick();
		View badge = main.findViewById(R.id.Tab_BookShelf_Tip);
		// No badge before the check runs.
		assertNull(badge.getBackground());
		// Builds the update service from the intent Main kept.
		BookUpdateCheckService service = Robolectric.buildService(BookUpdateCheckService.class, updateService).create().startCommand(0, 1).get();
		// the service's timer tick (5 minutes after the start, then every 2 hours)
		((Handler) ReflectionHelpers.getField(service, "handle")).sendEmptyMessage(2);
		// Waits for the chapter update request to be made and answered.
		WaitFor("GetBookChapterUpdate");
		assertNotNull(badge.getBackground());
		// The badge state is also stored in LocalData under bookshelfnotify.
		assertTrue(LocalData.getInstance(main).GetBoolData("bookshelfnotify", false));
		// Only 1001 is marked as updated; 1002 stays at 0.
		assertEquals(1, BookInfo.GetBookInfoByBookID(main, "1001").getIsUpdate().intValue());
		assertEquals(0, BookInfo.GetBookInfoByBookID(main, "1002").getIsUpdate().intValue());
		// Replaces main with a fresh MainActivity, so Desk draws the shelf anew from the stored
		// books.
		main = (MainActivity) AppLaunch.Start(new Intent(main, MainActivity.class)).get();
		BookDeskActivity desk = Desk();
		// The updated book's cell shows 有更新 on its own line before the title.
		assertEquals("有更新\n青云剑录", AppLaunch.VisibleText(Cell(desk, "青云剑录")));
		assertEquals("星海归途", AppLaunch.VisibleText(Cell(desk, "星海归途")));
	}
}
