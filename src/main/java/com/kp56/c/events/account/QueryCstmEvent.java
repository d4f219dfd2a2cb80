package com.kp56.c.events.account;

import com.kp56.events.BaseResponseEvent;

/**
 * 查询Cstm通知
 */
public class QueryCstmEvent extends BaseResponseEvent {
}
