package com.ixtaro.tennis.ground.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.ixtaro.tennis.ground.App;
import com.ixtaro.tennis.ground.R;
import com.ixtaro.tennis.ground.common.BaseActivity;
import com.ixtaro.tennis.ground.dialog.PointDialog;
import com.ixtaro.tennis.ground.utils.IntentUtil;

//预订成功界面
public class OrderOkActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Read from the "orderId" extra. OrderFreeActivity starts this screen without any bundle.
     */
    private String orderId;
    private Button orderBt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_ok);
        orderId = getIntentFromBundle("orderId");
        initView();
    }

    private void initView() {
        setBack();
        setTopTitle("预订成功");
        orderBt = (Button) findViewById(R.id.orderBt);
        orderBt.setOnClickListener(this);
        findViewById(R.id.backBt).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // backBt closes this screen and returns to whatever lies below, since OrderFreeActivity
        // finished itself after starting this one. orderBt opens the order when this screen got its
        // orderId, else the order list (permission 1201, as in the drawer).
        switch (v.getId()) {
            case R.id.backBt:
                finish();
                break;
            case R.id.orderBt:
                if (!TextUtils.isEmpty(orderId)) {
                    Bundle b = new Bundle();
                    b.putString("orderId", orderId);
                    IntentUtil.startActivity(ctx, OrderDetailActivity.class, b);
                } else if (App.getInstance().hasPermissions("1201")) {
                    IntentUtil.startActivity(ctx, OrderListActivity3.class);
                } else {
                    new PointDialog(ctx).show("该账号尚无操作权限");
                    break;
                }
                finish();
                break;
        }
    }
}
