/*
 * Sign-in data for one course on one date: the course, a face sign-in count, and per-user records
 * that each list their sign-in entries.
 */
package com.ixtaro.tennis.ground.sm;

import java.util.ArrayList;

public class CourseSignInfoSM {


    public String currentDate = "";
    public String trainid = "";
    public String trainName = "";
    /**
     * This count is an int, while each user's attendeCount below is a string.
     */
    public int attendeCount = 0; //刷脸签到人数
    public ArrayList<UserListBean> userList = new ArrayList<>();


    public static class UserListBean {
        public String userid = "";
        public String name = "";
        public String nickName = "";
        public String gender = "";
        public String mobile = "";
        public String classNumber = "";
        /**
         * Kept as a string flag, not a boolean.
         */
        public String isAttende = ""; //是否签到
        public String attendeCount = "";//签到次数
        public ArrayList<AttendeListBean> attendeList = new ArrayList<>();


        /**
         * One entry for each sign-in by the user, with its index and creation time.
         */
        public static class AttendeListBean {
            public String attendeid = "";
            public String index = "";
            public String createtime = "";
        }
    }
}
