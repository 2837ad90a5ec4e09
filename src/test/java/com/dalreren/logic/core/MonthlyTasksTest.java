package com.dalreren.logic.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dalreren.bean.Action;
import com.dalreren.logic.DZReadAbstract;
import com.dalreren.parse.AkVisenHelper;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bookserver.BookServer;

/** Monthly packages over the carrier-site stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MonthlyTasksTest extends RecordingObserver.Tasks {
	private Context ctx;

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
	}

	/**
	 * Each task must report exactly one update. The row is {result, what, errCode, map}, as
	 * RecordingObserver records it.
	 */
	private Object[] onlyUpdate() {
		assertEquals(1, observer.updates.size());
		return observer.updates.get(0);
	}

	@Test
	public void detailPageGivesDescriptionAndLinks() {
		param.put("nid", "m01");
		new MonthlyDetailTask(ctx, param, Action.MONTHLY_DETAIL).execute();

		Object[] update = onlyUpdate();
		assertTrue((Boolean) update[0]);
		assertEquals(200, update[1]);
		Map map = (Map) update[3];
		assertEquals("《玄幻包月》5元/月，包含：《青云剑录》、《星海归途》", map.get("page_content"));
		assertEquals(WAP + "monthpay?nid=m01", map.get("MonthConfirmUrl"));
		assertEquals(WAP + "month?nid=m01&cancel=1", map.get("MonthCancelUrl"));
	}

	@Test
	public void unknownPackageIsEmptyPage() {
		param.put("nid", "m99");
		new MonthlyDetailTask(ctx, param, Action.MONTHLY_DETAIL).execute();

		Object[] update = onlyUpdate();
		// An unknown nid still sends one update. The failure shows only as code 1290 and the
		// errdes in the map.
		assertEquals("1290", update[2]);
		assertEquals("您访问的书包不存在", ((Map) update[3]).get("errdes"));
	}

	@Test
	public void orderEndsNeedingRecharge() {
		param.put("url", WAP + "monthpay?nid=m01");
		new MonthlyPayHandler(ctx, param, Action.MONTHLY_PAY).execute();

		Object[] update = onlyUpdate();
		// 203 ends the order at a recharge step. redirect_url points back at the order page.
		assertEquals(203, update[1]);
		Map map = (Map) update[3];
		assertEquals(WAP + "monthpay?nid=m01", map.get("redirect_url"));
		assertEquals("书卷余额不足，请先充值", map.get("page_content"));
	}

	@Test
	public void orderWithoutUrlIsBadAddress() {
		// The param map holds only the observer here, with no url. The handler must report failure
		// with code 1393.
		new MonthlyPayHandler(ctx, param, Action.MONTHLY_PAY).execute();

		Object[] update = onlyUpdate();
		assertFalse((Boolean) update[0]);
		assertEquals("1393", update[2]);
	}
}
