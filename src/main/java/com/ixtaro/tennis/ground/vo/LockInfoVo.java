/*
 * Public-field holder for the details needed by a fixed-price booking.
 */
package com.ixtaro.tennis.ground.vo;

/**
 * 一口价需要的信息
 * 
 */
public class LockInfoVo {
	public String orderTime;
	public String ground;
	public String title;
	public String remark;
}
