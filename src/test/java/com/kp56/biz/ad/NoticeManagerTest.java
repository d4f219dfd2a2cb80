/*
 * Checks that a notice query fetches only notices newer than those already stored. query() returns
 * the count carried by the NewNoticeEvent reply.
 */
package com.kp56.biz.ad;

import static org.junit.Assert.assertEquals;

import com.kp56.c.ServerTestBase;
import com.kp56.c.biz.ad.NoticeManagerC;
import com.kp56.events.ad.NewNoticeEvent;

import org.junit.Test;

public class NoticeManagerTest extends ServerTestBase {

	private int query() {
		NoticeManagerC.getInstance().queryNotices();
		return await(NewNoticeEvent.class).count;
	}

	@Test
	public void onlyNoticesNewerThanStoredOnesAreFetched() {
		// The first query stores whatever the fresh server holds; its count is not checked.
		query();
		assertEquals("已存的公告不再取", 0, query());

		server.publishNotice("春节安排", "春节期间正常接单");

		assertEquals(1, query());
		assertEquals("春节安排", NoticeManagerC.getInstance().getNotices().get(0).title);
	}
}
