/*
 * Carries one network state change in connEvent, posted on the event bus by ConnectivityReceiver.
 */
package com.jframe.events;

/**
 * 网络连接变化
 */
public class ConnectivityEvent {

	public static final int DISCONNECTED = 0;
	public static final int CONNECTED = 1;

	/** 1-已连接 0-已断开 */
	public int connEvent;

	public ConnectivityEvent(int connEvent) {
		this.connEvent = connEvent;
	}
}
