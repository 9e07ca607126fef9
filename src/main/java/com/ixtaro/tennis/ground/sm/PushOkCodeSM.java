/*
 * Push confirmation result: a success flag, an error message and an order id.
 */
package com.ixtaro.tennis.ground.sm;

public class PushOkCodeSM {


    public String isSuccess;
    public String errorMsg;
    public String orderId;
}
