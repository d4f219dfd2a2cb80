/*
 * Share reply of three strings, each left null when the JSON reply omits it.
 */
package com.kp56.net.activity;

import com.kp56.net.BaseResponse;

/**
 * 邀请分享内容应答: 分享标题, 描述和链接
 */
public class QueryInviteContentResponse extends BaseResponse {

	public String title;
	public String desc;
	public String url;
}
