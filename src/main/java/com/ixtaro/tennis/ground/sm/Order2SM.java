/*
 * Serializable order summary, so it can be passed inside an Intent or a Bundle; every field starts
 * null.
 */
package com.ixtaro.tennis.ground.sm;

import java.io.Serializable;

public class Order2SM implements Serializable {

    public String status;
    public String userPhoto;
    public String orderId;
    public String userName;
    public String userNickName;
    public String count;
    public String startexecutetime;
    public String userId;
    public String orderType;
    public String fieldTimebucket;

}
