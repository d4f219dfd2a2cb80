/*
 * Event with pricing results (计价): distance, price and return price, kept as strings from the
 * response.
 */
package com.kp56.c.events.order;

import com.kp56.c.net.order.CalcPriceResponse;
import com.kp56.events.BaseResponseEvent;

/**
 * 计价通知
 */
public class CalcPriceEvent extends BaseResponseEvent {
    public String price;
    public String priceBack;
    public String distance;
    /**
     * calcResp must be non-null; its values are stored without parsing.
     */
    public CalcPriceEvent(CalcPriceResponse calcResp, int errorStatus) {
        distance = calcResp.distance;
        price = calcResp.price;
        priceBack = calcResp.priceBack;
        this.status = errorStatus;
    }

    /**
     * Error path: price, priceBack and distance stay null.
     */
    public CalcPriceEvent(int errorStatus){
    	this.status = errorStatus;
    }
}
