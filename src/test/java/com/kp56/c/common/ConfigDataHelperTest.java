/*
 * Checks that ConfigDataHelper.saveConfigsData takes a map of string values, parses them into its
 * static int fields, and stores them so that loadAll brings them back. The first test saves all
 * six keys, sets the fields to other values, reloads, and expects the saved values. The second
 * saves only outTime and expects the other fields to stay as they were.
 */
package com.kp56.c.common;

import static org.junit.Assert.assertEquals;

import com.kp56.c.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ConfigDataHelperTest {

	@Test
	public void savedValuesSurviveReload() {
		Map<String, String> cfg = new HashMap<String, String>();
		cfg.put("dataVersion", "7");
		cfg.put("delayTime", "30");
		cfg.put("reserveTime", "45");
		cfg.put("outTime", "90");
		// Uses the class's own key constant; its value "3" is expected as the int activeVer after
		// the reload.
		cfg.put(ConfigDataHelper.ACTIVE_VERSION, "3");
		cfg.put("share", "1");
		ConfigDataHelper.saveConfigsData(cfg);
		// The field is already updated at save time, before any reload.
		assertEquals(30, ConfigDataHelper.delayTime);

		// as on the next start: fields back to defaults, then loaded from storage
		ConfigDataHelper.dataVersion = 0;
		ConfigDataHelper.delayTime = 20;
		ConfigDataHelper.reserveTime = 40;
		ConfigDataHelper.outTime = 120;
		ConfigDataHelper.activeVer = 0;
		ConfigDataHelper.share = 0;
		ConfigDataHelper.loadAll();

		assertEquals(7, ConfigDataHelper.dataVersion);
		assertEquals(30, ConfigDataHelper.delayTime);
		assertEquals(45, ConfigDataHelper.reserveTime);
		assertEquals(90, ConfigDataHelper.outTime);
		assertEquals(3, ConfigDataHelper.activeVer);
		assertEquals(1, ConfigDataHelper.share);
	}

	@Test
	public void partialSaveKeepsOtherValues() {
		// The fields are set first, so a delayTime of 20 afterwards shows that a key missing from
		// the map leaves its field alone.
		ConfigDataHelper.delayTime = 20;
		ConfigDataHelper.outTime = 120;
		Map<String, String> cfg = new HashMap<String, String>();
		cfg.put("outTime", "60");
		ConfigDataHelper.saveConfigsData(cfg);

		assertEquals(60, ConfigDataHelper.outTime);
		assertEquals(20, ConfigDataHelper.delayTime);
	}
}
