/*
 * Checks that CustomizationDao stores a list of Customization records with every field and reads
 * them back in the order they were inserted. The second test shows how an insert behaves: a
 * non-empty list replaces the whole stored list, while an empty list leaves the stored one as it
 * is. The test builds each record with the same fixed values, so only the notes and the car type
 * tell rows apart.
 */
package com.kp56.c.db;

import static org.junit.Assert.assertEquals;

import com.kp56.c.TestApp;
import com.kp56.c.db.dao.CustomizationDao;
import com.kp56.c.model.account.Customization;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class CustomizationDaoTest {

	/**
	 * Fills every field, mixing strings, ints and doubles, so that a column lost or mistyped in
	 * storage shows up as a failed comparison.
	 */
	private static Customization cstm(String notes, int carTypeId) {
		Customization c = new Customization();
		c.orderNotes = notes;
		c.price = "180.5";
		c.receiverName = "李四";
		c.receiverPhone = "13900000000";
		c.startAddrName = "虹桥站";
		c.startAddr = "申贵路1500号";
		c.startLng = 121.32;
		c.startLat = 31.19;
		c.endAddrName = "浦东机场";
		c.endAddr = "迎宾大道6000号";
		c.endLng = 121.8;
		c.endLat = 31.14;
		c.distance = "62.5";
		c.carTypeId = carTypeId;
		c.goLoad = 2;
		c.goWeight = 1.5;
		c.backFlag = 1;
		c.backLoad = 3;
		c.backWeight = 0.5;
		return c;
	}

	@Test
	public void storesListAndReadsItBack() {
		CustomizationDao dao = new CustomizationDao();
		// Inserted as the first item and then the second, which the read-back below expects in the
		// same order.
		dao.insertCustomizations(Arrays.asList(cstm("家具", 1), cstm("电器", 2)));

		List<Customization> list = dao.queryCustomizations();
		assertEquals(2, list.size());
		Customization c = list.get(0);
		assertEquals("家具", c.orderNotes);
		assertEquals("180.5", c.price);
		assertEquals("李四", c.receiverName);
		assertEquals("13900000000", c.receiverPhone);
		assertEquals("虹桥站", c.startAddrName);
		assertEquals("申贵路1500号", c.startAddr);
		// A delta of 0 requires the doubles to come back exactly as stored.
		assertEquals(121.32, c.startLng, 0);
		assertEquals(31.19, c.startLat, 0);
		assertEquals("浦东机场", c.endAddrName);
		assertEquals("迎宾大道6000号", c.endAddr);
		assertEquals(121.8, c.endLng, 0);
		assertEquals(31.14, c.endLat, 0);
		assertEquals("62.5", c.distance);
		assertEquals(1, c.carTypeId);
		assertEquals(2, c.goLoad);
		assertEquals(1.5, c.goWeight, 0);
		assertEquals(1, c.backFlag);
		assertEquals(3, c.backLoad);
		assertEquals(0.5, c.backWeight, 0);
		assertEquals("电器", list.get(1).orderNotes);
	}

	@Test
	public void newListReplacesOldOneAndEmptyListKeepsIt() {
		CustomizationDao dao = new CustomizationDao();
		dao.insertCustomizations(Arrays.asList(cstm("家具", 1), cstm("电器", 2)));
		// Replaces the two stored rows with this one.
		dao.insertCustomizations(Arrays.asList(cstm("建材", 3)));
		// An empty list is expected to keep the previous list, not to clear it.
		dao.insertCustomizations(new ArrayList<Customization>());

		List<Customization> list = dao.queryCustomizations();
		assertEquals(1, list.size());
		assertEquals("建材", list.get(0).orderNotes);
	}
}
