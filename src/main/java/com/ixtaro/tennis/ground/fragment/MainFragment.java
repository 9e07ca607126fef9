/*
 * Empty class with no members.
 */
package com.ixtaro.tennis.ground.fragment;

public class MainFragment {
}
