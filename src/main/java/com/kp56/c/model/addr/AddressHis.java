package com.kp56.c.model.addr;

/**
 * 历史收或发地址
 * 
 */
public class AddressHis extends OrderAddr {
	/**
	 * When the entry was last used, in milliseconds; the long constructor fills it.
	 */
	public long time;

	public AddressHis() {
		super();
	}

	/**
	 * Every field but type keeps its default.
	 */
	public AddressHis(int type) {
		this.type = type;
	}

	public AddressHis(int id, int type, String city,String addrName, String addr,
			double lng, double lat, long time, String name, String phone) {
		this.id = id;
		this.type = type;
		this.city = city;
		this.addrName = addrName;
		this.addr = addr;
		this.lng = lng;
		this.lat = lat;
		this.time = time;
		this.name = name;
		this.phone = phone;
	}
}
