package com.dorvotra.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import com.dorvotra.entity.BookInfo;

/** Reading a book (J30): the first chapter, paging through chapters, the SDK's books, the position kept. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadBookTest {

	@Before
	public void Setup() {
		ReadSteps.Server();
	}

	/** J30: a catalogue book opens in the reader on its first chapter's text. */
	@Test
	public void CatalogueBookShowsFirstChapter() {
		ActivityController<ReadActivity> rc = ReadSteps.Open(ReadSteps.CatalogueBook("1001", "青云剑录", 2));
		ReadPageProvider provider = ReadSteps.Provider(rc);
		assertTrue(provider.firsttwolines, provider.firsttwolines.startsWith("青石村坐落在青云山脚下"));
	}

	/** J30: volume keys turn to the next page, on into the next chapter, and back again. */
	@Test
	public void PagesTurnAcrossChapters() {
		ActivityController<ReadActivity> rc = ReadSteps.Open(ReadSteps.CatalogueBook("1001", "青云剑录", 2));
		ReadPageProvider provider = ReadSteps.Provider(rc);
		String first = provider.firsttwolines;
		ReadSteps.Next(rc);
		String second = provider.firsttwolines;
		assertTrue(second, !second.equals(first) && provider.GetReadingProgress() < 100);
		while (provider.GetReadingProgress() < 100)
			ReadSteps.Next(rc);
		ReadSteps.Next(rc);
		assertTrue(provider.firsttwolines, provider.firsttwolines.startsWith("三日后，青云山开山收徒。"));
		ReadSteps.Next(rc);
		ReadSteps.Previous(rc);
		assertTrue(provider.firsttwolines, provider.firsttwolines.startsWith("三日后，青云山开山收徒。"));
		ReadSteps.Previous(rc);
		assertEquals(first, provider.firsttwolines);
		ReadSteps.Next(rc);
		assertEquals(second, provider.firsttwolines);
	}

	/** J30: a type-2000 book reads through the online book SDK: its first chapter, the next one and back. */
	@Test
	public void SdkBookOpensAndPages() {
		ActivityController<ReadActivity> rc = ReadSteps.Open(ReadSteps.CatalogueBook("1002", "星海归途", 2000));
		ReadPageProvider provider = ReadSteps.Provider(rc);
		assertTrue(provider instanceof KKReadPageProvider);
		assertTrue(provider.firsttwolines, provider.firsttwolines.startsWith("林遥醒来的时候"));
		while (provider.GetReadingProgress() < 100)
			ReadSteps.Next(rc);
		ReadSteps.Next(rc);
		assertTrue(provider.firsttwolines, provider.firsttwolines.startsWith("整整三天，林遥都在核对航图。"));
		ReadSteps.Previous(rc);
		assertTrue(provider.firsttwolines, provider.firsttwolines.startsWith("林遥醒来的时候"));
	}

	/** J30: reopening a book from the shelf goes back to the chapter left off. */
	@Test
	public void PositionRestoredOnReopen() {
		ActivityController<ReadActivity> rc = ReadSteps.Open(ReadSteps.CatalogueBook("1001", "青云剑录", 2));
		ReadPageProvider provider = ReadSteps.Provider(rc);
		while (provider.GetReadingProgress() < 100)
			ReadSteps.Next(rc);
		ReadSteps.Next(rc);
		ReadSteps.Close(rc);

		BookInfo shelved = BookInfo.GetBookInfoByBookID(ReadSteps.App(), "1001");
		assertNotNull(shelved);
		rc = ReadSteps.Open(shelved);
		provider = ReadSteps.Provider(rc);
		assertTrue(provider.firsttwolines, provider.firsttwolines.startsWith("三日后，青云山开山收徒。"));
	}
}
