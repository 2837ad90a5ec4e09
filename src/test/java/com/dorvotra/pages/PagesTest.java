/*
 * Robolectric tests of the server-driven pages: the bookstore, discover and user tabs, the common
 * page and the tabbed book list, loaded from BookServer or from the page cache. Main reaches the
 * app through the splash screen, and Open starts an intent and gives focus. WaitText then polls
 * the visible text rather than sleeping a fixed time. Server traffic is checked with Count over
 * BookServer's recorded calls, and Drag replays pull gestures as touch events. For module tests,
 * Module builds page data that is written straight into the page cache.
 */
package com.dorvotra.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.dorvotra.AppLaunch;
import com.dorvotra.activity.BookPageActivity;
import com.dorvotra.activity.BookStoreActivity;
import com.dorvotra.activity.BookTabListActivity;
import com.dorvotra.activity.CommonPageActivity;
import com.dorvotra.activity.SplashActivity;
import com.dorvotra.cache.IndexDataCache;
import com.dorvotra.entity.BookShelfTopRecom;
import com.dorvotra.entity.gamecenter.GameCenterItem;
import com.dorvotra.entity.sc.IndexData;
import com.dorvotra.entity.sc.LinkInfo;
import com.dorvotra.entity.sc.LinkListItem;
import com.dorvotra.utility.LeDuUtil;
import com.dorvotra.widget.pullrefresh.PullToRefreshScrollView;
import com.dorvotra.xuanhuan.MainActivity;
import com.melroro.R;

import bookserver.BookServer;

