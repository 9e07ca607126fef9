// Stand-in for the old WeChat SDK (IWXAPI), written for this project from its callers: the WeChat app's interface, as WXAPIFactory hands it out.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    boolean registerApp(String appId);
}
