/*
 * Shows the result of a first course check-in: the course name and the check-in number, read from
 * the "trainName" and "count" extras that CourseInputNumActivity puts in its Bundle.
 */
package com.ixtaro.tennis.ground.activity.sign;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.ixtaro.tennis.ground.R;
import com.ixtaro.tennis.ground.common.BaseActivity;

/**
 * 课程二维码
 */
public class CourseQRCodeActivity extends BaseActivity implements View.OnClickListener {

    private String trainName,count;
    private TextView nameTV;
    private TextView numTV;
    private TextView checkTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courseqrcode);
		// The extras are read before initView, which copies them into the text views.
		trainName=getIntentFromBundle("trainName");
		count=getIntentFromBundle("count");
        initView();

    }

    private void initView() {
        setBack();
        checkTV= (TextView) findViewById(R.id.checkTV);
numTV= (TextView) findViewById(R.id.numTV);
nameTV= (TextView) findViewById(R.id.nameTV);
        nameTV.setText(trainName);
        // count is inserted into HTML inside a green font tag, so a count of "3" shows 3 in green
        // between the fixed words.
        numTV.setText(Html.fromHtml("第  <font color=\"#45b649\">"+count+"</font>  次验证"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
}
