package com.ixtaro.tennis.ground.activity.config;

import com.ixtaro.tennis.ground.activity.HelpControlActivity;

/**
 * The main screen's help: the same static help page as HelpControlActivity.
 */
public class HelpActivity extends HelpControlActivity {
}
