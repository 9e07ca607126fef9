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
	public static void goMap(Context context, String mLatitude,
			String mLongitude, String mAddress) {
		// If latitude or longitude is empty, only the address is used for the map link.
		try {
			Uri mUri = null;
			if(StringUtil.isEmpty(mLatitude)||StringUtil.isEmpty(mLongitude)){
				mUri= Uri.parse(StringUtil.getAddressUrl(mAddress));
			}else{
				mUri= Uri.parse(StringUtil.getAddressDetailUrl("" + mLatitude,
						"" + mLongitude,mAddress ));
			}
			Intent aIntent = new Intent(Intent.ACTION_VIEW, mUri);
			context.startActivity(aIntent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "没有安装地图软件", Toast.LENGTH_SHORT).show();
			Uri mUri =null ;
			if(StringUtil.isEmpty(mLatitude)||StringUtil.isEmpty(mLongitude)){
				// Falls back to a web-page link so that a browser can show the map.
				mUri= Uri.parse(StringUtil.getHtmlAddressUrl(mAddress));
			}else{
				mUri= Uri.parse(StringUtil.getHtmlAddressDetailUrl("" + mLatitude,
						"" + mLongitude,mAddress ));
			}
			Intent aIntent = new Intent(Intent.ACTION_VIEW, mUri);
			context.startActivity(aIntent);
		} catch (Exception e) {
			UI.showIToast(context, "地址异常");
		}
	}
}
