/*
 * One message with its times, title, content, read flag and id, all starting as empty strings.
 */
package com.ixtaro.tennis.ground.sm;

public class MassageSM {


    public String createtime = "";
    public String date = "";
    public String time = "";
    public String title = "";
    public String content = "";
    public String readflag = "";//  读取标记
    public String id = "";
}
