/*
 * Result of a cancellation request: an int code and an error message.
 */
package com.ixtaro.tennis.ground.sm;

public class OrderCancleOkSM {

    public int code;
    public String errMsg;

}
