/*
 * Login result with user and stadium ids and the latest version code and download URL; only the
 * two version fields start as empty strings.
 */
package com.ixtaro.tennis.ground.sm;

public class LoginSM {
    public String isSuccess;
    public String errorMsg;
    public String loginname;
    public String stadiumId;
    public String stadiumName;
    public String userid;
    public String tel;

    public String versioncode = "";//版本号
    public String versionurl = "";//版本地址

}
