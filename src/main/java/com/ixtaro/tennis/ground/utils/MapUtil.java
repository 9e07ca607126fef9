/*
 * Opens an address in an installed map app through an ACTION_VIEW intent, and falls back to a web
 * map URL when no app can handle the first one.
 */
package com.ixtaro.tennis.ground.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.ixtaro.tennis.ground.dialog.UI;

public class MapUtil {
	/**
	 * 打开地图应用显示地址，未安装地图应用时改用网页地图
	 */
	public static void goMap(Context context, String latitude,
			String longitude, String address) {
		try {
			Uri uri = null;
			// Unless both coordinates are present, only the address text builds the URL.
			if(StringUtil.isEmpty(latitude)||StringUtil.isEmpty(longitude)){
				uri= Uri.parse(StringUtil.getAddressUrl(address));
			}else{
				uri= Uri.parse(StringUtil.getAddressDetailUrl(latitude,
						longitude,address ));
			}
			context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "没有安装地图软件", Toast.LENGTH_SHORT).show();
			Uri uri =null ;
			if(StringUtil.isEmpty(latitude)||StringUtil.isEmpty(longitude)){
				uri= Uri.parse(StringUtil.getHtmlAddressUrl(address));
			}else{
				uri= Uri.parse(StringUtil.getHtmlAddressDetailUrl(latitude,
						longitude,address ));
			}
			// This launch sits inside a catch block, so an exception here is not handled by the
			// Exception clause below and reaches the caller.
			context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (Exception e) {
			UI.showIToast(context, "地址异常");
		}
	}
}
