package com.dorvotra.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dorvotra.entity.BookInfo;
import com.dorvotra.entity.Chapter;
import com.dorvotra.entity.SearchResult;
import com.dorvotra.entity.sc.BookListItem;
import com.dorvotra.entity.sc.IndexData;

/** Content web methods through the app's own wrappers, against the book-server stand-in's catalogue. */
@RunWith(RobolectricTestRunner.class)
public class ContentServiceTest {

	private Context Ctx() {
		return RuntimeEnvironment.getApplication();
	}

	/** J13: the bookstore index page arrives with its modules and their books. */
	@Test
	public void IndexPageHasModulesWithBooks() {
		IndexData page = SCDataService.GetIndexData(Ctx(), "commonpage", "listtype=index&clienttype=xuanhuan&clientpara=");
		assertNotNull(page);
		BookListItem first = page.getBooks().get(0);
		assertEquals("bookliststyle1", first.getDisplayModule());
		assertEquals("万古神帝诀", first.getTagBooks().get(0).getBookTitle());
		assertFalse(page.getLinks().isEmpty());
	}

	/** J17: a book page that names no known book comes back as null, which the page reports as a failure. */
	@Test
	public void UnknownBookPageIsNull() {
		assertNull(SCDataService.GetIndexData(Ctx(), "bookpage", "booktype=2&bookid=9999"));
	}

	/** J35: the chapter list marks the VIP chapters. */
	@Test
	public void ChapterListMarksVipChapters() {
		List<Chapter> chapters = BookDataService.getBookChapterTitleList(Ctx(), "1004");
		assertEquals(5, chapters.size());
		assertFalse(chapters.get(1).isVip());
		assertTrue(chapters.get(2).isVip());
	}

	/** J30: opening a book fetches its first chapter's text; the chapter after the last has id "0". */
	@Test
	public void FirstChapterThenEndOfBook() {
		Chapter first = BookDataService.getBookChapterInfo(Ctx(), "1001", "0", 2);
		assertEquals("第一章 残剑", first.getChapterTitle());
		assertTrue(first.getChapterContent().contains("青石村"));
		assertEquals("0", BookDataService.getBookChapterInfo(Ctx(), "1001", "100104", 2).getChapterID());
	}

	/** J30: a chapter of an unknown book is null, which the reader reports as a load failure. */
	@Test
	public void ChapterOfUnknownBookIsNull() {
		assertNull(BookDataService.getBookChapterInfo(Ctx(), "9999", "0", 2));
	}

	/** J16: search finds books by author as well as by title. */
	@Test
	public void SearchFindsByAuthor() {
		SearchResult found = BookDataService.getSearch(Ctx(), " 萧逸风 ", 1, 10);
		assertEquals(1, found.getCounts());
		assertEquals("1004", found.getResultList().get(0).getBookID());
	}

	/** J15: the finished-book tab lists only finished books. */
	@Test
	public void EndBookTabListsFinishedBooks() {
		List<BookInfo> books = SCDataService.GetBookList(Ctx(), "booktablist", "listtype=endbook&tabtype=buy&pageindex=1");
		assertEquals(2, books.size());
		for (BookInfo b : books)
			assertEquals("已完结", b.getEndStatus());
	}
}
