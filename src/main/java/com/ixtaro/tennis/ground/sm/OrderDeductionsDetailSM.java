package com.ixtaro.tennis.ground.sm;

public class OrderDeductionsDetailSM {

    public String deductId = "";
    public String applyTime = "";
    public String expense = "";
    public String deductmoney = "";
    public String appContent = "";
    /**
     * These appStatus codes differ from the codes in OrderDeductionsSM.appStatus.
     */
    public String appStatus = "";// 申请状态  0待申请 1申请中 2一次处理成功 3重新申请 4最终成功  5最终失败


    public String orderCreateTime = "";
    public String orderStatus = "";
    public String payStatus = "";//	是否是代付款订单：0代付款 1代付款已付款 3其他
    public String orderUID = "";//	订单16编号
    public String normalUID = "";//	tb_goods 16 编号
    public String payExpense = "";//	付款金额
    public String orderId = "";//	固定-订单id\普通-友盟订单id
    public String payTime = "";//	付款时间
    public String cause = "";//	申请原因
    public String payer = "";//	付款人id  用于会员和非会员


    public String name = "";//	非会员名称
    public String mobile = "";//	非会员电话
    public String bookTime = "";//	场地时间 yyyy-MM-dd   查询所属日期的所有状态
    /**
     * Here 1 is normal and 2 is fixed, the reverse of OrderDeductionsSM.orderType.
     */
    public String bookType = "";//	订单属性 1 普通  2 固定       单独的普通订单用 订单属性和订单类型来区分
    /**
     * May be empty, so check it before parsing it as an amount.
     */
    public String deductions = "";//	申请抵扣金额 可能为空
    public String fieldTimebucket = "";//	 场地预约时间 可能为空
    public String hours = "";//	 场地预约时段 可能为空

    /**
     * Numeric timestamp; applyTime holds the display string for the same event.
     */
    public long apptime;//	申请时间戳

}
