package com.jframe.push;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jframe.utils.logger.LogX;

/**
 * 一条推送命令：操作码 op 与其内容 content（JSON 文本）。
 * 消息格式 {"op":303,"content":{...}}，content 也可以是一段 JSON 字符串；
 * content 里没有 op 时补上，使内容解析出的事件也带着操作码。
 */
public class PushCmd {
	public int op;
	public String content;

	/** Returns null for a message that is not of this shape. */
	public static PushCmd parse(String msg) {
		if (msg == null) {
			return null;
		}
		try {
			JsonObject obj = JsonParser.parseString(msg).getAsJsonObject();
			PushCmd cmd = new PushCmd();
			cmd.op = obj.get("op").getAsInt();
			JsonElement c = obj.get("content");
			if (c != null && c.isJsonPrimitive()) {
				c = JsonParser.parseString(c.getAsString());
			}
			if (c == null || c.isJsonNull()) {
				c = new JsonObject();
			}
			if (c.isJsonObject() && !c.getAsJsonObject().has("op")) {
				c.getAsJsonObject().addProperty("op", cmd.op);
			}
			cmd.content = c.toString();
			return cmd;
		} catch (RuntimeException e) {
			LogX.w(PushCmd.class.getSimpleName(), "bad push message: " + msg);
			return null;
		}
	}
}
