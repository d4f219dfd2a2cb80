package com.kp56.events;

/**
 * 应用关键数据（账户、配置等）已加载完成
 */
public class AppKeyDataInitedEvent {
}
