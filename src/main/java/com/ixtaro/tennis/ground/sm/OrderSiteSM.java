/*
 * A booked time paired with its site.
 */
package com.ixtaro.tennis.ground.sm;

public class OrderSiteSM {

    public String time;
    public String site;

}
