/*
 * Activity whose click handler does nothing and which has no layout or lifecycle code.
 */
package com.ixtaro.tennis.ground.activity;

import android.view.View;

import com.ixtaro.tennis.ground.common.BaseActivity;

/**
 * Business data
 */
@Deprecated
public class BusinessDataActivity2 extends BaseActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
    }
}
