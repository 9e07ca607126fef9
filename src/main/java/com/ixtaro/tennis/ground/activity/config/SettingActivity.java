/*
 * Settings screen whose three rows open account management, the about page and a web view of the
 * privacy policy, and whose submit button logs out after a confirmation dialog. On logout the
 * stored user is cleared through App, LoginActivity2 opens, "canMainRefresh" is saved as true
 * through SPUtils and this screen finishes.
 */
package com.ixtaro.tennis.ground.activity.config;

import android.os.Bundle;
import android.view.View;

import com.ixtaro.tennis.ground.App;
import com.ixtaro.tennis.ground.AppContext;
import com.ixtaro.tennis.ground.R;
import com.ixtaro.tennis.ground.activity.WebActivity;
import com.ixtaro.tennis.ground.common.BaseActivity;
import com.ixtaro.tennis.ground.dialog.UI;
import com.ixtaro.tennis.ground.listener.GroundSalesOperateListener;
import com.ixtaro.tennis.ground.utils.IntentUtil;
import com.ixtaro.tennis.ground.utils.SPUtils;

/**
 *
 *	设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView has to come before initView, because initView looks up the rows and the
        // button by id in the inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
        init();
    }

    private void initView() {
        setBack();
        setTopTitle("设置");
        findViewById(R.id.item_ll1).setOnClickListener(this);
        findViewById(R.id.item_ll2).setOnClickListener(this);
        findViewById(R.id.item_ll3).setOnClickListener(this);
        findViewById(R.id.sumbitBt).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_ll1:
                IntentUtil.startActivity(ctx, AccountManageActivity.class);
                break;
            case R.id.item_ll2:
                IntentUtil.startActivity(ctx, AboutAppActivity.class);
                break;
            case R.id.item_ll3:
                // The privacy page address and its heading go to WebActivity as the "url" and
                // "title" extras of a Bundle.
                Bundle bundle = new Bundle();
                bundle.putString("url", AppContext.YDBPROTOCL2);
                bundle.putString("title", "隐私政策");
                IntentUtil.startActivity(ctx, WebActivity.class, bundle);
                break;
            case R.id.sumbitBt:
                UI.showOperateDialog(ctx, "是否退出当前账号?", "退出后下次需要重新输入账号和密码", "取消", "确定", new GroundSalesOperateListener() {
                    @Override
                    public void operate() {
                        // This runs only when the user picks 确定. The user is cleared before the
                        // login screen opens, and "canMainRefresh" is stored as true so later code
                        // that reads that key sees the logout.
                        App.getInstance().clearUser();
                        IntentUtil.startActivity(ctx, LoginActivity2.class);
                        SPUtils.getInstance(ctx).putBoolean("canMainRefresh", true);
                        // Finishing removes this settings screen so it is not left behind the
                        // login screen.
                        finish();
                    }

                    // Declining leaves the account and the stored flag untouched.
                    @Override
                    public void cancel() {

                    }
                });
                break;
            default:
                break;
        }
    }

    private void init() {


    }
}
