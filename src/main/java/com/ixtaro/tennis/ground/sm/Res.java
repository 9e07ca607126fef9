/*
 * Response carrying only a message string.
 */
package com.ixtaro.tennis.ground.sm;

public class Res {

    public String msg;
}
