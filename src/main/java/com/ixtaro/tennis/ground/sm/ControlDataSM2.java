/*
 * Stadium device data: the field list plus separate lamp, lock and camera arrays. Each entry
 * carries an index string that places it within a field.
 */
package com.ixtaro.tennis.ground.sm;

import java.util.ArrayList;

public class ControlDataSM2 {

    public String stadiumId = "";
    public String stadiumName = "";
    public String did = "";//设备的编号
    public String  fieldCount ="";
    public ArrayList<FieldListBean> fieldList = new ArrayList<>();
    public ArrayList<LampArrayBean> lampArray = new ArrayList<>();
    public ArrayList<LockArrayBean> lockArray = new ArrayList<>();
    /**
     * Despite its name, this list holds LiveArrayBean camera entries.
     */
    public ArrayList<LiveArrayBean> deviceArray =new ArrayList<>();



    /**
     * A different class from ControlDataSM.FieldListBean: it has only an id and a name.
     */
    public static class FieldListBean {

        public String fieldId = "";
        public String fieldName = "";
    }

    public static class LampArrayBean {

        public String name = "";///场地名称

        public String status = "";//灯的状态 0 代表关  1  代表开
        public String index = "";//第几块锁


        /**
         * Stays 0 until a lamp is recorded as switched on; an on-time is found by subtracting this
         * from the current time in milliseconds.
         */
        public long currentMs = 0;//方便计算打开时间 记录打开时的毫秒数
    }

    public static class LockArrayBean {
        public String name = "";// 场地名称
        /**
         * Status is a code string, not a number, so it must be compared with string equality.
         */
        public String status = "";//门禁锁状态     0  门关闭       1  门打开     2  报警   3 门卡在中间
        public String index = "";// 场地的第几块锁
    }

    public static class LiveArrayBean {
       public  String  id  = "";//场地直播id
        public  String stadiumid  = "";//场馆ID
        public  String name  = "";//场馆名称
        public  String index  = "";//摄像头的index
        public  String fieldid  = "";//场地id
        public  String imageurl  = "";//直播的地址

    }

}
