/*
 * Deprecated serializable order record.
 */
package com.ixtaro.tennis.ground.sm;

import java.io.Serializable;

@Deprecated
public class OrderSM implements Serializable {

    /**
     * A fixed serial version keeps previously stored instances readable after fields change.
     */
    private static final long serialVersionUID = 1L;
    public String status;
    public String headImg = "";
    public String orderId;
    public String realname;
    public String nickname;
    public String stadiumName;
    public String time;
    public String mobile;
    public String field;
    public String orderUid;
}
