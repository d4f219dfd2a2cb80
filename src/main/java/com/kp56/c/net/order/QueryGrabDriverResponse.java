package com.kp56.c.net.order;

import com.kp56.net.BaseResponse;

public class QueryGrabDriverResponse extends BaseResponse {

	public String driverName; // String, 司机名字
	public String driverTel; // String, 司机电话
	public String carColor; // String, 车辆颜色
	/**
	 * Dimensions and load arrive as strings, with units given only in the notes.
	 */
	public String carLength; // String, 车辆尺寸，长
	public String carWidth; // String, 车辆尺寸，宽
	public String carHeight; // String, 车辆尺寸，高
	public String carLoad; // String, 车辆载货，公斤
	public String carBrand; // String, 车辆品牌 五菱
	public String plateNum; // String, 车牌号
	public String fleetId; // String, 车队ID
	public String vehicleStatus; // String, 上传状态，为空，或非空(涉及调用显示活动)
	/**
	 * An int left unset reads 0, the non-contracted level, so a missing value looks like an
	 * unsigned driver.
	 */
	public int driverLevel; // Int, 司机级别 0,非签约,1,签约
}
