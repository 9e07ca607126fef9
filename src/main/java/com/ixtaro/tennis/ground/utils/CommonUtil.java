package com.ixtaro.tennis.ground.utils;

import java.util.UUID;

public class CommonUtil {

    /** A fresh random text for each signed request: 32 hex digits. */
    public static String generateNonce() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * The sign of the older form requests, by SignUtils' rule: datas and method in name order,
     * then the key, MD5 in upper case.
     */
    public static String sign(String datas, String method) {
        String signStr = "datas=" + datas + "&method=" + method + "&key=" + "YOUR_SIGN_KEY";
        return MD5Util.GetMD5Code(signStr).toUpperCase();
    }
}
