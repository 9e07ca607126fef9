package com.ixtaro.tennis.ground.activity.config;

import com.ixtaro.tennis.ground.activity.PublicWebActivity;

/**
 * Settings' "about": the version page of PublicWebActivity.
 */
public class AboutAppActivity extends PublicWebActivity {
}
