/*
 * Notice reply; noticeList stays null when the JSON reply has no such field.
 */
package com.kp56.net.ad;

import com.kp56.model.ad.Notice;
import com.kp56.net.BaseResponse;

import java.util.List;

/**
 * 查询公告应答
 */
public class QueryNoticeResponse extends BaseResponse {

	public List<Notice> noticeList;
}
