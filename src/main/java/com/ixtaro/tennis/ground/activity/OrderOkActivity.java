package com.ixtaro.tennis.ground.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixtaro.tennis.ground.R;
import com.ixtaro.tennis.ground.common.BaseActivity;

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
        // Only backBt is handled. It closes this screen and returns to whatever lies below, since
        // OrderFreeActivity finished itself after starting this one.
        switch (v.getId()) {
            case R.id.backBt:
                finish();
                break;
        }
    }
}