/** The bookstore tab, the server-driven pages and their modules. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

	/** From the launcher icon to MainActivity, focused as the system would. */
	private static MainActivity Main() {
		// The splash screen gets up to 15s to start its next screen, whose intent then starts
		// MainActivity.
		SplashActivity splash = AppLaunch.Splash().get();
		Intent next = AppLaunch.WaitForStart(splash, 15000);
		assertNotNull("splash never moved on", next);
		ActivityController<MainActivity> main = AppLaunch.Start(next);
		main.windowFocusChanged(true);
		return main.get();
	}

	/** Starts an activity by its intent and gives it window focus, which loads its page. */
	private static <T extends Activity> T Open(Intent intent) {
		ActivityController<T> c = AppLaunch.Start(intent);
		c.windowFocusChanged(true);
		return c.get();
	}

	private static Intent Page(Class<?> cls, String oppara) {
		// The oppara extra carries the page's query string, for example listtype=classindex.
		return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("oppara", oppara);
	}

	/** Idles until the activity shows the text. */
	private static void WaitText(Activity a, String text) {
		// Polls every 100ms for up to 15s; the failure message includes all visible text, showing
		// what was on screen instead.
		long end = System.currentTimeMillis() + 15000;
		while (!Text(a).contains(text) && System.currentTimeMillis() < end)
			AppLaunch.Idle(100);
		assertTrue(text + " not shown in: " + Text(a), Text(a).contains(text));
		AppLaunch.Idle(500); // the page's scroll back to the top settles
	}

	private static String Text(Activity a) {
		return AppLaunch.VisibleText(a.getWindow().getDecorView());
	}

	private static Intent Next(Activity a) {
		Intent next = AppLaunch.WaitForStart(a, 5000);
		assertNotNull("nothing opened", next);
		return next;
	}

	private static int Count(String method) {
		int n = 0;
		for (String call : BookServer.Calls())
			if (call.equals(method))
				n++;
		return n;
	}

	/** A finger drag on the view, by dy pixels (positive: down). */
	private static void Drag(View v, float dy) {
		long t = SystemClock.uptimeMillis();
		// The start point keeps every touch at y >= 10. Dragging up by 400 starts at 410 and
		// passes 310, 210 and 110 to end at 10; dragging down by 400 goes from 10 to 410.
		float y = dy > 0 ? 10 : 10 - dy;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		// Four moves 10ms apart cover the distance in quarters, then the finger lifts at 60ms at
		// the full distance.
		for (int i = 1; i <= 4; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, y + dy * i / 4, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 50, y + dy, 0));
	}

	private static PullToRefreshScrollView PullView(View inside) {
		// Walks up the parents to the pull-to-refresh container, so the view must sit inside one.
		while (!(inside instanceof PullToRefreshScrollView))
			inside = (View) inside.getParent();
		return (PullToRefreshScrollView) inside;
	}

	/** Tab 1 shows the index page that the splash prepared, with no call of its own; rank, class and end-book tabs load their pages. */
	@Test
	public void StoreTabShowsIndexAndSwitchesPages() {
		// Counted before the main screen starts, so an index request made by the tab itself would
		// show as a difference.
		int calls = Count("GetIndexData");
		MainActivity main = Main();
		ActivityGroup store = (ActivityGroup) main.getLocalActivityManager().getActivity(MainActivity.TAB_BookStore);
		Activity index = store.getLocalActivityManager().getActivity(BookStoreActivity.TAB_Index);
		WaitText(index, "主编力荐");
		WaitText(index, "人气作品");
		// An equal count means the tab used the index the splash prepared.
		assertEquals(calls, Count("GetIndexData"));
		store.findViewById(R.id.rb_rank).performClick();
		WaitText(store.getLocalActivityManager().getActivity(BookStoreActivity.TAB_Rank), "新书榜");
		store.findViewById(R.id.rb_class).performClick();
		WaitText(store.getLocalActivityManager().getActivity(BookStoreActivity.TAB_Class), "作品分类");
		store.findViewById(R.id.rb_endbook).performClick();
		Activity end = store.getLocalActivityManager().getActivity(BookStoreActivity.TAB_EndBook);
		assertTrue(end instanceof BookTabListActivity);
		WaitText(end, "长安夜雨");
		assertFalse(Text(end).contains("完本\n"));
	}

	/** A book tile opens the book page (op bookpage); a link runs its op. */
	@Test
	public void BookTileOpensBookPageAndLinkRunsOp() {
		MainActivity main = Main();
		ActivityGroup store = (ActivityGroup) main.getLocalActivityManager().getActivity(MainActivity.TAB_BookStore);
		Activity index = store.getLocalActivityManager().getActivity(BookStoreActivity.TAB_Index);
		WaitText(index, "主编力荐");
		AppLaunch.Tap(index, "萧逸风");
		Intent book = Next(index);
		assertEquals(BookPageActivity.class.getName(), book.getComponent().getClassName());
		// The message is the oppara itself, so a failure shows what the tile sent.
		assertTrue(book.getStringExtra("oppara"), book.getStringExtra("oppara").endsWith("bookid=1004"));
		AppLaunch.Tap(index, "分类");
		Intent link = Next(index);
		assertEquals(CommonPageActivity.class.getName(), link.getComponent().getClassName());
		assertEquals("listtype=classindex", link.getStringExtra("oppara"));
	}

	/** Pull-down asks the server again and shows the fresh page. */
	@Test
	public void PullDownRefreshesFromServer() {
		CommonPageActivity page = Open(Page(CommonPageActivity.class, "listtype=classindex"));
		WaitText(page, "作品分类");
		int before = Count("GetIndexData");
		// A 400px downward drag on the page's pull container, at the top, triggers the pull-down.
		Drag(page.findViewById(R.id.scrollview), 400);
		AppLaunch.Idle(2000);
		assertEquals(before + 1, Count("GetIndexData"));
		WaitText(page, "作品分类");
	}

	/** Pull-up appends the next page of books; past the last page the app says so. */
	@Test
	public void PullUpLoadsNextPage() {
		CommonPageActivity page = Open(Page(CommonPageActivity.class, "listtype=rankindex&pagesize=2"));
		WaitText(page, "人气榜");
		ListView list = (ListView) page.findViewById(R.id.listview);
		assertEquals(4, list.getAdapter().getCount());
		PullToRefreshScrollView pull = (PullToRefreshScrollView) page.findViewById(R.id.scrollview);
		ScrollView scroll = pull.getRefreshableView();
		// Scrolling far past the end leaves the ScrollView at its bottom, so the pull-up can
		// start.
		scroll.scrollTo(0, 100000);
		Drag(pull, -400);
		AppLaunch.Idle(2000);
		// One more page adds 2 rows, going from 4 to 6.
		assertEquals(6, list.getAdapter().getCount());
		scroll.scrollTo(0, 100000);
		Drag(pull, -400);
		AppLaunch.Idle(2000);
		// Past the last page the count stays at 6 and the toast reports the end.
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("已经到头了，没有更多数据加载了", ShadowToast.getTextOfLatestToast());
	}

	/** A page cached today is shown without asking the server; an older cache is not used. */
	@Test
	public void CachedPageReadBeforeNetworkTodayOnly() {
		String oppara = "listtype=gamecenter";
		WaitText(Open(Page(CommonPageActivity.class, oppara)), "精品游戏");
		int calls = Count("GetIndexData");
		// The cache file lives in the app folder under cache/indexdata/commonpage/, named by the
		// oppara plus .dat.
		File cache = new File(LeDuUtil.GetAppFold(RuntimeEnvironment.getApplication()) + "cache/indexdata/commonpage/" + oppara + ".dat");
		// Polls up to 50 times at 100ms for the first load's cache write.
		for (int i = 0; i < 50 && !cache.exists(); i++)
			AppLaunch.Idle(100);
		WaitText(Open(Page(CommonPageActivity.class, oppara)), "精品游戏");
		// The second open is served from the cache with no new GetIndexData call.
		assertEquals(calls, Count("GetIndexData"));
		// 26 hours back puts the file on an earlier calendar day at any time of day, even across a
		// one-hour clock change. The third open then asks the server once.
		assertTrue(cache.setLastModified(System.currentTimeMillis() - 26L * 3600 * 1000));
		WaitText(Open(Page(CommonPageActivity.class, oppara)), "精品游戏");
		assertEquals(calls + 1, Count("GetIndexData"));
	}

	/** An empty page keeps a tab page open with the app's error toast; a failed one closes a plain page. */
	@Test
	public void EmptyOrFailedPageShowsError() {
		// backfinish=false keeps the page open when its data fails; page index 2 of the index is
		// the empty case.
		Intent empty = Page(CommonPageActivity.class, "listtype=index&pageindex=2").putExtra("backfinish", false);
		CommonPageActivity tab = Open(empty);
		AppLaunch.Idle(2000);
		assertEquals("获取数据失败，请稍后再试", ShadowToast.getTextOfLatestToast());
		assertFalse(tab.isFinishing());
		// The toast record is reset, so the second check cannot read the first toast.
		ShadowToast.reset();
		CommonPageActivity failed = Open(Page(CommonPageActivity.class, "listtype=nosuchpage"));
		AppLaunch.Idle(2000);
		assertEquals("获取数据失败，请稍后再试", ShadowToast.getTextOfLatestToast());
		// Without backfinish=false, a failed page closes itself.
		assertTrue(failed.isFinishing());
	}

	/**
	 * Tab 3 shows the discover page, whose game-centre row and the more texts of its blocks open
	 * their pages; tab 4 shows the user-centre page.
	 */
	@Test
	public void DiscoverAndUserTabsShowTheirPages() {
		MainActivity main = Main();
		main.findViewById(R.id.Tab_Discover).performClick();
		Activity discover = main.getLocalActivityManager().getActivity(MainActivity.TAB_Discover);
		WaitText(discover, "精彩活动");
		WaitText(discover, "书讯");
		AppLaunch.Tap(discover, "游戏中心");
		Intent game = Next(discover);
		assertEquals("listtype=gamecenter", game.getStringExtra("oppara"));
		AppLaunch.Tap(discover, "更多活动");
		// The block's more text opens the same game-centre page as the row.
		assertEquals("listtype=gamecenter", Next(discover).getStringExtra("oppara"));
		WaitText(discover, "热门分类");
		AppLaunch.Tap(discover, "全部分类");
		assertEquals("listtype=classindex", Next(discover).getStringExtra("oppara"));
		main.findViewById(R.id.Tab_User).performClick();
		Activity user = main.getLocalActivityManager().getActivity(MainActivity.TAB_User);
		WaitText(user, "登录后可同步书架、订阅章节");
		WaitText(user, "意见反馈");
	}

	/** The tabbed list loads a tab on selection, pages on pull-up and opens a book. */
	@Test
	public void BookTabListLoadsTabsAndPages() {
		BookTabListActivity list = Open(Page(BookTabListActivity.class, "listtype=recommend&pagetitle=主编力荐&pagesize=2"));
		WaitText(list, "主编力荐");
		ListView first = (ListView) list.findViewById(R.id.listview);
		// Polls up to 10s for the list to get an adapter.
		for (int i = 0; i < 100 && first.getAdapter() == null; i++)
			AppLaunch.Idle(100);
		assertEquals(2, first.getAdapter().getCount());
		// A 400px upward drag on the list's pull container loads the next 2 books.
		Drag(PullView(first), -400);
		AppLaunch.Idle(2000);
		assertEquals(4, first.getAdapter().getCount());
		int lists = Count("GetBookList");
		// Selecting another tab loads its list with exactly one GetBookList call.
		AppLaunch.Tap(list, "完本");
		AppLaunch.Idle(2000);
		assertEquals(lists + 1, Count("GetBookList"));
		AppLaunch.Tap(list, "星海归途");
		Intent book = Next(list);
		assertEquals(BookPageActivity.class.getName(), book.getComponent().getClassName());
	}

	/** Swiping the tabbed list to the next page checks that page's tab and loads its list. */
	@Test
	public void BookTabListSwipeSelectsAndLoadsTab() {
		BookTabListActivity list = Open(Page(BookTabListActivity.class, "listtype=recommend&pagetitle=主编力荐&pagesize=2"));
		WaitText(list, "主编力荐");
		ListView first = (ListView) list.findViewById(R.id.listview);
		for (int i = 0; i < 100 && first.getAdapter() == null; i++)
			AppLaunch.Idle(100);
		int lists = Count("GetBookList");
		ViewPager pager = (ViewPager) list.findViewById(R.id.guidePages);
		// The swipe is made by setting the pager's page; the radio row must follow it.
		pager.setCurrentItem(1);
		AppLaunch.Idle(2000);
		assertTrue(((RadioButton) ((RadioGroup) list.findViewById(R.id.booktablist_rg)).getChildAt(1)).isChecked());
		// Exactly one list request for the newly shown page.
		assertEquals(lists + 1, Count("GetBookList"));
		// The second page has its own list view, filled with 2 books.
		ListView second = (ListView) pager.getChildAt(1).findViewById(R.id.listview);
		assertNotNull(second.getAdapter());
		assertEquals(2, second.getAdapter().getCount());
	}

	/** Installing a game from the game centre records it among the recent games. */
	@Test
	public void GameCenterInstallRecordsRecentGame() {
		CommonPageActivity page = Open(Page(CommonPageActivity.class, "listtype=gamecenter"));
		WaitText(page, "示例应用");
		assertFalse(Text(page).contains("最近在玩"));
		// The game row's button is clicked; the recent list, read with a limit of 3, then holds
		// just that package.
		page.findViewById(R.id.listitem_btn).performClick();
		AppLaunch.Idle(500);
		List<GameCenterItem> recent = GameCenterItem.GetRecentPlayGameList(page, 3);
		assertEquals(1, recent.size());
		assertEquals("com.example.sampleapp", recent.get(0).getPackageName());
	}

	/** Top banner of a page: it turns to the next picture by itself, and a tap runs that picture's op. */
	@Test
	public void BannerTurnsAndRunsItsOp() {
		CommonPageActivity page = Open(Page(CommonPageActivity.class, "listtype=index"));
		WaitText(page, "主编力荐");
		ViewPager pager = (ViewPager) page.findViewById(R.id.viewPager);
		assertEquals(0, pager.getCurrentItem());
		// Waits up to 8s for the banner to leave the first picture on its own; it must land on the
		// second.
		long end = System.currentTimeMillis() + 8000;
		while (pager.getCurrentItem() == 0 && System.currentTimeMillis() < end)
			AppLaunch.Idle(200);
		assertEquals(1, pager.getCurrentItem());
		// The shown picture is taken as the pager child at the current index.
		View picture = pager.getChildAt(pager.getCurrentItem());
		picture.performClick();
		Intent book = Next(page);
		assertTrue(book.getStringExtra("oppara").endsWith("bookid=1002"));
	}

	/**
	 * Builds one module whose texts all start with its name, so each module's output can be found
	 * on screen. That covers its tag name and intro, and each link's text and intro numbered from
	 * 1.
	 */
	private static LinkListItem Module(String module, int order, int links, String plus) {
		LinkListItem item = new LinkListItem();
		item.setDisplayModule(module);
		item.setDisplayOrder(order);
		item.setTagName(module + "栏");
		item.setTagIntro(module + "简介");
		item.setTagPlusData(plus);
		BookShelfTopRecom more = new BookShelfTopRecom();
		more.setRecomText(module + "更多");
		more.setRecomOp("commonpage");
		// Every link shares this more op, which opens the common page for listtype=rankindex; the
		// tap tests expect that target.
		more.setOpPara("listtype=rankindex");
		item.setMoreOP(more);
		List<LinkInfo> list = new ArrayList<LinkInfo>();
		for (int i = 1; i <= links; i++) {
			LinkInfo link = new LinkInfo();
			link.setLinkText(module + "链接" + i);
			link.setLinkIntro(module + "说明" + i);
			// Images are served from BookServer's own host and port.
			link.setLinkImage("http://" + BookServer.HOST + ":" + BookServer.PORT + "/files/pic/icon_rank.png");
			// The module and each of its links carry the same plus data.
			link.setLinkPlusData(plus);
			link.setLinkOP(more);
			list.add(link);
		}
		item.setTagLinks(list);
		return item;
	}

	/** A top image with one link runs the link's op on a tap, not when the page is shown. */
	@Test
	public void TopImageRunsItsOpOnTap() {
		IndexData data = new IndexData();
		data.setTitle("单图");
		// A top-image module with one link, plus a text link whose text shows the page has
		// rendered.
		data.setLinks(new ArrayList<LinkListItem>(Arrays.asList(Module("topimage", 1, 1, ""), Module("textlink", 2, 1, ""))));
		String oppara = "listtype=topimage";
		// Written straight into the page cache under this oppara, so the page opens from this data
		// without asking the server.
		new IndexDataCache<IndexData>(RuntimeEnvironment.getApplication(), "indexdata").CacheIndexData("commonpage", oppara, data, true);
		File cache = new File(LeDuUtil.GetAppFold(RuntimeEnvironment.getApplication()) + "cache/indexdata/commonpage/" + oppara + ".dat");
		for (int i = 0; i < 50 && !cache.exists(); i++)
			AppLaunch.Idle(100);
		CommonPageActivity page = Open(Page(CommonPageActivity.class, oppara));
		WaitText(page, "textlink链接1");
		// Nothing may start within 500ms of the page showing, which shows the op waits for a tap.
		assertNull("opened before a tap", AppLaunch.WaitForStart(page, 500));
		page.findViewById(R.id.sc_toponeimage_img).performClick();
		Intent link = Next(page);
		// The tap runs the op Module gave the link: a common page for listtype=rankindex.
		assertEquals(CommonPageActivity.class.getName(), link.getComponent().getClassName());
		assertEquals("listtype=rankindex", link.getStringExtra("oppara"));
	}

	/** Every link module the server may send renders on a page (here read from today's page cache). */
	@Test
	public void EveryLinkModuleRenders() {
		String[] modules = { "textlink", "gridpicnav", "girdtext", "ppzq", "hengfu2", "hengfu3", "picpreview", "blank",
				"gamecenterliststyle2", "gamecenterliststyle3", "gameinstallopen", "newsliststyle2" };
		List<LinkListItem> links = new ArrayList<LinkListItem>();
		for (int i = 0; i < modules.length; i++)
			links.add(Module(modules[i], i + 1, 4, "packagename=com.example.sampleapp&url=" + "http://" + BookServer.HOST + ":" + BookServer.PORT + "/files/app/sample.apk&styletype=list" + (i % 3 + 1)));
		IndexData data = new IndexData();
		data.setTitle("全部模块");
		data.setLinks(links);
		// One floating module with no links, checked below by its image view.
		data.setFloatlinks(new ArrayList<LinkListItem>(Arrays.asList(Module("pagefloat", 1, 0, ""))));
		String oppara = "listtype=allmodules";
		new IndexDataCache<IndexData>(RuntimeEnvironment.getApplication(), "indexdata").CacheIndexData("commonpage", oppara, data, true);
		File cache = new File(LeDuUtil.GetAppFold(RuntimeEnvironment.getApplication()) + "cache/indexdata/commonpage/" + oppara + ".dat");
		for (int i = 0; i < 50 && !cache.exists(); i++)
			AppLaunch.Idle(100);
		CommonPageActivity page = Open(Page(CommonPageActivity.class, oppara));
		// The last module's fourth link is shown, so the page has rendered through to the end.
		WaitText(page, "newsliststyle2链接4");
		// Modules are checked by their fourth link or intro text, plus one label from the game
		// modules.
		for (String shown : new String[] { "textlink链接4", "gridpicnav链接4", "girdtext链接4", "ppzq链接4", "hengfu2简介", "hengfu3简介",
				"gamecenterliststyle2链接4", "gamecenterliststyle3链接4", "安装" })
			assertTrue(shown, Text(page).contains(shown));
		assertNotNull(page.findViewById(R.id.pagefloat_img));
	}
}
