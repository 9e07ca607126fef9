/*
 * Signs request parameters: adds a fresh nonce, sorts the fields by key, hashes them with a salt,
 * and returns the sorted map plus an uppercase MD5 sign.
 */
package com.ixtaro.tennis.ground.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class SignUtils {
	public static final String TAG = "SignUtils";

	public static SortedMap<String, String> sortedMapSign(JSONObject jsonObject) {
		JSONObject bizContentJson = null;
		if (jsonObject == null) {
			bizContentJson = new JSONObject();
		} else {
			bizContentJson = jsonObject;
		}
		String nonce=CommonUtil.generateNonce();
		// The nonce is written into the caller's JSONObject itself, so the passed object changes.
		bizContentJson.put("nonce", nonce);
		StringBuilder builder = new StringBuilder();
		SortedMap<String, String> parametersMap = new TreeMap<String, String>();
		Set<String> keys = bizContentJson.keySet();
		for (String key : keys) {
			parametersMap.put(key, bizContentJson.getString(key));
		}
		keys = parametersMap.keySet(); //按key字典排序
		for (String key : keys) {
			String value = parametersMap.get(key);
			// Empty or null values are left out of the signed string but stay in the map; e.g.
			// {b:"2", a:"1", c:""} signs "a=1&b=2&nonce=<nonce>&key=" followed by the salt.
			if (TextUtils.isEmpty(value)) {
				continue;
			}
			builder.append(key).append("=").append(value).append("&");
		}
		//加盐
		builder.append("key=").append("YOUR_SIGN_KEY");
		String signStr=builder.toString();
		String sign = MD5Util.GetMD5Code(signStr).toUpperCase();
		// Added after hashing, so sign is not part of its own input; an incoming sign field is
		// overwritten.
		parametersMap.put("sign", sign);
		return parametersMap;
	}
}
