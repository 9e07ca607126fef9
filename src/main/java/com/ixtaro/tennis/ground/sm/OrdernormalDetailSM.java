/*
 * Normal order detail with payment type, status and a list of sub-orders, one per field booking.
 */
package com.ixtaro.tennis.ground.sm;

import java.util.ArrayList;

public class OrdernormalDetailSM {

    public String name = "";
    public String nickName = "";
    public String mobile = "";
    public String headImg = "";
    public String staiumName = "";
    public String createtime = "";
    public String currenttime = "";
    public String orderUID = "";
    public String orderId = "";
    public String expense = "";
    public String stadiumId = "";
    /**
     * Payment type codes from 0 to 7; 0 goes with unpaid status.
     */
    public String paytype = "";//支付类型 0-未支付status=0，1-微信,2-支付宝，3-账户余额，4-ICbook闸机，5-会员卡，6-预约app doitnow，7-网页
    public String status = "";// 状态 0待支付 1已支付 2取消
    public String promotion = "";
    public String uuid = "";
    public String fieldTimebucket = "";
    public String bookDate = "";
    /**
     * Each SonArrayBean entry covers one field booking, with its own code, validity window,
     * expense and status.
     */
    public ArrayList<SonArrayBean> sonList = new ArrayList<>();

    public static class SonArrayBean {

        public String nickName = "";
        public String mobile = "";
        public String headImg = "";
        public String fieldOrderCode = "";
        public String duration = "";
        public String validstarttime = "";
        public String validendtime = "";
        public String uid = "";
        public String createtime = "";
        public String expense = "";
        public String fieldorderid = "";
        public String fieldid = "";
        public String fieldName = "";
        public String status = "";
    }
}
