/*
 * One page of place search results, numbered by pageNum; it has no constructor.
 */
package com.kp56.events;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

/**
 * 地点搜索结果（一页）
 */
public class PoiEvent {
	public int pageNum;
	/** 本页地点；noMoreData 时为空 */
	public List<PoiInfo> poiList;
	/** 本页没有结果 */
	public boolean noMoreData;
}
