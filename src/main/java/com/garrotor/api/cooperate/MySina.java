/*
 * Supplies Sina Weibo OAuth and share settings. Each getter that takes YDType copies the matching
 * private constant into its field when YDType is 0 and returns that field; for any other value it
 * returns whatever the field last held, which starts empty. getText also needs textType 0. The
 * other getters return fixed defaults, and setUID supplies the user id.
 */
package com.garrotor.api.cooperate;

public class MySina {

    private String SHARE_NAME = "";
    private String APP_KEY = "";
    private String SECRET = "";
    private String REDIRECT_URI = "";
    private boolean FORCELOGIN = false;
    private String SCOPE = "all";
    private String GRANT_TYPE = "authorization_code";
    private String DISPLAY = "mobile";
    private String STATE = "";
    /**
     * The only setting that starts null rather than as a string value.
     */
    private String LANGUAGE = null;
    private String ENCODEING = "utf-8";
    private String TEXT = "";

    /**
     * Endpoint returned by getShareWeibo for posting a status update.
     */
    private String SHARE_WEIBO = "https://api.weibo.com/2/statuses/update.json";

    /**
     * Null until setUID is called.
     */
    private String UID;

    public MySina() {
        super();
    }

    /**
     * Calls with a type other than 0 made after a call with 0 still return the stored value,
     * because the field keeps it.
     */
    public String getShareName(int YDType) {
        if (YDType == 0) {
            SHARE_NAME = wq_share_name;
        }
        return SHARE_NAME;
    }

    public String getAppKey(int YDType) {
        if (YDType == 0) {
            APP_KEY = wq_app_key;
        }
        return APP_KEY;
    }

    public String getSecret(int YDType) {
        if (YDType == 0) {
            SECRET = wq_secret;
        }
        return SECRET;
    }

    public String getRedirectUri(int YDType) {
        if (YDType == 0) {
            REDIRECT_URI = wq_redirect_uri;
        }
        return REDIRECT_URI;
    }

    public boolean isForcelogin() {
        return FORCELOGIN;
    }

    public String getScope() {
        return SCOPE;
    }

    public String getGrantType() {
        return GRANT_TYPE;
    }

    public String getDisplay() {
        return DISPLAY;
    }

    public String getState(int YDType) {
        if (YDType == 0) {
            STATE = wq_state;
        }
        return STATE;
    }

    public String getLANGUAGE() {
        return LANGUAGE;
    }

    public String getEncodeing() {
        return ENCODEING;
    }

    public String getText(int YDType, int textType) {
        if (YDType == 0 && textType == 0) {
            TEXT = wq_cd_text;
        }
        return TEXT;
    }

    public String getShareWeibo() {
        return SHARE_WEIBO;
    }

    public String getUID() {
        return UID;
    }

    public void setUID(String uID) {
        this.UID = uID;
    }

    // 网球
    private static final String wq_share_name = "yundong8_wq_sina";
    private static final String wq_app_key = "YOUR_SINA_APP_KEY";
    private static final String wq_secret = "YOUR_SINA_APP_SECRET";
    private static final String wq_redirect_uri = "https://api.weibo.com/oauth2/default.html";
    private static final String wq_state = "yundong8_wq";
    private static final String wq_cd_text = "我已经在韵动网球上预订了一块场地，想要一起打球的快来约我。下载地址。。。。。";

}
