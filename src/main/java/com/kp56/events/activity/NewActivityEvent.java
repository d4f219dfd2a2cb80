package com.kp56.events.activity;

/**
 * 有新的优惠活动(活动版本变化)
 */
public class NewActivityEvent {
}
