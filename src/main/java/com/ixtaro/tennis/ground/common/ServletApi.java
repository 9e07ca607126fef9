/*
 * Pairs a url with a method name; build is the single factory that fills both public fields.
 */
package com.ixtaro.tennis.ground.common;

public class ServletApi {
	
	public String url;
	public String method;
	
	public static ServletApi build(String url,String method) {
		
		ServletApi api = new ServletApi();
		api.url = url;
		api.method = method;
		return api;
	}
	
	
}
