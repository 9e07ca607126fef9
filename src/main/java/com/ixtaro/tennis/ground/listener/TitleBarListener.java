/*
 * Three callbacks for the left, right and centre parts of a title bar.
 */
package com.ixtaro.tennis.ground.listener;

public interface TitleBarListener {
    void left();

    void right();

    void center();
}
