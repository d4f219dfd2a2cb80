/*
 * Car type list request TQueryCarTypeList with a no field preset to 1.
 */
package com.kp56.c.net.info;

import com.kp56.net.BaseRequest;

public class CarTypeRequest extends BaseRequest {

    public int no = 1;

    @Override
    public String getTrsName() {
        return "TQueryCarTypeList";
    }

}
