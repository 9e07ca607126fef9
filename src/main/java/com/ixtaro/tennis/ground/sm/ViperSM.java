package com.ixtaro.tennis.ground.sm;

/**
 * A stadium member found by queryStadiumMemberList (FindViperResultSM.memberList).
 */
public class ViperSM {
    public String memberID;
    public String cardID;
    public String cardnumber;
    public String realname;
    public String mobile;
}
