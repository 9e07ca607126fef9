/*
 * Shows a read-only confirmation screen after a booking code is verified. All five values come
 * from intent extras and are written once into text views in initView, with no network or stored
 * state. The verification time and booking date are both formatted by DateUtil.dateToStamp. The
 * nickname, the field time range and the stadium name are shown exactly as received.
 */
package com.ixtaro.tennis.ground.activity.sign;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixtaro.tennis.ground.R;
import com.ixtaro.tennis.ground.common.BaseActivity;
import com.ixtaro.tennis.ground.utils.DateUtil;

public class StadiumQRCodeActivity extends BaseActivity implements View.OnClickListener {
    private String currentTime, nickename, stadiumName, bookDate, fieldTimebucket;
    private TextView currentTV, nameTV, timeTV, fieldTV, stadiumTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stadiumqrcode);
        currentTime = getIntentFromBundle("currenttime");
        nickename = getIntentFromBundle("nickName");
        stadiumName = getIntentFromBundle("stadiumName");
        bookDate = getIntentFromBundle("bookDate");
        fieldTimebucket = getIntentFromBundle("fieldTimebucket");
        initView();
    }

    private void initView() {
        setBack();
        currentTV = (TextView) findViewById(R.id.currentTV);
        nameTV = (TextView) findViewById(R.id.nameTV);
        timeTV = (TextView) findViewById(R.id.timeTV);
        fieldTV = (TextView) findViewById(R.id.fieldTV);
        stadiumTV = (TextView) findViewById(R.id.stadiumTV);
        // The same helper formats the two dates with different patterns: the verification time
        // keeps hours and minutes, and the booking date shows the day only.
        currentTV.setText("验证时间:" + DateUtil.dateToStamp(currentTime, "yyyy年MM月dd日 HH:mm"));
        nameTV.setText(nickename);
        timeTV.setText(DateUtil.dateToStamp(bookDate, "yyyy年MM月dd日"));
        fieldTV.setText(fieldTimebucket);
        stadiumTV.setText(stadiumName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
