/*
 * Course id and name; trainid has no default and may be null.
 */
package com.ixtaro.tennis.ground.sm;

public class CourseSM {


    public String trainid;
    public String trainName = "";


}
