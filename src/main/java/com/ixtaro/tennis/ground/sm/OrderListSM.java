/*
 * One page of orders with a total and stadium id; dataList starts empty.
 */
package com.ixtaro.tennis.ground.sm;

import java.util.ArrayList;
import java.util.List;

public class OrderListSM {


    public String isSuccess;
    public String total;
    public String stadiumId;
    public List<OrderSM> dataList = new ArrayList<>();
}
