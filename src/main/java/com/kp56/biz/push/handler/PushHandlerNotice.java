package com.kp56.biz.push.handler;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jframe.lifecycle.MyApp;
import com.jframe.push.IPushCmdHandler;
import com.jframe.push.PushCmd;
import com.kp56.biz.noti.BaseNotiCenter;
import com.kp56.model.ad.Notice;

/**
 * Op 601 (新公告): content is a Notice; it is stored through the app's NoticeManager and shown as a
 * notification.
 */
public class PushHandlerNotice implements IPushCmdHandler {

	public static final int OP_NEW_NOTICE = 601;

	@Override
	public boolean handleCmd(PushCmd pushCmd, String content) {
		if (OP_NEW_NOTICE != pushCmd.op) {
			return false;
		}
		try {
			Notice notice = new Gson().fromJson(content, Notice.class);
			if (notice != null && notice.noticeId != null) {
				if (notice.time == 0) {
					notice.time = System.currentTimeMillis();
				}
				MyApp.getApp().getNoticeManager().onNewNotice(notice);
				BaseNotiCenter.getInstance().notifyNewNotice(notice);
			}
		} catch (JsonSyntaxException e) {
			// a malformed notice is dropped
		}
		return true;
	}
}
