package com.ixtaro.tennis.ground.sm;

import java.util.ArrayList;

/**
 * The logged-in staff member, as the login and getHomepageInfoByLoginname answers give it and as
 * UserLocalData stores it. Logged out, every text is null (so it is left out of requests).
 */
public class UserBean {

    public String userid;
    public String custId;
    public String custName;
    public String loginname;
    public String mobile;
    public String roleCode;
    public String roleName;
    public String stadiumId;
    public String stadiumName;
    /** "0" is a stadium with smart devices (constant/StadiumDeviceType). */
    public String device;
    /** The support line's phone number. */
    public String ydbTel;
    /** The permissions: one menuId per menu the account may use (App.hasPermissions). */
    public ArrayList<MenuArrayBean> menuArray = new ArrayList<>();

    public static class MenuArrayBean {
        public String menuId;
    }
}
