/*
 * Returns the server host and port for a connection type; only type 0 is defined, and each getter
 * stores its answer in a static field.
 */
package com.garrotor.api;

/**
 *运动吧服务端配置
 */
public class YD8Server {
	
	private static String WQServerName = "203.0.113.10";
	private static int WQServerPort = 16666;
	
	private static String serverName ;
	private static int serverPort ;
	
	// type :  0外网
	public static String getServerName(int YDType) {
		// Any other type leaves the field untouched, returning the last value set, or null and 0
		// if type 0 was never asked for.
		if (YDType == 0) {
			serverName = WQServerName;
		} 
		return serverName;
	}
	// type :  0外网
	public static int getServerPort(int YDType) {
		if (YDType == 0) {
			serverPort = WQServerPort;
		} 
		return serverPort;
	}
}
