/*
 * Static, process-wide settings and shared objects for the client: image storage paths, request
 * codes for album, camera, edit and crop results, the default avatar size, the current Activity,
 * one shared ClientHandler, the two social-share helpers, a connection flag and a share link
 * template.
 */
package com.garrotor.api;

import android.app.Activity;
import android.os.Environment;

import com.garrotor.api.client.ClientHandler;
import com.garrotor.api.cooperate.MySina;
import com.garrotor.api.cooperate.MyWeixin;

/**
 * 网球客户端API
 * 
 */
public class YD8API {
	public static String CurrentDeviceId = "";

	public static final String CACHE_IMGPATH_NO_SDCARD = "/data/data/com.ixtaro/download";
	/** 拍照后保存图片路径 */
	public static String PaizhaoPath;
	/** 拍照保存路径 */
	public static String CAMERA_IMGPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/Sports8/CameraImages/";

	/**
	 * Evaluated once at class load from the external storage directory reported at that moment.
	 */
	public final static String CACHE_IMGPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/Sports8/download";

	/**
	 * The four request codes (100 to 103) are distinct, so a result handler can tell album,
	 * camera, edit and crop results apart.
	 */
	public final static int OPEN_ALBUM = 100;
	public final static int OPEN_CAMERA = 101;

	/** 编辑图片 */
	public final static int EDIT_PHOTO = 102;

	/** 截取图片 */
	public final static int CROP_PHOTO = 103;

	/** 个人用户默认头像大小 */
	public static final int MPHOTO_WIDTH = 200;
	public static final int MPHOTO_HEIGHT = 200;

	public static Activity mActivity;

	public static ClientHandler cHandler = new ClientHandler();
	
	public static MySina mSina = new MySina();  //新浪微博
	public static MyWeixin mWX =  new MyWeixin();  //微信
	
	public static boolean isConnect = true;

	/**
	 * The query carries the literal tokens TARGETTYPE, TARGETID and LOGINNAME as its values.
	 */
	public static String tennisShareUrl = "http://www.share-host.example/YDBWX/servlet/share/SharePageServlet?targettype=TARGETTYPE&targetid=TARGETID&ydbid=LOGINNAME";
}
