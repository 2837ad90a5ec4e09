/*
 * Tests of content web methods through BookDataService and SCDataService, run against BookServer's
 * catalogue. Unknown ids come back as null, and the chapter after the last has id "0".
 */
package com.dorvotra.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dorvotra.entity.Chapter;

/** Content web methods through the app's own wrappers, against the book-server stand-in's catalogue. */
@RunWith(RobolectricTestRunner.class)
public class ContentServiceTest {

	/**
	 * Robolectric's application context, which these web methods take.
	 */
	private Context Ctx() {
		return RuntimeEnvironment.getApplication();
	}

	/** A book page that names no known book comes back as null, which the page reports as a failure. */
	@Test
	public void UnknownBookPageIsNull() {
		// Book id 9999 is not in the catalogue.
		assertNull(SCDataService.GetIndexData(Ctx(), "bookpage", "booktype=2&bookid=9999"));
	}

	/** Opening a book fetches its first chapter's text; the chapter after the last has id "0". */
	@Test
	public void FirstChapterThenEndOfBook() {
		// A chapter id of "0" asks for the first chapter of book 1001. The last argument, 2,
		// matches booktype=2 in the page parameters.
		Chapter first = BookDataService.getBookChapterInfo(Ctx(), "1001", "0", 2);
		assertEquals("第一章 残剑", first.getChapterTitle());
		assertTrue(first.getChapterContent().contains("青石村"));
		// Asking for the chapter after 100104 gives a chapter whose id is "0", which marks the end
		// of the book.
		assertEquals("0", BookDataService.getBookChapterInfo(Ctx(), "1001", "100104", 2).getChapterID());
	}

	/** A chapter of an unknown book is null, which the reader reports as a load failure. */
	@Test
	public void ChapterOfUnknownBookIsNull() {
		assertNull(BookDataService.getBookChapterInfo(Ctx(), "9999", "0", 2));
	}
}
