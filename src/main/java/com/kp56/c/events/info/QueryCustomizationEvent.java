/*
 * Event with the result of a customization query (查询个性化需求): the list, status and error message
 * from the response, or just a status.
 */
package com.kp56.c.events.info;

import com.kp56.c.model.account.Customization;
import com.kp56.c.net.info.QueryCustomizationResponse;
import com.kp56.events.BaseResponseEvent;

import java.util.List;

/**
 * 查询个性化需求通知
 */
public class QueryCustomizationEvent extends BaseResponseEvent {
    public List<Customization> cstmizationList;
    public QueryCustomizationEvent(QueryCustomizationResponse resp) {
        // The response's prtpriceList field supplies the customization list.
        cstmizationList = resp.prtpriceList;
        status = resp.status;
        errorMsg = resp.errorMsg;
    }
    /**
     * Error path: cstmizationList stays null.
     */
    public QueryCustomizationEvent(int errorStatus){
    	this.status = errorStatus;
    }
}
