package com.ixtaro.tennis.ground.sm;

import java.util.ArrayList;

public class OrderDetail2SM {


    public String orderId = "";//查看取消订单结果返回的值也有
    public String orderUID = "";//查看取消订单结果返回的值也有
    public String orderType = "";//查看取消订单结果返回的值也有
    public String time = "";//查看取消订单结果返回的值也有
    public String userId = "";//查看取消订单结果返回的值也有
    public String nickname = "";//查看取消订单结果返回的值也有
    public String payer = "";//查看取消订单结果返回的值也有
    public String stadiumId = "";
    public String sName = "";//查看取消订单结果返回的值也有
    public String siteCount = "";
    public String status = "";
    /**
     * Stored as a string code from 1 to 4.
     */
    public String feel = "";// 取消订单 1 不想预定了  2 订不起场 3 体育局检查 4 场地遇到问题
    public String deductions = "";//查看取消订单结果返回的值也有
    public String mobile = "";//查看取消订单结果返回的值也有
    public String bookMobile = "";//查看取消订单结果返回的值也有
    public String bookName = "";//查看取消订单结果返回的值也有
    public String startexecutetime = "";//查看取消订单结果返回的值也有
    public String payTime = "";//查看取消订单结果返回的值也有
    public String createTime = "";//查看取消订单结果返回的值也有


    /**
     * Each entry pairs one court area with its time.
     */
    public ArrayList<OrderDetailBean> orderDetail = new ArrayList<>();

    public static class OrderDetailBean {
        //    field_area	场地
        //    field_time	场地时间
        public String field_area = "";
        public String field_time = "";

    }

}
