/*
 * Order address whose type field goes with the constants TYPE_START (0) and TYPE_END (1),
 * alongside an id, city, place text, coordinates and a contact name and phone. The no-arg
 * constructor leaves type at 0, the same value as TYPE_START.
 */
package com.kp56.c.model.addr;

/**
 * 订单地址
 *
 */
public class OrderAddr {

	public static final int TYPE_START = 0;
	public static final int TYPE_END = 1;
	public int type;

	public int id;
    public String city;
	public String addrName;
	public String addr;
	public double lng;
	public double lat;
	public String name;
	public String phone;


	public OrderAddr(){}
	public OrderAddr(int type){
		this.type = type;
	}

	public OrderAddr(int id, int type, String city, String addrName, String addr,
			double lng, double lat, String name, String phone) {
		this.id = id;
		this.type = type;
		this.city = city;
		this.addrName = addrName;
		this.addr = addr;
		this.lng = lng;
		this.lat = lat;
		this.name = name;
		this.phone = phone;
	}

}
