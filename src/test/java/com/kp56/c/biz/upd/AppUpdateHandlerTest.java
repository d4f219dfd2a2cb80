/*
 * Checks how AppUpdateHandler.handleAppUpdate reacts when the stored version id is older than or
 * equal to the installed version code, which setUp fixes at 10 through Robolectric's package
 * manager shadow. Each test stores an id, marks the app as opened, runs the handler, and then
 * checks three things: whether the seeded address-history row is gone, whether the first-open flag
 * is set again, and that the stored id now reads 10. The row is cleared on another thread, so its
 * removal is polled rather than checked once.
 */
package com.kp56.c.biz.upd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.kp56.biz.usage.UsageHelper;
import com.kp56.c.TestApp;
import com.kp56.c.db.dao.AddressHisDao;
import com.kp56.c.model.addr.AddressHis;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class AppUpdateHandlerTest {

	private AddressHisDao dao;

	@Before
	public void setUp() {
		UsageHelper.loadAll();
		dao = new AddressHisDao();
		// Empties the table and seeds one type-0 row, so a later null from queryAddrHis(0) can
		// only come from the handler's clearing.
		dao.clearData();
		dao.insertAddrHis(new AddressHis(0));
		setAppVersionCode(10);
	}

	@SuppressWarnings("deprecation")
	private static void setAppVersionCode(int code) {
		Context ctx = RuntimeEnvironment.getApplication();
		// versionCode is a deprecated PackageInfo field, hence the suppression on this method.
		shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).versionCode = code;
	}

	/** AddressManager clears on its own thread. */
	private boolean addressesClearedWithin(long ms) throws InterruptedException {
		// Polls every 20 ms until the deadline and returns false if the row is still there at the
		// end, so a false result only means no clearing happened within that window.
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			if (dao.queryAddrHis(0) == null) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	@Test
	public void upgradeFromBefore3ClearsAddressesAndShowsGuide() throws Exception {
		// With a stored id of 2 against code 10, the handler is expected both to clear addresses
		// and to show the guide again.
		UsageHelper.storeVersionId(2);
		UsageHelper.setAppOpened();

		AppUpdateHandler.handleAppUpdate();

		assertTrue(addressesClearedWithin(2000));
		// Reloads from storage before checking, so the first-open flag and id are checked as
		// persisted, not only as held in memory.
		UsageHelper.loadAll();
		assertTrue(UsageHelper.isAppFirstOpen());
		assertEquals(10, UsageHelper.getStoreVersionId());
	}

	@Test
	public void upgradeFrom3To8KeepsAddressesAndShowsGuide() throws Exception {
		UsageHelper.storeVersionId(5);
		UsageHelper.setAppOpened();

		AppUpdateHandler.handleAppUpdate();

		// Only a 300 ms window, because the row is expected to stay; a clear that came later would
		// go unseen.
		assertFalse(addressesClearedWithin(300));
		assertTrue(UsageHelper.isAppFirstOpen());
		assertEquals(10, UsageHelper.getStoreVersionId());
	}

	@Test
	public void sameVersionChangesNothing() throws Exception {
		UsageHelper.storeVersionId(10);
		UsageHelper.setAppOpened();

		AppUpdateHandler.handleAppUpdate();

		assertFalse(addressesClearedWithin(300));
		assertFalse(UsageHelper.isAppFirstOpen());
		assertEquals(10, UsageHelper.getStoreVersionId());
	}
}
