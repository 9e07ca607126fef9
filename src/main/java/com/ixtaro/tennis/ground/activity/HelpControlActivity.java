/*
 * Shows a help screen with a back button and the title "帮助"; init and onClick do nothing, so the
 * rest comes from the activity_helpcontrol layout.
 */
package com.ixtaro.tennis.ground.activity;

import android.os.Bundle;
import android.view.View;

import com.ixtaro.tennis.ground.R;
import com.ixtaro.tennis.ground.common.BaseActivity;

public class HelpControlActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helpcontrol);
        initView();
        init();
    }

    private void initView() {
        setBack();
        setTopTitle("帮助");
    }

    private void init() {

    }

    @Override
    public void onClick(View v) {
    }
}
