/*
 * Keeps a short history of order start and end addresses for each address type, stored through
 * AddressHisDao. Each public method does its work on a new thread. Queries post only non-empty
 * results on the default EventBus: a raw list for queryAddrHis and a HisReceiverEvent for
 * receivers. Saving turns an order into a start entry and an end entry. Each entry either
 * refreshes the time of a matching stored entry or is inserted, with one entry deleted first when
 * that type is already full.
 */
package com.kp56.c.biz.address;

import com.jframe.utils.common.StringUtils;
import com.kp56.c.db.dao.AddressHisDao;
import com.kp56.c.events.address.HisReceiverEvent;
import com.kp56.c.model.addr.AddressHis;
import com.kp56.c.model.addr.OrderAddr;
import com.kp56.model.order.Order;

import de.greenrobot.event.EventBus;

import java.util.Iterator;
import java.util.List;

public class AddressManager {
    /**
     * The most entries kept per address type. When a type already holds exactly this many, one is
     * deleted before the new entry is inserted.
     */
    private final static int HIS_SIZE = 5;

    private AddressHisDao dao;

    private AddressManager() {
        dao = new AddressHisDao();
    }

    public static AddressManager getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static AddressManager instance = new AddressManager();
    }

    /**
     * The result arrives later, on the EventBus. Nothing is posted when the history is null or
     * empty, so a caller must not wait for a reply.
     */
    public void queryAddrHis(final int type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                queryAddrHisImpl(type);
            }
        }).start();
    }

    public void queryReceiverHis() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                queryReceiverHisImpl();
            }
        }).start();
    }

    /**
     * The start entry is saved before the end entry, both on the same background thread.
     */
    public void saveAddrHisAsync(final Order order){
        new Thread(new Runnable() {
            @Override
            public void run() {
                saveAddrHisImpl(genStartAddrHis(order));
                saveAddrHisImpl(genEndAddrHis(order));
            }
        }).start();
    }

    public void clearData(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                dao.clearData();
            }
        }).start();
    }

    private void queryAddrHisImpl(int type) {
        List<AddressHis> hislist = dao.queryAddrHis(type);
        if (hislist != null && !hislist.isEmpty()) {
            // Posts the List itself, so subscribers must take a List parameter rather than an
            // event type.
            EventBus.getDefault().post(hislist);
        }
    }

    private void queryReceiverHisImpl() {
        List<AddressHis> hislist = dao.queryAddrHis(OrderAddr.TYPE_END);
        if (hislist != null && !hislist.isEmpty()) {
            HisReceiverEvent event = new HisReceiverEvent(hislist);
            EventBus.getDefault().post(event);
        }
    }

    private AddressHis genStartAddrHis(Order order) {
        AddressHis addrHis = new AddressHis(OrderAddr.TYPE_START);
        addrHis.addrName = order.startAddrName;
        addrHis.addr = order.startAddr;
        addrHis.lat = order.startLat;
        addrHis.lng = order.startLng;
        return addrHis;
    }

    private AddressHis genEndAddrHis(Order order) {
        AddressHis addrHis = new AddressHis(OrderAddr.TYPE_END);
        addrHis.addrName = order.endAddrName;
        addrHis.addr = order.endAddr;
        addrHis.lat = order.endLat;
        addrHis.lng = order.endLng;
        addrHis.name = order.receiverName;
        addrHis.phone = order.receiverPhone;
        return addrHis;
    }

    /**
     * Synchronized so that two save threads cannot both read the same list and then both insert or
     * delete. Example: with 5 stored entries and no match, the entry at index 4 of the list
     * returned by the dao is deleted, then the new one is inserted, which keeps 5.
     */
    private synchronized void saveAddrHisImpl(AddressHis addrHis) {
        List<AddressHis> hislist = dao.queryAddrHis(addrHis.type);
        AddressHis sameAddr = getSameAddr(hislist, addrHis);
        if (sameAddr != null) {
            dao.updTime(sameAddr.id, System.currentTimeMillis());
        } else {
            if (hislist != null && HIS_SIZE == hislist.size()) {
                dao.deleteById(hislist.get(HIS_SIZE - 1).id);
            }
            dao.insertAddrHis(addrHis);
        }
    }

    /**
     * Matches on addr and addrName. End addresses must also match the receiver name and phone, so
     * the same place with a different receiver counts as a new entry. Returns the first match in
     * list order, or null for a null or empty list.
     */
    private AddressHis getSameAddr(List<AddressHis> hislist, AddressHis addrHis) {
        if (hislist == null || hislist.isEmpty()) {
            return null;
        }
        Iterator<AddressHis> iterator = hislist.iterator();
        while (iterator.hasNext()) {
            AddressHis next = iterator.next();
            if (StringUtils.isEqual(addrHis.addr,next.addr)
                    && StringUtils.isEqual(addrHis.addrName, next.addrName)) {
                if (OrderAddr.TYPE_END == addrHis.type) {
                    if (StringUtils.isEqual(addrHis.name, next.name)
                            && StringUtils.isEqual(addrHis.phone, next.phone)) {
                        return next;
                    }
                } else {
                    return next;
                }
            }
        }
        return null;
    }
}
