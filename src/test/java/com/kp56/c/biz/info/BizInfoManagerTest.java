/*
 * Checks BizInfoManager's data from the test server against the cartypes.json test resource, so
 * expected values follow that file instead of being fixed here. The tests cover car types and the
 * version check, which also stores config values and flags a new activity. Others cover
 * customizations tied to the account, the activity and invite queries, and the kick-out dialog
 * once the session is no longer valid.
 */
package com.kp56.c.biz.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kp56.biz.usage.UsageHelper;
import com.kp56.c.ServerTestBase;
import com.kp56.c.common.ConfigDataHelper;
import com.kp56.c.events.info.CarTypeEvent;
import com.kp56.c.events.info.QueryCustomizationEvent;
import com.kp56.c.model.account.Customization;
import com.kp56.cfg.ServerConfigs;
import com.kp56.events.account.LoginEvent;
import com.kp56.events.activity.FavorableActivityListEvent;
import com.kp56.events.activity.NewActivityEvent;
import com.kp56.events.activity.QueryInviteContentEvent;
import com.kp56.net.KpSession;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class BizInfoManagerTest extends ServerTestBase {

	private final BizInfoManager mgr = BizInfoManager.getInstance();

	/** The replacement's data file of car types, rules and config values. */
	private static JsonObject carData() {
		// The resource is parsed anew on each call. A missing resource gives a null stream, and
		// the reader then fails.
		return JsonParser.parseReader(new InputStreamReader(
				BizInfoManagerTest.class.getResourceAsStream("/stubserver/cartypes.json"), StandardCharsets.UTF_8))
				.getAsJsonObject();
	}

	@Test
	public void carTypesComeFromServer() {
		mgr.requestCarTypeInfo();

		assertTrue(await(CarTypeEvent.class).isSuccess);
		JsonObject first = carData().getAsJsonArray("carTypes").get(0).getAsJsonObject();
		assertEquals(carData().getAsJsonArray("carTypes").size(), mgr.getCarTypes().size());
		assertEquals(first.get("carType").getAsString(), mgr.getCarTypes().get(0).carType);
		assertEquals(first.getAsJsonArray("goLoad").size(), mgr.getCarTypes().get(0).goLoad.size());
	}

	@Test
	public void versionCheckStoresCarTypesConfigAndNewActivity() {
		UsageHelper.loadAll();
		// Zeroing the stored versions makes any server value newer, so the check stores everything
		// and announces the activity.
		ConfigDataHelper.dataVersion = 0;
		ConfigDataHelper.activeVer = 0;

		mgr.initVersionedBizInfo();

		await(NewActivityEvent.class);
		JsonObject data = carData(), cfg = data.getAsJsonObject("config");
		assertEquals(data.get("version").getAsInt(), UsageHelper.getCarTypeVersion());
		assertEquals(data.getAsJsonArray("carTypes").size(), mgr.getCarTypes().size());
		assertEquals(cfg.get("dataVersion").getAsInt(), ConfigDataHelper.dataVersion);
		assertEquals(cfg.get("reserveTime").getAsInt(), ConfigDataHelper.reserveTime);
		assertEquals(cfg.get("activeVer").getAsInt(), ConfigDataHelper.activeVer);
		// A newly stored activeVer marks the activity as unread.
		assertFalse(UsageHelper.isActivityRead());
	}

	@Test
	public void customizationsOfAccountAreFetchedAndResolved() {
		// Car types are loaded first so that the customization's carTypeId 2 can be resolved to a
		// car type.
		mgr.requestCarTypeInfo();
		await(CarTypeEvent.class);
		// The customization is registered before login, so the login reply's flag 1 and the
		// session's customize state reflect it.
		server.addCustomization(PHONE, "{\"carTypeId\":2,\"goLoad\":1,\"backFlag\":0,"
				+ "\"startAddr\":\"杭州市下城区武林广场1号\",\"price\":\"90\"}");

		LoginEvent login = login(PHONE);

		assertEquals(1, login.flag);
		assertTrue(KpSession.getInstance().isCutomizeUser());
		mgr.queryCustomizations();
		QueryCustomizationEvent ev = await(QueryCustomizationEvent.class);
		assertEquals(0, ev.status);
		assertEquals(1, ev.cstmizationList.size());
		Customization c = mgr.getCustomizations().get(0);
		assertEquals("90", c.price);
		assertEquals(2, c.carType.typeId);
		assertNotNull(c.goLoadLevel);
	}

	@Test
	public void activitiesAndInviteContent() {
		login(PHONE);

		assertTrue(mgr.queryFavorableActivityList());
		FavorableActivityListEvent acts = await(FavorableActivityListEvent.class);
		assertEquals(0, acts.status);
		assertEquals(2, acts.favorableActivityList.size());
		assertEquals(1, acts.favorableActivityList.get(0).type);
		assertTrue(acts.favorableActivityList.get(1).url.startsWith(ServerConfigs.WEB_URL));

		mgr.queryInviteContent();
		QueryInviteContentEvent inv = await(QueryInviteContentEvent.class);
		assertEquals(0, inv.status);
		assertNotNull(inv.title);
		assertTrue("邀请链接带上邀请人", inv.url.endsWith(PHONE));
	}

	@Test
	public void sendAddrQueryWithStaleSessionIsKickedOut() {
		Activity screen = shown(Robolectric.buildActivity(Activity.class)).get();
		login(PHONE);
		// Resetting the server is what leaves this login's session stale for the next request.
		server.reset();

		mgr.querySendAddr();

		until("下线通知", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("您的账号已在其他设备登录，请重新登录",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The kick-out shows only a dialog; the open screen is not finished.
		assertFalse(screen.isFinishing());
	}
}
