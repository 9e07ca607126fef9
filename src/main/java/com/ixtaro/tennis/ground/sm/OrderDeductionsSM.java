/*
 * Serializable deduction request with order, stadium and user details, so it can be passed between
 * screens.
 */
package com.ixtaro.tennis.ground.sm;

import java.io.Serializable;

public class OrderDeductionsSM implements Serializable {


    public String deductId = "";
    public String mobile = "";
    public String applyTime = "";
    public String orderId = "";
    public String expense = "";
    public String stadiumName = "";
    public String fieldName = "";
    public String userName = "";
    public String timeDetail = "";
    /**
     * Status codes 0 to 5, stored as text.
     */
    public String appStatus = "";// 0申请中，1同意，2拒绝，3过期，4终态同意，5终态拒绝
    /**
     * Here 1 means fixed and 2 means normal.
     */
    public String orderType = "";//订单类型（1 固定 2 普通）
    public String cause = "";//理由
    public String userPhoto = "";
    public String userId = "";
    public String bookDate = "";
    public String fieldTimebucket = "";
    public String stadiumId = "";

}
