package com.kp56.c.model.account;

import com.kp56.c.model.car.CarType;
import com.kp56.c.model.car.LoadLevel;
import com.kp56.model.order.Order;

/**
 * 客户定制信息
 * 
 */
public class Customization extends Order {
	/**
	 * 车型
	 */
	public CarType carType;
	/**
	 * 去程载重级别
	 */
	public LoadLevel goLoadLevel;
	/**
	 * 回程程载重级别
	 */
	public LoadLevel backLoadLevel;
	/**
	 * 去程重量
	 */
	public double goWeight;
	/**
	 * 回程重量
	 */
	public double backWeight;
}
