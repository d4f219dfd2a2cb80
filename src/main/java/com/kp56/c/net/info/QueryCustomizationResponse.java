/*
 * Reply listing Customization entries in a field named prtpriceList.
 */
package com.kp56.c.net.info;

import com.kp56.c.model.account.Customization;
import com.kp56.net.BaseResponse;

import java.util.List;

public class QueryCustomizationResponse extends BaseResponse {
	public List<Customization> prtpriceList;
}
