/*
 * Only operate is required; edit and cancel default to doing nothing.
 */
package com.ixtaro.tennis.ground.listener;

public interface GroundSalesOperateListener {
    void operate();

    default void edit(String text) {

    }

    default void cancel(){

    }
}
