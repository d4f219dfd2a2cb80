package com.kp56.c.events.order;

/**
 * 关闭等待抢单进度条对话框
 */
public class CloseGrabProgressDlgEvent {
}
