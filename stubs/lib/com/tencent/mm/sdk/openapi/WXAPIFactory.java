// Stand-in for the old WeChat SDK (WXAPIFactory), written for this project from its callers: WeChat is not installed, so the api it returns says so and registers nothing.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            public boolean isWXAppInstalled() { return false; }

            public boolean isWXAppSupportAPI() { return false; }

            public boolean registerApp(String id) { return false; }
        };
    }
}
