/*
 * Shows a monthly business dashboard for the signed-in user's stadium: total hours, total order
 * amount and two daily trend charts. initView sets the month to the current one and calls getData,
 * which posts a signed request and passes the parsed BusinessDataSM to updateUI. Picking another
 * month repeats that cycle, and a click that reaches onClick as tb_riv opens
 * BusinessCheckActivity.
 */
package com.ixtaro.tennis.ground.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.TimePickerView;
import com.github.mikephil.charting.charts.LineChart;
import com.ixtaro.tennis.ground.App;
import com.ixtaro.tennis.ground.AppContext;
import com.ixtaro.tennis.ground.R;
import com.ixtaro.tennis.ground.common.BaseActivity;
import com.ixtaro.tennis.ground.dataresult.BaseData;
import com.ixtaro.tennis.ground.dataresult.BaseDataUtil;
import com.ixtaro.tennis.ground.dataresult.JSONUtil;
import com.ixtaro.tennis.ground.dataresult.StringDialogCallback;
import com.ixtaro.tennis.ground.dialog.UI;
import com.ixtaro.tennis.ground.net.HttpUtilsOkGo;
import com.ixtaro.tennis.ground.sm.BusinessDataSM;
import com.ixtaro.tennis.ground.sm.DateTypeSM;
import com.ixtaro.tennis.ground.utils.DateUtil;
import com.ixtaro.tennis.ground.utils.IntentUtil;
import com.ixtaro.tennis.ground.utils.MPChartHelper;
import com.ixtaro.tennis.ground.utils.SignUtils;
import com.ixtaro.tennis.ground.utils.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.SortedMap;

import okhttp3.Call;

/***
 * 经营参谋  默认为当前月份统计数据  
 */
public class BusinessDataActivity extends BaseActivity implements android.view.View.OnClickListener {

    private TextView dateTV, monOrderExpenseCountTV, monHoursTV;
    private LineChart lineChart1, lineChart2;

    /**
     * Month requested from the server in yyyyMM form. dateTV shows the same month formatted as
     * yyyy年MM月.
     */
    private String date = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_businessdata);
        initView();
    }

    private void initView() {
        setBack();
        setTopTitle("经营参谋");
        setTopRightIV(R.drawable.icon_hexiao).setOnClickListener(this);
        findViewById(R.id.datell).setOnClickListener(this);

        dateTV = (TextView) findViewById(R.id.dateTV);
        monOrderExpenseCountTV = (TextView) findViewById(R.id.monOrderExpenseCountTV);
        monHoursTV = (TextView) findViewById(R.id.monHoursTV);
        lineChart1 = (LineChart) findViewById(R.id.lineChart);
        lineChart2 = (LineChart) findViewById(R.id.lineChart2);
        lineChart1.setNoDataText("暂无数据");
        lineChart2.setNoDataText("暂无数据");
        date = DateUtil.getStringByFormat(new Date(), "yyyyMM");
        dateTV.setText(DateUtil.getStringByFormat(new Date(), "yyyy年MM月"));

        // The first load starts only after both charts have been looked up, because updateUI draws
        // into them.
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.datell:
                // The picker is set up as in the check list: year and month only, a range of 1900
                // to the current year, and it opens at the stored month.
                Calendar selectedDate = Calendar.getInstance();
                TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date ddate, View v) {
                        date = DateUtil.getStringByFormat(ddate, "yyyyMM");
                        dateTV.setText(DateUtil.getStringByFormat(ddate, "yyyy年MM月"));
                        // There is no paging here, so a new month reloads the whole dashboard.
                        getData();
                    }
                })
                        .setType(new boolean[]{true, true, false, false, false, false})
                        .setRange(1900, selectedDate.get(Calendar.YEAR))
                        .build();
                selectedDate.setTime(DateUtil.timeToDate(date, "yyyyMM"));
                pvTime.setDate(selectedDate);
                pvTime.show();
                break;
            case R.id.tb_riv://核销
                IntentUtil.startActivity(ctx, BusinessCheckActivity.class);
                break;
        }
    }

    private void updateUI(BusinessDataSM bean) {
        monHoursTV.setText(bean.monHours);
        monOrderExpenseCountTV.setText(StringUtil.formatTosepara(bean.monOrderExpenseCount));
        List<DateTypeSM> xValues = new ArrayList<DateTypeSM>();
        List<DateTypeSM> xValues2 = new ArrayList<DateTypeSM>();
        List<Float> yValues1 = new ArrayList<Float>();
        List<Float> yValues2 = new ArrayList<Float>();
        // Each day's entry feeds both charts. The same date is wrapped with type 1 for the first
        // chart and type 2 for the second. The hours values go to the first series and
        // orderExpenseCount to the second, both converted from text by string2float.
        for (int i = 0; i < bean.orderInfoArray.size(); i++) {
            xValues.add(new DateTypeSM(bean.orderInfoArray.get(i).date, 1));
            xValues2.add(new DateTypeSM(bean.orderInfoArray.get(i).date, 2));
            yValues1.add(StringUtil.string2float(bean.orderInfoArray.get(i).hours));
            yValues2.add(StringUtil.string2float(bean.orderInfoArray.get(i).orderExpenseCount));
        }
        // With no days, both charts are emptied instead of redrawn, so the previous month's lines
        // do not stay on screen.
        if (bean.orderInfoArray.size() == 0) {
            lineChart1.clearValues();
            lineChart1.clear();
            lineChart2.clearValues();
            lineChart2.clear();
        } else {
            MPChartHelper.setLineChart(lineChart1, xValues, yValues1, "场馆订单数量趋势图", false);
            MPChartHelper.setLineChart(lineChart2, xValues2, yValues2, "订单金额趋势图", false);
        }
    }

    private void getData() {
        JSONObject postJSON = new JSONObject();
        postJSON.put("stadiumId", App.getInstance().getUserBean().stadiumId);
        postJSON.put("method", "apiManagerementConsultant");
        postJSON.put("date", date);

        SortedMap<String, String> sortedMap = SignUtils.sortedMapSign(postJSON);
        HttpUtilsOkGo.requestPostForOkGo(ctx, ctx, AppContext.APIMANAGEREMENTCONSULTANT, JSONUtil.getJsonString(sortedMap), new StringDialogCallback(ctx) {
            @Override
            public void onSuccess(String s, Call call, okhttp3.Response response) {
                BaseData baseData = null;
                try {
                    // getDataObject is asked for BusinessDataSM, which is the type the cast in
                    // updateUI's call relies on.
                    baseData = BaseDataUtil.getDataObject(s, BusinessDataSM.class);
                    // A result_code of 0 means success. Any other code shows the server's message,
                    // and a parse failure shows a generic error toast.
                    if ("0".equals(baseData.result_code)) {
                        updateUI((BusinessDataSM) baseData.result_data);
                    } else {
                        UI.showIToast(ctx, baseData.result_msg);
                    }
                } catch (Exception e) {
                    UI.showIToast(ctx, "数据异常");
                    e.printStackTrace();
                }
            }
        });
    }

}
