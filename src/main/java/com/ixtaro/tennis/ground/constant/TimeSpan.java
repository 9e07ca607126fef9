/*
 * Splits the day into 24 one-hour slots, where each slot's value is its index and its name is an
 * "HH:MM-HH:MM" range. Helpers turn a start or end time string into a slot index by scanning all
 * 24 slots. isPointInTimeRange combines the two scans to test whether a slot index lies inside a
 * given range.
 */
package com.ixtaro.tennis.ground.constant;

import com.ixtaro.tennis.ground.utils.EnumUtil;
import com.ixtaro.tennis.ground.utils.StringUtil;

import java.util.List;
import java.util.Objects;

public enum TimeSpan implements EnumBase<Integer> {

    _0(0, "00:00-01:00"),
    _1(1, "01:00-02:00"),
    _2(2, "02:00-03:00"),
    _3(3, "03:00-04:00"),
    _4(4, "04:00-05:00"),
    _5(5, "05:00-06:00"),
    _6(6, "06:00-07:00"),
    _7(7, "07:00-08:00"),
    _8(8, "08:00-09:00"),
    _9(9, "09:00-10:00"),
    _10(10, "10:00-11:00"),
    _11(11, "11:00-12:00"),
    _12(12, "12:00-13:00"),
    _13(13, "13:00-14:00"),
    _14(14, "14:00-15:00"),
    _15(15, "15:00-16:00"),
    _16(16, "16:00-17:00"),
    _17(17, "17:00-18:00"),
    _18(18, "18:00-19:00"),
    _19(19, "19:00-20:00"),
    _20(20, "20:00-21:00"),
    _21(21, "21:00-22:00"),
    _22(22, "22:00-23:00"),
    _23(23, "23:00-24:00"),
    ;
    public final Integer value;
    public final String name;

    TimeSpan(Integer value, String name) {
        this.value = value;
        this.name = name;
    }

    @Override
    public Integer getValue() {
        return value;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getStartTime(){
        // Takes the text before the "-": for _10 ("10:00-11:00") it returns "10:00", and
        // getEndTime returns "11:00".
        return name.split("-")[0];
    }

    public String getEndTime(){
        return name.split("-")[1];
    }

    /**
     * 获取时间点对应的时间段下标
     * @param startTimeString 开始时间
     * @return 时间点下标
     */
    public static Integer getStartPointByTime(String startTimeString){
        // Scans indexes 0 to 23 in order and returns the first slot whose name starts with the
        // given text, for example "10:00" gives 10; it returns null when no slot matches.
        for(int i=TimeSpan._0.value; i<=TimeSpan._23.value; i++){
            String timePoint = EnumUtil.forValue(TimeSpan.class, i).getName();
            if(StringUtil.startsWith(timePoint, startTimeString)){
                return i;
            }
        }
        return null;
    }

    public static Integer getEndPointByTime(String endTimeString){
        // Matches on the end of the name, so "12:00" gives 11 (the slot "11:00-12:00") and "24:00"
        // gives 23.
        for(int i=TimeSpan._0.value; i<=TimeSpan._23.value; i++){
            String timePoint = EnumUtil.forValue(TimeSpan.class, i).getName();
            if(StringUtil.endsWith(timePoint, endTimeString)){
                return i;
            }
        }
        return null;
    }

    /**
     *<p>Description: 判断时间段内是否包含该时间点</p>
     * @param timePoint 时间点下标索引(注意包含前例如00:00-01:00,对应的start索引为0,end索引也为0)
     * @param rangeTime 时间段格式为eg:10:00--12:00,中间使用中横线，并且两端可以使用空格，但是如果时间格式不规范则中间不要带空格
     * @return 该时间点是否存在于给定时间段内
     */
    public static boolean isPointInTimeRange(Integer timePoint, String rangeTime) {
        List<String> timeList = StringUtil.split(rangeTime, "-",true,true);
        // A range that does not split into exactly two parts counts as not containing the point.
        if (Objects.isNull(timeList) || timeList.size() != 2) {
            return false;
        }

        String startTimeString = timeList.get(0);
        String endTimeString = timeList.get(1);
        Integer startIndex = getStartPointByTime(startTimeString); // 10-12---> 10/11 / 11/12
        Integer endIndex = getEndPointByTime(endTimeString);

        // If either end matches no slot, for example "10:30", the answer is false rather than an
        // exception.
        if (Objects.isNull(startIndex) || Objects.isNull(endIndex)) {
            return false;
        }

        // Both ends are inclusive slot indexes: "10:00-12:00" gives start 10 and end 11, so points
        // 10 and 11 are in range and 12 is not. timePoint must be non-null, because it is unboxed
        // here.
        if(timePoint > endIndex || timePoint < startIndex){
            return false;
        }
        return true;
    }
}
