/*
 * Shows the signed-in user's login name and mobile number, taken from the user held by the App
 * singleton, and opens the password-change screen when the single row is tapped. onCreate must
 * inflate the layout and bind the views before init fills them in.
 */
package com.ixtaro.tennis.ground.activity.config;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixtaro.tennis.ground.App;
import com.ixtaro.tennis.ground.R;
import com.ixtaro.tennis.ground.common.BaseActivity;
import com.ixtaro.tennis.ground.utils.IntentUtil;

/**
 * 账号管理
 */
public class AccountManageActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_account, tv_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage);
        initView();
        // Runs after initView because it writes into the text views that initView looks up.
        init();
    }

    private void initView() {
        setBack();
        setTopTitle("账号管理");
        tv_account = (TextView) findViewById(R.id.tv_account);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        findViewById(R.id.item_ll).setOnClickListener(this);
    }

    private void init() {
        tv_account.setText(App.getInstance().getUserBean().loginname);
        tv_phone.setText(App.getInstance().getUserBean().mobile);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_ll:
                IntentUtil.startActivity(ctx, ChangePWD2Activity.class);
                break;
            default:
                break;
        }
    }
}
