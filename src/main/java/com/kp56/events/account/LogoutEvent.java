package com.kp56.events.account;

/**
 * 退出登录通知
 */
public class LogoutEvent {
}
