/*
 * Generic callback handing back a result object of the declared type.
 */
package com.ixtaro.tennis.ground.listener;

public interface OnSuccessListener<DtoType> {
    void onOk(DtoType dto);
}
