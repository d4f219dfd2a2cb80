/*
 * Car type query reply holding a list of CarType entries with their load levels.
 */
package com.kp56.c.net.info;

import com.kp56.c.model.car.CarType;
import com.kp56.net.BaseResponse;

import java.util.List;

public class CarTypeResponse extends BaseResponse {
    public List<CarType> carList;
}
