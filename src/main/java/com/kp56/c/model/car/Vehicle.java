/*
 * Vehicle snapshot combining car details and driver identity as strings, a driver level int, a
 * position as lng/lat doubles, a float direction, and fleet and driver ids.
 */
package com.kp56.c.model.car;

/**
 * 车辆信息
 * 
 */
public class Vehicle {

    public String vehicleStatus;
    public String plateNum;
    public String carLoad;
    public String carType;
    public String carLength;
    public String carWidth;
    public String carHeight;
    public String carBrand;
    public String carColor;
    public int driverLevel;
    public String driverName;
    public String driverTel;
    /**经度*/
    public double lng;
    /**纬度*/
    public double lat;
    /**方向*/
    public float direction;
    /**车队id*/
    public String fleetId;
    /**司机id*/
    public String driverId;
}
