/*
 * Plain record of one notice, matching the notice table's columns except its row id.
 */
package com.kp56.model.ad;

/**
 * 公告
 */
public class Notice {
	public String noticeId;
	public String title;
	public String content;
	public String pic;
	public String url;
	/** 发布时间(毫秒) */
	public long time;
	/** 1: 已读 */
	public int readFlag;
}
