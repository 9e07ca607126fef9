/*
 * Result of a password change; isSuccess starts as "1" and errorMsg starts empty.
 */
package com.ixtaro.tennis.ground.sm;

public class ChangePwdSM {


    public String isSuccess = "1";
    public String errorMsg = "";
}
