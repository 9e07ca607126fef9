/*
 * Order detail shared by member and non-member orders; some fields are filled only for one kind.
 */
package com.ixtaro.tennis.ground.sm;

public class OrderDetailSM {


    public String orderId = "";
    public String orderUID = "";
    public String orderType = "";
    public String normalId = "";
    public String normalUID = "";
    public String status = "";
    public String stadiumId = "";
    /**
     * The name is spelled staiumName and must stay that way to match the data source.
     */
    public String staiumName = "";
    public String fieldTimebucket = "";
    public String bookDate = "";
    public String createTime = "";
    public String expense = "";
    public String payExpense = "";
    /**
     * Null for non-members, so this empty default can be replaced by null.
     */
    public String deductions = "";//非会员该字段为null,会员该字段为接单返回的抵扣金额
    /**
     * bookName and bookMobile are the non-member booker details that are passed on when a
     * non-member order is cancelled.
     */
    public String bookName = "";//非会员 预约人姓名(非会员取消传递)
    public String bookMobile = "";//非会员专用  预约人电话(非会员取消传递)
    public String nickname = "";
    public String mobile = "";
    public String payTime = "";// 支付时间
    public String payer = "";// 会员id
    public String userId = "";//	会员id
    public String createuser = "";//	操作人id


}
