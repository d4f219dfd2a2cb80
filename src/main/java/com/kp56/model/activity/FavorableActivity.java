package com.kp56.model.activity;

/**
 * 优惠活动. type 1: 分享有礼(在应用内分享), 2: 其他活动(打开url).
 */
public class FavorableActivity {
	public String id;
	public int type;
	public String title;
	/** 图片地址 */
	public String pic;
	public String url;
}
