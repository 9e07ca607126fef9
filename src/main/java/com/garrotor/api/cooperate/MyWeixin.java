/*
 * Holds the WeChat app id, secret and state for app types 0 and 1, and builds an IWXAPI from them.
 * Any other type leaves the field unchanged, so the getter returns the value resolved on the
 * previous call, or null if there was none. setApi must run before getApi, isWXAppExits or
 * regToWX, because api stays null until then.
 */
package com.garrotor.api.cooperate;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class MyWeixin {

    private String GRANT_TYPE = "authorization_code";

    // 网球的相关值
    private String wq_AppID = "YOUR_WX_APP_ID_TENNIS";
    private String wq_Secret = "YOUR_WX_APP_SECRET_TENNIS";

    // 类型 1 的相关值
    private String sb_AppID = "YOUR_WX_APP_ID_SECOND";
    private String sb_Secret = "YOUR_WX_APP_SECRET_SECOND";

    /**
     * Returned as it is, without a scheme.
     */
    private String redirect_uri = "www.baidu.com";// 跳转的页面

    private String APPID;
    private String SECRET;
    private String CODE;
    private String STATE;
    private String openid;

    private IWXAPI api;

    public MyWeixin() {
        super();
    }

    public String getAppID(int YDType) {
        if (YDType == 0) {
            APPID = wq_AppID;
        } else if (YDType == 1) {
            APPID = sb_AppID;
        }

        return APPID;
    }

    public String getSecret(int YDType) {
        if (YDType == 0) {
            SECRET = wq_Secret;
        } else if (YDType == 1) {
            SECRET = sb_Secret;
        }
        return SECRET;
    }

    public void setApi(Context context, int YDType) {
        // Creates the API object for the type's app id, with signature checking turned off.
        this.api = WXAPIFactory.createWXAPI(context, getAppID(YDType), false);
    }

    public IWXAPI getApi() {
        return this.api;
    }

    public String getCODE() {
        return CODE;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public String getGRANT_TYPE() {
        return GRANT_TYPE;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    /**
     * Uses the same pattern as getAppID: types 0 and 1 set a fixed state, and any other type
     * returns the last one.
     */
    public String getState(int ydApp) {
        if (ydApp == 0) {
            STATE = "sports8_tennis";
        } else if (ydApp == 1) {
            STATE = "sports8_tennis_nb";
        }
        return STATE;
    }

    public String getRedirect_uri() {
        return redirect_uri;
    }

    public boolean isWXAppExits() {
        boolean installed = false;
        // Returns true only when WeChat is installed and also supports the API.
        if (getApi().isWXAppInstalled() && getApi().isWXAppSupportAPI()) {
            installed = true;
        }
        return installed;
    }

    public void regToWX(int appID) {
        // The id is resolved again through getAppID, so an unknown type registers whatever id was
        // resolved last.
        getApi().registerApp(getAppID(appID));
    }
}
