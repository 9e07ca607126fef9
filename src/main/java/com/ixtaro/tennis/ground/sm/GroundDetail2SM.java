/*
 * Full stadium detail: location, hours, booking limits, photos, comments and two label lists.
 * Scalar fields have no defaults and may be null, while every list starts empty.
 */
package com.ixtaro.tennis.ground.sm;

import java.util.ArrayList;

public class GroundDetail2SM {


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
    public String maxDay;
    public String isReserve;
    public ArrayList<StadiumPhotosBean> stadiumphotos = new ArrayList<>();
    public ArrayList<CommentListBean> commentList = new ArrayList<>();
    /**
     * Service text now comes from the two label lists below.
     */
    @Deprecated
    public ArrayList<String> otherService = new ArrayList<>();
    /**
     * Both label lists share LabelListBean, a name paired with a code.
     */
    public ArrayList<LabelListBean> dynamicLabelList = new ArrayList<>();
    public ArrayList<LabelListBean> staticLabelList = new ArrayList<>();


    public static class LabelListBean {
        public String labelName = "";
        public String labelCode = "";
    }

    public static class StadiumPhotosBean {
        public String path = "";
        public String srcPath = "";
    }

    /**
     * One user comment together with its reply, status and timestamps.
     */
    public static class CommentListBean {

        public String replyTime;
        public String userName;
        public String replyContent;
        public String status;
        public String commentId;
        public String createTime;
        public String userNickName;
        public String userPhoto;
        public String commentContent;
    }
}
