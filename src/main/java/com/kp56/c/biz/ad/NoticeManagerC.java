/*
 * Singleton variant of NoticeManager whose only override supplies a NoticeDaoC as its data-access
 * object.
 */
package com.kp56.c.biz.ad;

import com.kp56.biz.ad.NoticeManager;
import com.kp56.c.db.dao.NoticeDaoC;
import com.kp56.db.dao.NoticeDao;

public class NoticeManagerC extends NoticeManager {

    private NoticeManagerC() {
    }

    public static NoticeManagerC getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final NoticeManagerC instance = new NoticeManagerC();
    }

    @Override
    protected NoticeDao getDao() {
        // Creates a new NoticeDaoC on every call rather than caching one.
        return new NoticeDaoC();
    }
}
