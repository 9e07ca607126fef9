/*
 * Central table of server endpoints. The base host is read once from the stadium.base system
 * property, with a built-in default. Most endpoint strings are built by appending a servlet or
 * service path to BASE or BASEURL. Activities send these strings to HttpUtilsOkGo with a method
 * field in the request body, and that field lets several constants share one servlet, such as the
 * order servlet behind MANAGEREMENTCONSULTANT and ORDERLIST.
 */
package com.ixtaro.tennis.ground;

import com.ixtaro.tennis.ground.common.ServletApi;

public class AppContext {
	/**
	 * Static initializers run once, in textual order. Assigning BASE later at run time therefore
	 * leaves URL, BASEURL and every endpoint already built from them unchanged.
	 */
	public static String BASE = System.getProperty("stadium.base", "http://stadium.vendor.example");  //正式地址
	public static String BASE_PROD  = "http://stadium.vendor.example";  //生产地址
	public static String BASE_TEST = "http://stadiumdev.vendor2.example" ;  //预生产测试地址
	public static String BASE_DEV  = "http://192.168.1.119:8081";  //开发地址

	public static String URL = BASE + "/YDBSTADIUM/app/StadiumAideServlet";
	/**
	 * TEST is a fixed absolute address that does not follow BASE, and so are the protocol,
	 * download and image addresses further down.
	 */
	public static String TEST = "http://dev.vendor2.example/api/ydb/test/getTempStringDataAndroid";
	/**
	 * The trailing slash lets the paths below be appended without a leading one.
	 */
	public static String BASEURL = BASE + "/StadiumHelper/";
	/**
	 * 场地设备列表
	 */
	public static String DEVICEAPI = BASEURL + "device/StadiumDeviceAPIServlet";

    /**
     * 工厂设备列表
     */
	public static String DEVICEAPIV2 = BASEURL + "service/device/getOperateDeviceInfoNew";
	/**
	 * 预定咨询
	 */
	public static String MANAGEREMENTCONSULTANT = BASEURL + "order/StadiumOrderAPIServlet";
	/**
	 * 操作设备
	 */
	public static String OPERATEDEVICE = BASEURL + "device/StadiumDeviceAPIServlet";
	/**
	 * 场地订单列表
	 */
	public static String ORDERLIST = BASEURL + "order/StadiumOrderAPIServlet";
	/**
	 * 订单审核
	 */
	public static String CHECKORDER = BASEURL + "order/apiApproveRecordsByStadium";
	/**
	 * 店长操作，包括预约审核，锁
	 */
	public static String STADIUMSALES = BASEURL + "sales/StadiumSalesServlet";

	/**
	 * 登陆绑定帐号
	 */
	public static String STADIUMMEMBER = BASEURL + "member/StadiumMemberAPIServlet";

	/**
	 * 登陆
	 */
	public static String LOGIN = BASEURL + "login/LoginAPIServlet";


	/**场地店长请求YDB的接口*/
	public static String SYSTEMCOMM = BASEURL +"system/SystemCommonAPIServlet";
	/**消息*/
	public static String MESSAAGE = BASEURL + "message/StadiumMessageAPIServlet";
	/**班级列表*/
	public static String TRAINLIST = BASEURL + "train/apiGetStadiumTrainList";
	/**签到信息*/
	public static String TRAINSIGNINFO = BASEURL + "train/apiGetAttendeList";
	/**删除签到信息*/
	public static String DELETETRAINSIGN = BASEURL + "train/apiDeleteAttendeRecord";
	/**最终确定签到信息*/
	public static String TRAINSIGN = BASEURL + "train/apiTrainAttende";

	/**查询订单详情*/
	public static String GETORDERINFO = BASEURL + "order/apiGetTimepiontOrderInfo";

	/**订单取消接口*/
	public static String CANCELORDERINFO =BASEURL + "order/apiCancelFieldOrder";

	/**二维码信息*/
	public static String QRCODEINFO = BASEURL + "service/customer/apiGetQrcode";
	/**二维码核销*/
	public static String QRCODECHECK = BASEURL + "service/course/apiSetTrainCheckIn";
	/**订场确认*/
	public static String ORDERCONFIRM = BASEURL+"service/fieldOrderAPI/apiOrderConfirm";

	/**店长点咨询列表*/
	public static String APIMANAGEREMENTCONSULTANT =  BASEURL +"service/fieldOrderAPI/apiManagerementConsultant";
	/**店长点首页的订单列表*/
	public static String API_HOME_ORDER_LIST = BASEURL + "service/fieldOrderAPI/getFieldOrderList";
	public static String API_HOME_ORDER_LIST_V2 = BASEURL + "service/fieldOrderAPI/apiGetStadiumOrdersByDate";

	/**
	 * Unlike the plain strings, this pairs the sales servlet address with the name lock through
	 * ServletApi.build.
	 */
	public static ServletApi SERVLET_SALES_STADIUM_SALES_LOCK = ServletApi.build(BASEURL + "sales/StadiumSalesServlet", "lock");

	public static String PREORDERURL = BASEURL +  "service/normalParentOrder/apiGetPreOrderInfo";

	/**服务条款和订场协议**/
	public static String YDBPROTOCL2 = "http://www.vendor.example/index/privacy-stadium";

	@Deprecated
	public static String version_update = "http://dev.vendor.example/appdownload.jsp";


	/**
	 * app分享的card图标
	 */
	public static String AICV_DESCRIP_IMAGE = "https://assets.vendor.example/webimage/wxapp/moment.jpg";

}
