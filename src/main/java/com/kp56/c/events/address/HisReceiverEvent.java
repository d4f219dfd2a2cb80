/*
 * Plain event, not a BaseResponseEvent, holding the receiver search history list as given, with no
 * status.
 */
package com.kp56.c.events.address;

import com.kp56.c.model.addr.AddressHis;

import java.util.List;

/**
 * 联系人搜索历史通知
 */
public class HisReceiverEvent{

    public List<AddressHis> receiverList;
    public HisReceiverEvent(List<AddressHis> receiverList) {
        this.receiverList = receiverList;
    }
}
