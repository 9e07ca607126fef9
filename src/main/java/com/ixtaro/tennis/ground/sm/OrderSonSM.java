/*
 * One field order with its list of booked time bucket ids.
 */
package com.ixtaro.tennis.ground.sm;

import java.util.ArrayList;

public class OrderSonSM {

    public String fieldorderid = "";
    public String fieldid = "";
    public ArrayList<FieldTimebucketListBean> fieldTimebucketList = new ArrayList<>();


    public static class FieldTimebucketListBean {
        public String fieldTimebucketid = "";
    }
}
