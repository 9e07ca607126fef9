/*
 * Member search result: a success flag, a message and a ViperSM list that may be null.
 */
package com.ixtaro.tennis.ground.sm;

import java.util.ArrayList;

public class FindViperResultSM {

    public String isSuccess;
    public String msg;
    public ArrayList<ViperSM> memberList;


}
