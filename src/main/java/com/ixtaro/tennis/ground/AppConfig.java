/*
 * Global mutable light-switch threshold shared across the app, starting at 1.
 */
package com.ixtaro.tennis.ground;

public class AppConfig {

	//灯控开关阈值
    public static Integer kLightSwitchThreshold =1 ;


}
