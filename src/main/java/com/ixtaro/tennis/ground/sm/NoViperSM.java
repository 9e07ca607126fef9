package com.ixtaro.tennis.ground.sm;

public class NoViperSM {

    public String userId;
    public String name;
    public String nickname;
    public String gender;
    public String mobile;
    /**
     * The codes are strings, for example "1" is a pass card.
     */
    public String type;//	会员卡类型 0-非会员  1-次卡 2-时间卡 3-充值卡
    public String skillslevel;// 是否7级 0:是不是，1:是


}
