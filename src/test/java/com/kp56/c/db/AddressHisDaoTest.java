/*
 * Exercises AddressHisDao against the test application's database. setUp empties the table, so
 * each test starts from no rows. The tests check that rows are kept apart by type and read back
 * with every field, that a later time puts a row first, and that a row can be deleted by id.
 * queryAddrHis returns null, not an empty list, once the table is cleared.
 */
package com.kp56.c.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.kp56.c.TestApp;
import com.kp56.c.db.dao.AddressHisDao;
import com.kp56.c.model.addr.AddressHis;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class AddressHisDaoTest {

	private AddressHisDao dao;

	@Before
	public void setUp() {
		dao = new AddressHisDao();
		dao.clearData();
	}

	/**
	 * Builds a row with fixed city, address and coordinates; the phone is set only when a name is
	 * given, so a row with a null name also has a null phone.
	 */
	private static AddressHis his(int type, String addrName, String name) {
		AddressHis h = new AddressHis(type);
		h.city = "上海";
		h.addrName = addrName;
		h.addr = addrName + "路1号";
		h.lng = 121.5;
		h.lat = 31.25;
		h.name = name;
		h.phone = name == null ? null : "13800000000";
		return h;
	}

	@Test
	public void storesRowsPerTypeAndReadsThemBack() {
		dao.insertAddrHis(his(0, "人民广场", null));
		dao.insertAddrHis(his(1, "静安寺", "张三"));

		List<AddressHis> starts = dao.queryAddrHis(0);
		assertEquals(1, starts.size());
		AddressHis s = starts.get(0);
		assertEquals(0, s.type);
		assertEquals("上海", s.city);
		assertEquals("人民广场", s.addrName);
		assertEquals("人民广场路1号", s.addr);
		assertEquals(121.5, s.lng, 0);
		assertEquals(31.25, s.lat, 0);
		assertNull(s.name);

		AddressHis e = dao.queryAddrHis(1).get(0);
		assertEquals("张三", e.name);
		assertEquals("13800000000", e.phone);
	}

	@Test
	public void newestFirstAndDeleteById() {
		dao.insertAddrHis(his(0, "甲", null));
		dao.insertAddrHis(his(0, "乙", null));
		List<AddressHis> list = dao.queryAddrHis(0);
		// Both rows may get the same time on insert, so the first one is found by its name rather
		// than by its position.
		AddressHis first = list.get(0).addrName.equals("甲") ? list.get(0) : list.get(1);
		// Sixty seconds ahead makes it strictly the newest, so after updTime it must come first.
		long later = System.currentTimeMillis() + 60000;
		dao.updTime(first.id, later);

		list = dao.queryAddrHis(0);
		assertEquals("甲", list.get(0).addrName);
		assertEquals(later, list.get(0).time);

		dao.deleteById(list.get(0).id);
		list = dao.queryAddrHis(0);
		assertEquals(1, list.size());
		assertEquals("乙", list.get(0).addrName);

		dao.clearData();
		// An empty table gives null, not an empty list.
		assertNull(dao.queryAddrHis(0));
	}
}
