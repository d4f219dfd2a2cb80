/*
 * Stands in for the freight backend's framework transactions (one-time password, login,
 * auto-login, logout, customer, points, tickets, notices, activities, invite content, advice,
 * complaints, pay state, app version).
 */
package stubserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import stubserver.Actions.Result;
import stubserver.Store.Acct;
import stubserver.Store.Order;

import static stubserver.Actions.empty;
import static stubserver.Actions.fail;
import static stubserver.Actions.integer;
import static stubserver.Actions.ok;
import static stubserver.Actions.str;

class Framework {

	/** The newest app version the server offers. */
	static final int APP_VERSION = 1;
	static final String APP_VERSION_NAME = "1.0";
	/** How long a one-time password stays good (ms). */
	static final long OTP_MS = 5 * 60 * 1000L;

	/** Answers a framework transaction, or returns null when trs is not one. */
	static Result handle(Actions a, String trs, JsonObject q, Acct me, String host) {
		Store db = a.db();
		switch (trs) {
		case "TCGetOtp": {
			String phone = str(q, "phone");
			if (phone == null || !phone.matches("1\\d{10}"))
				return fail(1, "请输入正确的手机号");
			String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
			db.otps.put(phone, new String[] { code, String.valueOf(System.currentTimeMillis() + OTP_MS) });
			System.out.println("[短信网关] 发送至 " + phone + "：您的验证码是 " + code + "，5分钟内有效。");
			return ok();
		}
		case "TCLogin": {
			String phone = str(q, "phone");
			String[] otp = phone == null ? null : db.otps.get(phone);
			if (otp == null || Long.parseLong(otp[1]) < System.currentTimeMillis())
				return fail(1, "验证码已过期，请重新获取");
			if (!otp[0].equals(str(q, "otp")))
				return fail(1, "验证码错误");
			db.otps.remove(phone);
			Acct acct = db.byPhone(phone);
			boolean isNew = acct == null;
			if (isNew)
				acct = register(a, phone);
			acct.tokenId = Actions.token();
			acct.token = Actions.token();
			Result r = login(acct).with("newFlag", isNew ? 1 : 0);
			if (isNew) {
				Store.Ticket t = ticket(db, acct, "10", "新用户注册赠送10元优惠券");
				r.with("newTicket", 1).with("ticketMemo", t.memo);
			}
			return r;
		}
		case "TCLoginAuto": {
			Acct acct = db.accts.get(str(q, "userId"));
			if (acct == null || acct != me)
				return fail(1, "登录已失效，请重新登录");
			return login(acct);
		}
		case "TCQueryActivityList":
			List<Map<String, Object>> list = new ArrayList<>();
			list.add(activity("1", 1, "分享有礼", host + "/kp56/share.jsp", host));
			list.add(activity("2", 2, "收费标准", host + "/kp56/web/pricestandard.jsp", host));
			return ok().with("activityList", list);
		case "TCQueryInviteContent":
			return ok().with("title", "货运叫车，发货就找它").with("desc", "附近司机抢单，价格透明，快来试试：")
					.with("url", host + "/kp56/download.jsp?inviter=" + (me == null ? "" : me.phone));
		case "TCQueryNotice":
			List<Store.Notice> notices = new ArrayList<>();
			long since = (long) Actions.num(q, "time");
			for (Store.Notice n : db.notices)
				if (n.time > since)
					notices.add(n);
			return ok().with("noticeList", notices);
		case "TCCheckAppVersion":
			return ok().with("versionCode", APP_VERSION).with("versionName", APP_VERSION_NAME)
					.with("desc", "修复已知问题").with("url", host + "/kp56/download.jsp").with("force", 0);
		case "TCAdvice":
			if (empty(str(q, "content")))
				return fail(1, "请填写您的意见");
			Map<String, Object> adv = new LinkedHashMap<>();
			adv.put("userId", me == null ? null : me.userId);
			adv.put("name", str(q, "name"));
			adv.put("content", str(q, "content"));
			db.advices.add(adv);
			return ok();
		default:
			break;
		}
		if (me == null)
			return null;
		switch (trs) {
		case "TCLogout":
			me.tokenId = null;
			me.token = null;
			return ok();
		case "TCQueryCstm":
			if (str(q, "userId") != null && !me.userId.equals(str(q, "userId")))
				return fail(1, "客户不存在");
			Map<String, Object> c = new LinkedHashMap<>();
			int level = Pages.level(Pages.finished(a, me));
			c.put("userId", me.userId);
			c.put("name", me.name);
			c.put("phone", me.phone);
			c.put("level", level);
			c.put("levelName", Pages.LEVELS[level]);
			c.put("flag", me.customizations.isEmpty() ? 0 : 1);
			c.put("lng", me.lng);
			c.put("lat", me.lat);
			c.put("addressName", me.addressName);
			c.put("address", me.address);
			return ok().with("cstmInfo", c);
		case "TCQueryPoint":
			Map<String, Object> p = new LinkedHashMap<>();
			p.put("pointBalance", me.points);
			p.put("pointTotal", me.pointTotal);
			return ok().with("pointInfo", p);
		case "TCQueryTicket":
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			for (Store.Ticket t : me.tickets)
				if (t.state == 0 && t.expireDate.compareTo(today) < 0)
					t.state = 2;
			return ok().with("ticketList", me.tickets);
		default:
			return null;
		}
	}

