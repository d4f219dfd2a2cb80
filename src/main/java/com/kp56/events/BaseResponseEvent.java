/*
 * Subclasses add the data of one reply next to these two fields.
 */
package com.kp56.events;

/**
 * 网络应答事件基类：status 0 为成功，其他为服务器状态码或网络错误码。
 */
public class BaseResponseEvent {
	public int status;
	public String errorMsg;
}
