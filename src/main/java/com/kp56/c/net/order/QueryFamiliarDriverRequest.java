/*
 * Paged request under TCQueryFamiliarDriver; offset is the start position and pageSize the item
 * count, both passed through without checks.
 */
package com.kp56.c.net.order;

import com.kp56.net.BaseRequest;

public class QueryFamiliarDriverRequest extends BaseRequest {

	public QueryFamiliarDriverRequest(int offset, int pageSize) {
		this.offset = offset;
		this.pageSize = pageSize;
	}

	@Override
	public String getTrsName() {
		return "TCQueryFamiliarDriver";
	}

	public int offset; // Int, M, 起始
	public int pageSize; // Int, M, 项数
}
