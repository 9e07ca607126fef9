/*
 * Keeps the current UserBean as JSON under one key in SharedPreferences-style storage through
 * SPUtils, and turns it back into an object on read.
 */
package com.ixtaro.tennis.ground.common;

import android.content.Context;

import com.ixtaro.tennis.ground.dataresult.JSONUtil;
import com.ixtaro.tennis.ground.sm.UserBean;
import com.ixtaro.tennis.ground.utils.SPUtils;

/**
 * 用户缓存
 */
public class UserLocalData {

	public static final String USER_JSON = "user_json";
	public static final String TOKEN = "token";

	/** 保存用户信息 */
	public static void putUser(Context ctx, UserBean user) {
		String userJson = JSONUtil.toJSON(user);
		SPUtils.getInstance(ctx).putString(USER_JSON, userJson);
	}

	/** 获取用户信息 */
	public static UserBean getUser(Context ctx) {
		// "{}" is the fallback when nothing is saved, and clearUser writes that same value, so a
		// cleared user and a never-saved user read back the same way.
		String userJson = SPUtils.getInstance(ctx).getString(USER_JSON, "{}");
		UserBean user = JSONUtil.fromJson(userJson, UserBean.class);
		// Guarantees a non-null result, so callers always get a UserBean, at worst an empty one.
		if(user==null) {
			user = new UserBean();
		}
		return user;
	}

	/** 清除用户信息 */
	public static void clearUser(Context ctx) {
		SPUtils.getInstance(ctx).putString(USER_JSON, "{}");
	}
	
	
}
