/*
 * Serializable order entry for member and non-member bookings. Fields start as empty strings.
 */
package com.ixtaro.tennis.ground.sm;

import java.io.Serializable;

public class Order3SM implements Serializable {


    public String orderId = "";
    public String orderUID = "";
    public String expense = "";
    public String userId = "";
    public String userNickName = "";
    @Deprecated
    public String userName = "";
    public String userPhoto = "";
    public String bookDate = "";
    /**
     * normalId and normalUID are filled only for non-members.
     */
    public String normalId = "";//非会员才有该字段
    public String normalUID = "";//非会员才有该字段

    /**
     * The source sends ismember sometimes as a string and sometimes as a number, so it is stored
     * as a string.
     */
    public String ismember = "";//是否会员(0 非会员 1 会员)有的时候返回字符串，有的时候返回数值型
    /**
     * Status is a string code from 1 to 7, not an int.
     */
    public String status = "";//  状态(1 待支付 2 已支付未签到 3 已签到 4 预约未支付过期 5 订单项过期未支付 6 待退订 7 已退订)


    public String orderType = "";
    public String fieldName = "";
    public String timeDetail = "";
    public String fieldTimebucket = "";
    public String confirmationcode = "";


}
