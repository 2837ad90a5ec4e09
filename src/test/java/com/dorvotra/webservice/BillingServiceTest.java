package com.dorvotra.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dorvotra.base.CustumApplication;
import com.dorvotra.entity.Chapter;
import com.dorvotra.entity.ChapterBatchBuyResult;
import com.dorvotra.entity.ChapterBuyPriceInfo;
import com.dorvotra.entity.UserInfo;
import com.dorvotra.utility.LeDuUtil;

import bookserver.BookServer;

/** Billing web methods through the app's own wrappers, for a logged-in account of the book-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BillingServiceTest {

	private UserInfo user;

	@Before
	public void LogIn() {
		String name = "读者" + System.nanoTime();
		UserDataService.register(Ctx(), "", LeDuUtil.getMD5Str("secret"), name);
		user = UserDataService.login(Ctx(), name, LeDuUtil.getMD5Str("secret"));
		((CustumApplication) Ctx()).SetUserInfo(user);
	}

	private Context Ctx() {
		return RuntimeEnvironment.getApplication();
	}

	/** J37: a VIP chapter is only a preview, and buying it answers that the money is not enough. */
	@Test
	public void ChapterBuyAnswersUnpaid() {
		Chapter vip = BookDataService.getBookChapterInfo(Ctx(), "1004", "100403", 0);
		assertTrue(vip.isVip());
		assertFalse(vip.isHasBuy());
		ChapterBuyPriceInfo price = BookDataService.getUserChapterBuyInfo(Ctx(), "1004", "100403");
		assertTrue(price.getIsToPay());
		ChapterBatchBuyResult buy = BookDataService.getChapterBatchBuyResult(Ctx(), "1004", "100403", 1, 0);
		assertFalse(buy.isSuccess());
		assertEquals("needmoney", buy.getResult());
		assertEquals(0, UserDataService.GetUserMoney(Ctx()));
	}

	/** J37: with coins on the account the chapter is bought and then reads in full. */
	@Test
	public void PaidChapterReadsInFull() {
		BookServer.GiveMoney(user.getUserID(), 20);
		ChapterBatchBuyResult buy = BookDataService.getChapterBatchBuyResult(Ctx(), "1004", "100403", 1, 0);
		assertTrue(buy.isSuccess());
		assertEquals(0, (int) buy.getUserMoney());
		Chapter bought = BookDataService.getBookChapterInfo(Ctx(), "1004", "100403", 0);
		assertTrue(bought.isHasBuy());
		assertTrue(bought.getChapterContent().contains("第一重，成了"));
	}
}