	/** Answers a framework transaction on one of the caller's orders. */
	static Result orderAction(Actions a, String trs, JsonObject q, Acct me, Order o) {
		switch (trs) {
		case "TCComplain":
			if (o.vehicleId == null)
				return fail(1, "订单还没有司机接单");
			if (empty(str(q, "content")))
				return fail(1, "请填写投诉内容");
			Map<String, Object> c = new LinkedHashMap<>();
			c.put("userId", me.userId);
			c.put("orderId", o.orderId);
			c.put("driverId", o.vehicleId);
			c.put("type", integer(q, "type"));
			c.put("content", str(q, "content"));
			a.db().complaints.add(c);
			return ok();
		case "TCReportPayState":
			int st = integer(q, "c");
			if (st != 2 && st != 3)
				return fail(1, "支付状态错误");
			if (o.payState == 2)
				return fail(1, "订单已支付");
			if (o.orderState < Actions.GRABBED || o.orderState == Actions.CANCELLED)
				return fail(1, "订单当前状态不能支付");
			if (integer(q, "chanel") == 3 && me.credit != 1)
				return fail(1, "您不是信用账户，不能挂账");
			String tid = str(q, "ticketId");
			if (!empty(tid)) {
				Store.Ticket t = null;
				for (Store.Ticket x : me.tickets)
					if (x.ticketId.equals(tid) && x.state == 0)
						t = x;
				if (t == null)
					return fail(1, "优惠券不可用");
				t.state = 1;
			}
			o.payState = 2;
			o.payChannel = integer(q, "chanel");
			a.paid(o);
			return ok();
		default:
			return fail(1, "不支持的交易 " + trs);
		}
	}

	private static Result login(Acct acct) {
		return ok().with("userId", acct.userId).with("phone", acct.phone).with("name", acct.name)
				.with("tokenId", acct.tokenId).with("token", acct.token)
				.with("familiar", acct.familiar.isEmpty() ? 0 : 1).with("credit", acct.credit)
				.with("flag", acct.customizations.isEmpty() ? 0 : 1);
	}

	static Acct register(Actions a, String phone) {
		Acct acct = new Acct();
		acct.userId = a.db().next();
		acct.phone = phone;
		a.db().accts.put(acct.userId, acct);
		return acct;
	}

	static Store.Ticket ticket(Store db, Acct acct, String amount, String memo) {
		Store.Ticket t = new Store.Ticket();
		t.ticketId = db.next();
		t.type = 1;
		t.amount = amount;
		t.memo = memo;
		t.expireDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 30L * 86400000));
		acct.tickets.add(t);
		return t;
	}

	private static Map<String, Object> activity(String id, int type, String title, String url, String host) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", id);
		m.put("type", type);
		m.put("title", title);
		m.put("pic", host + "/images/logo/appLogo.png");
		m.put("url", url);
		return m;
	}
}
