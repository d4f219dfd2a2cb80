package com.kp56.biz.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.kp56.c.ServerTestBase;
import com.kp56.events.account.AdviceEvent;

import org.junit.Test;

public class AdviceManagerTest extends ServerTestBase {

	@Test
	public void adviceIsStoredAndEmptyOneRefused() {
		assertTrue(AdviceManager.getInstance().submitAdvice("张三", "希望增加夜间服务"));
		assertEquals(0, await(AdviceEvent.class).status);

		AdviceManager.getInstance().submitAdvice("张三", "");
		AdviceEvent ev = await(AdviceEvent.class);
		assertEquals(1, ev.status);
		assertEquals("请填写您的意见", ev.errorMsg);
	}
}
