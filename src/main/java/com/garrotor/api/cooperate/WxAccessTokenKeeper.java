/*
 * Caches WeChat authorization fields in SharedPreferences, with one file per app type.
 * saveAccessToken writes seven string entries from a WeixinSM. getAccessToken reads them back into
 * a new WeixinSM and returns null when no openid is stored or when the token's lifetime has
 * passed.
 */
package com.garrotor.api.cooperate;

import android.content.Context;
import android.content.SharedPreferences;

import com.garrotor.api.entity.WeixinSM;

/**
 * Stores the WeChat token in a preferences file per YDType. Types 0 and 1 set a name; other types
 * reuse the name from the last call.
 */
public class WxAccessTokenKeeper {

    /**
     * Static and shared by all calls; it stays null until a call with type 0 or 1.
     */
    private static String PREFERENCES_NAME;

    private static String getPreferencesName(int YDType) {
        if (YDType == 0) {
            PREFERENCES_NAME = "sports8_tennis_wx";
        } else if (YDType == 1) {
            PREFERENCES_NAME = "sports8_tennis_nb_wx";
        }
        return PREFERENCES_NAME;
    }

    /**
     * 查看又没有取到token存到本地
     *
     * @param context
     * @return true没有 false有
     */
    private static boolean isEmptyKeeper(Context context, int YDType) {
        // Only the WxOpenid entry is checked; a missing entry reads as "-1", which counts as
        // empty.
        boolean result = false;
        SharedPreferences sp = context.getSharedPreferences(getPreferencesName(YDType), Context.MODE_APPEND);
        String openid = sp.getString("WxOpenid", "-1");
        if (openid.equals("-1")) {
            result = true;
        }
        return result;
    }

    /**
     * 从SharedPreferences中读取微信授权信息
     *
     * @param context
     * @return
     */
    public static WeixinSM getAccessToken(Context context, int YDType) {
        // The result stays null when nothing is stored.
        WeixinSM accessToken = null;
        if (!isEmptyKeeper(context, YDType)) {
            accessToken = new WeixinSM();
            SharedPreferences pref = context.getSharedPreferences(getPreferencesName(YDType), Context.MODE_APPEND);
            accessToken.access_token = pref.getString("WxAccessToken", "-1");
            accessToken.expires_in = pref.getString("WxExpiresIn", "-1");
            accessToken.refresh_token = pref.getString("WxRefreshToken", "-1");
            accessToken.openid = pref.getString("WxOpenid", "-1");
            accessToken.scope = pref.getString("WxScope", "-1");
            accessToken.update_time = pref.getString("WxUpdateTime", "-1");
            accessToken.unionid = pref.getString("WxUnionid", "-1");

            // 判断是否过期
            long intervalSec = (System.currentTimeMillis() - Long.valueOf(accessToken.update_time)) / 1000;// 单位s
            long expires_in = Long.valueOf(accessToken.expires_in);
            if (intervalSec > expires_in) {
                accessToken = null;
            }
        }
        return accessToken;
    }

    /**
     * 保存微信授权信息到SharedPreferences
     *
     * @param context 应用程序上下问环境
     * @param weixinSM 授权返回的令牌TOKEN
     */
    public static void saveAccessToken(Context context, int YDType, WeixinSM weixinSM) {
        // A null token writes nothing. Every field is stored as a string, including the numeric
        // ones.
        if (weixinSM != null) {
            SharedPreferences pref = context.getSharedPreferences(getPreferencesName(YDType), Context.MODE_APPEND);
            SharedPreferences.Editor editor = pref.edit();

            editor.putString("WxAccessToken", weixinSM.access_token);
            editor.putString("WxExpiresIn", weixinSM.expires_in);
            editor.putString("WxRefreshToken", weixinSM.refresh_token);
            editor.putString("WxOpenid", weixinSM.openid);
            editor.putString("WxScope", weixinSM.scope);
            editor.putString("WxUpdateTime", weixinSM.update_time);
            editor.putString("WxUnionid", weixinSM.unionid);
            // commit writes the entries synchronously before returning.
            editor.commit();
        }
    }
}
