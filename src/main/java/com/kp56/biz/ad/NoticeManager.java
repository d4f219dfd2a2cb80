/*
 * Keeps notices in a store that each subclass supplies through getDao. Notices arrive by push
 * through onNewNotice, or from a server query that asks only for notices newer than the newest one
 * stored. Each path ends with a NewNoticeEvent whose number is how many notices were received, and
 * 0 covers failure or nothing new.
 */
package com.kp56.biz.ad;

import com.android.volley.Response;
import com.jframe.lifecycle.MyApp;
import com.jframe.network.BaseResponseListener;
import com.jframe.network.volleyEx.GsonRequest;
import com.kp56.cfg.ServerConfigs;
import com.kp56.db.dao.NoticeDao;
import com.kp56.events.ad.NewNoticeEvent;
import com.kp56.model.ad.Notice;
import com.kp56.net.ConnectivityChecker;
import com.kp56.net.NetworkManager;
import com.kp56.net.RequestBuilder;
import com.kp56.net.ad.QueryNoticeRequest;
import com.kp56.net.ad.QueryNoticeResponse;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 公告管理: notices come from pushes and from the server query, are kept in the app's database
 * through getDao, and a NewNoticeEvent follows each store.
 */
public abstract class NoticeManager {

	/**
	 * Called on every use, from the main flow and from the save thread, so it must work from both.
	 */
	protected abstract NoticeDao getDao();

	/** 本地公告, newest first */
	public List<Notice> getNotices() {
		return getDao().queryNotices();
	}

	public int getUnreadCount() {
		return getDao().countUnread();
	}

	public void setAllRead() {
		getDao().setAllRead();
	}

	/** 收到推送的公告 */
	public void onNewNotice(Notice notice) {
		getDao().saveNotice(notice);
		// A push always carries exactly one notice.
		EventBus.getDefault().post(new NewNoticeEvent(1));
	}

	/**
	 * 查询比本地最新公告更新的公告; returns false, sending nothing, when there is no network.
	 */
	public boolean queryNotices() {
		if (ConnectivityChecker.isNetUnconnect(false))
			return false;
		// latestTime makes the server return only newer notices.
		QueryNoticeRequest req = new QueryNoticeRequest(getDao().latestTime(), MyApp.getApp().getAppRole());
		QueryNoticeListener lsn = new QueryNoticeListener();
		GsonRequest<QueryNoticeResponse> request = new RequestBuilder<QueryNoticeResponse>().setPOST()
				.setUrl(ServerConfigs.ACTION_URL).setBody(req).setRespClazz(QueryNoticeResponse.class)
				.setLsn(lsn).setErrLsn(lsn).create();
		NetworkManager.getInstance().doRequest(request);
		return true;
	}

	/**
	 * Not static, because it calls the enclosing manager's getDao.
	 */
	private class QueryNoticeListener extends BaseResponseListener implements Response.Listener<QueryNoticeResponse> {
		QueryNoticeListener() {
			// The query runs in the background, so its errors are not shown as toasts.
			toastErr = false;
		}

		@Override
		public void onResponse(final QueryNoticeResponse resp) {
			dealCommnBiz(resp);
			// A failure, a null list and an empty list each post 0 and store nothing.
			if (resp.status != 0 || resp.noticeList == null || resp.noticeList.isEmpty()) {
				EventBus.getDefault().post(new NewNoticeEvent(0));
				return;
			}
			// The saves run on a new thread, and the event is posted from that thread once every
			// notice in the list has been stored.
			new Thread(new Runnable() {
				@Override
				public void run() {
					for (Notice n : resp.noticeList) {
						getDao().saveNotice(n);
					}
					// The count is the number of notices received in this reply.
					EventBus.getDefault().post(new NewNoticeEvent(resp.noticeList.size()));
				}
			}).start();
		}

		@Override
		protected void onNetWorkError(int errorCode, String msg) {
			// Network errors also post 0, so waiting subscribers still hear back.
			EventBus.getDefault().post(new NewNoticeEvent(0));
		}
	}
}
