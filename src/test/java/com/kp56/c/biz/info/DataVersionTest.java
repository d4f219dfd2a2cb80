/*
 * Simulates restarts of the app process to check that car types, customizations and config values
 * persist locally. They are replaced only by newer server data. start() rebuilds BizInfoManager
 * through reflection and reruns the load steps, so each call sees only stored data until the
 * version check's reply arrives. The second test feeds InfoVerCheckListener hand-built replies to
 * show which parts of a reply are applied and when the activity flag is cleared.
 */
package com.kp56.c.biz.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.kp56.biz.usage.UsageHelper;
import com.kp56.c.ServerTestBase;
import com.kp56.c.biz.upd.InfoVerCheckListener;
import com.kp56.c.common.ConfigDataHelper;
import com.kp56.c.db.dao.CustomizationDao;
import com.kp56.c.model.account.Customization;
import com.kp56.c.model.car.CarType;
import com.kp56.c.net.upd.InfoVersionCheckResponse;
import com.kp56.events.activity.NewActivityEvent;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Data loaded at start: car types, customizations and config values, and the data-version check. */
public class DataVersionTest extends ServerTestBase {

	/** Two car types of an older data version (the server has four, version 3). */
	private static final String OLD_CAR_TYPES = "[{\"typeId\":1,\"carType\":\"2.7\",\"goLoad\":[{\"levelId\":1}],\"backLoad\":[]},"
			+ "{\"typeId\":2,\"carType\":\"4.2\",\"goLoad\":[{\"levelId\":1}],\"backLoad\":[]}]";

	@Test
	public void newerDataFromServerReplacesAndIsThereOnNextStart() throws IOException {
		// Writes the stored car types into the private file named carType, with version 1, which
		// is older than the server's 3.
		write("carType", OLD_CAR_TYPES);
		UsageHelper.saveCarTypeVersion(1);
		// Customization 3 refers to a car type that is absent from the old list.
		new CustomizationDao().insertCustomizations(Arrays.asList(cstm(1), cstm(3)));

		BizInfoManager first = start();
		assertEquals(2, first.getCarTypes().size());
		// Against the two old types only the customization with carTypeId 1 resolves, so one is
		// listed.
		assertEquals(1, first.getCustomizations().size());
		// start() sets share to 0 and the server sends 1, so share becomes 1 only once the reply
		// has been applied.
		until("新数据", () -> ConfigDataHelper.share == 1);
		assertEquals(4, first.getCarTypes().size());
		assertEquals(3, UsageHelper.getCarTypeVersion());

		// A second start reads only stored data. The four types now let both customizations
		// resolve, the one with carTypeId 3 to the 6.8 type.
		BizInfoManager next = start();
		assertEquals(4, next.getCarTypes().size());
		assertEquals(2, next.getCustomizations().size());
		assertEquals("6.8", next.getCustomizations().get(1).carType.carType);
		assertEquals(2, ConfigDataHelper.dataVersion);
		assertEquals(1, ConfigDataHelper.share);
		assertEquals(1, ConfigDataHelper.activeVer);
	}

	@Test
	public void replyKeepsCarTypesItLacksAndMarksActivityOnlyForItsVersion() throws IOException {
		write("carType", OLD_CAR_TYPES);
		UsageHelper.saveCarTypeVersion(3);
		ConfigDataHelper.saveConfigsData(new HashMap<String, String>(Map.of("dataVersion", "2", "activeVer", "1")));
		BizInfoManager m = start();
		UsageHelper.setActivityRead();

		InfoVersionCheckResponse failed = new InfoVersionCheckResponse();
		failed.status = 1;
		failed.carList = new ArrayList<CarType>();
		// A reply with non-zero status leaves the stored car types in place, even though its list
		// is empty.
		new InfoVerCheckListener().onResponse(failed);
		assertEquals(2, m.getCarTypes().size());

		InfoVersionCheckResponse same = new InfoVersionCheckResponse();
		same.version = 3;
		same.businessMap = new HashMap<String, String>(Map.of("dataVersion", "5", "share", "1"));
		// Same version 3 and no car list, so the two stored types stay. dataVersion updates, while
		// the activity stays read because the map has no activeVer.
		new InfoVerCheckListener().onResponse(same);
		until("配置", () -> ConfigDataHelper.dataVersion == 5);
		assertEquals(2, m.getCarTypes().size());
		assertEquals(3, UsageHelper.getCarTypeVersion());
		assertTrue(UsageHelper.isActivityRead());

		InfoVersionCheckResponse act = new InfoVersionCheckResponse();
		act.version = 3;
		act.businessMap = new HashMap<String, String>(Map.of("activeVer", "4"));
		// activeVer 4 is newer than the stored 1, so a NewActivityEvent is posted and the read
		// flag cleared. dataVersion stays 5 because this map omits it.
		new InfoVerCheckListener().onResponse(act);
		await(NewActivityEvent.class);
		assertFalse(UsageHelper.isActivityRead());
		assertEquals(4, ConfigDataHelper.activeVer);
		assertEquals(5, ConfigDataHelper.dataVersion);
	}

	/**
	 * A start of the app process: the statics come back to their defaults and a new BizInfoManager
	 * is made; then App's start steps run (usage data, config values, versioned data).
	 */
	private static BizInfoManager start() {
		ConfigDataHelper.delayTime = 20;
		ConfigDataHelper.reserveTime = 40;
		ConfigDataHelper.outTime = 120;
		ConfigDataHelper.activeVer = 0;
		ConfigDataHelper.dataVersion = 0;
		ConfigDataHelper.share = 0;
		try {
			// Putting a fresh object into the holder's instance field drops whatever the old
			// manager held in memory, so getInstance returns a manager that has loaded nothing
			// yet.
			Constructor<BizInfoManager> c = BizInfoManager.class.getDeclaredConstructor();
			c.setAccessible(true);
			Field f = Class.forName(BizInfoManager.class.getName() + "$InstanceHolder").getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, c.newInstance());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		// Usage data and config values are loaded before initVersionedBizInfo, so the version
		// check compares against what was stored.
		UsageHelper.loadAll();
		ConfigDataHelper.loadAll();
		BizInfoManager.getInstance().initVersionedBizInfo();
		return BizInfoManager.getInstance();
	}

	private static void write(String file, String text) throws IOException {
		// MODE_PRIVATE replaces any earlier content of the file in the app's private files
		// directory.
		try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput(file, Context.MODE_PRIVATE)) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
	}

	/**
	 * carTypeId decides which car type the customization resolves to on load; the other fields
	 * only fill it out.
	 */
	private static Customization cstm(int carTypeId) {
		Customization c = new Customization();
		c.orderNotes = "定制" + carTypeId;
		c.startAddrName = "武林广场";
		c.endAddrName = "杭州东站";
		c.carTypeId = carTypeId;
		c.goLoad = 1;
		return c;
	}
}
