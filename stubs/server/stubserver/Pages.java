/*
 * Stands in for the freight backend's web pages (price standard, customer level, points, notices,
 * user licence, lottery, share activity, app download), built as small HTML from the server's data.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import stubserver.Store.Acct;
import stubserver.Store.Order;

class Pages {

	/** Customer levels: name and the finished orders needed. */
	static final String[] LEVELS = { "普通会员", "银牌会员", "金牌会员", "钻石会员" };
	static final int[] LEVEL_ORDERS = { 0, 5, 20, 50 };

	static String page(Actions a, String path, Map<String, String> q, Acct me, String host) {
		Store db = a.db();
		StringBuilder b = new StringBuilder();
		switch (path) {
		case "/kp56/web/pricestandard.jsp":
			b.append("<table border='1' cellspacing='0'><tr><th>车型</th><th>载重(吨)</th><th>起步价(元)</th>")
					.append("<th>超出后每公里(元)</th><th>回程</th><th>载重级别加价</th></tr>");
			for (Store.CarType c : db.cars.carTypes) {
				Store.Rule r = db.rule(c.typeId);
				b.append("<tr><td>").append(c.carType).append("米</td><td>").append(c.carLoad).append("</td><td>")
						.append(Actions.fmt(r.startPrice)).append("（").append(Actions.fmt(r.startKm))
						.append("公里内）</td><td>").append(Actions.fmt(r.kmPrice)).append("</td><td>去程价的")
						.append(Actions.fmt(r.backRate * 100)).append("%</td><td>");
				for (Store.Level l : c.goLoad)
					b.append(l.smallLoad).append("-").append(l.greatLoad).append("吨 ×")
							.append(r.goRate.get(String.valueOf(l.levelId))).append("<br>");
				b.append("</td></tr>");
			}
			b.append("</table><p>超过车型最远里程的订单价格面议。</p>");
			return html("收费标准", b.toString());
		case "/kp56/web/cstmlevel.jsp":
			b.append("<table border='1' cellspacing='0'><tr><th>等级</th><th>完成订单数</th></tr>");
			for (int i = 0; i < LEVELS.length; i++)
				b.append("<tr><td>").append(LEVELS[i]).append("</td><td>").append(LEVEL_ORDERS[i])
						.append("单及以上</td></tr>");
			b.append("</table>");
			if (me != null) {
				int n = finished(a, me);
				b.append("<p>您已完成").append(n).append("单，当前等级：").append(LEVELS[level(n)]).append("</p>");
			}
			return html("等级规则", b.toString());
		case "/kp56/web/license.jsp":
			b.append("<ol><li>您用手机号和短信验证码登录，手机号即为您的账号。</li>")
					.append("<li>您发布的货物、地址和联系方式只提供给接单的司机，用于完成运输。</li>")
					.append("<li>请如实填写货物信息，违禁物品不得托运。</li>")
					.append("<li>运费以订单显示为准，面议订单由您与司机商定。</li></ol>");
			return html("用户协议", b.toString());
		case "/kp56/web/cstmpoint.jsp":
			b.append("<ul><li>订单支付后，每1元运费得1积分</li><li>评价订单得5积分</li>")
					.append("<li>订单完成后可抽奖一次，得5到50积分</li></ul>");
			if (me != null)
				b.append("<p>您当前积分：").append(me.points).append("</p>");
			return html("如何获得积分", b.toString());
		case "/kp56/web/cstmnotice.jsp":
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			for (Store.Notice n : db.notices)
				b.append("<h4>").append(esc(n.title)).append("</h4><p>").append(esc(n.content)).append("</p><p><small>")
						.append(f.format(new Date(n.time))).append("</small></p>");
			return html("公告", b.toString());
		case "/kp56/web/lottery.jsp":
			Order o = db.orders.get(q.get("order.orderId"));
			Acct who = o == null ? null : db.accts.get(o.cstmId);
			if (who == null || !who.userId.equals(q.get("order.cstmId")) || o.payState != 2)
				return html("抽奖", "<p>此订单不能抽奖。</p>");
			if (o.lotteryDrawn)
				return html("抽奖", "<p>此订单已抽过奖。</p>");
			o.lotteryDrawn = true;
			int prize = 5 + Math.floorMod(o.orderId.hashCode(), 10) * 5;
			who.points += prize;
			who.pointTotal += prize;
			return html("抽奖", "<p>恭喜您获得" + prize + "积分！</p><p>当前积分：" + who.points + "</p>");
		case "/kp56/share.jsp":
			b.append("<p>把货运叫车分享给朋友，一起轻松发货。</p>");
			if (me == null)
				b.append("<p><a href='javascript:kuyun.goLogin()'>登录后参加活动</a></p>");
			else
				b.append("<p>您的邀请码：").append(me.phone).append("</p>");
			return html("分享有礼", b.toString());
		case "/kp56/download.jsp":
			b.append("<p>货运叫车：找车、发货、跟踪订单，一个应用就够。</p><p>当前版本：")
					.append(Framework.APP_VERSION_NAME).append("</p>");
			if (q.get("inviter") != null)
				b.append("<p>邀请人：").append(esc(q.get("inviter"))).append("</p>");
			return html("下载货运叫车", b.toString());
		default:
			return null;
		}
	}

	static int finished(Actions a, Acct me) {
		int n = 0;
		for (Order o : a.mine(me, 1))
			if (Actions.done(o) && o.orderState != Actions.CANCELLED)
				n++;
		return n;
	}

	static int level(int finished) {
		int l = 0;
		while (l + 1 < LEVEL_ORDERS.length && finished >= LEVEL_ORDERS[l + 1])
			l++;
		return l;
	}

	static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'>"
				+ "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
