/*
 * Event carrying the history address list (查询历史地址) and a status. The list is stored as given, with
 * no null check.
 */
package com.kp56.c.events.info;

import com.kp56.c.model.addr.OrderAddr;
import com.kp56.events.BaseResponseEvent;

import java.util.List;

/**
 * 查询历史地址通知事件
 */
public class QuerySendAddrEvent extends BaseResponseEvent {

    public List<OrderAddr> addrList;
    public QuerySendAddrEvent(List<OrderAddr> addrList, int errorStatus) {
        this.addrList = addrList;
        this.status = errorStatus;
    }
}
