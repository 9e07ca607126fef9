/*
 * Older stadium detail shape with a success flag; every field, including the otherService list,
 * starts null.
 */
package com.ixtaro.tennis.ground.sm;

import java.util.List;

public class GroundDetailSM {
    public String isSuccess;
    public String stadiumName;
    public String stadiumId;
    public String stadiumImg;
    public String latitude;
    public String longitude;
    public String address;
    public String description;
    public String workStartTime;
    public String workEndTime;
    public String mobile;
    public List<String> otherService;
}
