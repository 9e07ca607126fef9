/*
 * Lists the check orders for the signed-in user's stadium, one month and one status at a time,
 * with pull-down refresh and pull-up paging. The chosen month, the status filter and the page
 * number live in fields. The month picker, the status dialog and the refresh listener change them
 * and then call getData, which posts a signed request and either replaces or extends mBeans before
 * handing it to CheckAdapter. The same response fills the summary counters through updateUI, and
 * tapping a row opens OrderDetailActivity with that order's id.
 */
package com.ixtaro.tennis.ground.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.TimePickerView;
import com.ixtaro.tennis.ground.App;
import com.ixtaro.tennis.ground.AppContext;
import com.ixtaro.tennis.ground.R;
import com.ixtaro.tennis.ground.adapter.CheckAdapter;
import com.ixtaro.tennis.ground.common.BaseActivity;
import com.ixtaro.tennis.ground.dataresult.BaseData;
import com.ixtaro.tennis.ground.dataresult.BaseDataUtil;
import com.ixtaro.tennis.ground.dataresult.JSONUtil;
import com.ixtaro.tennis.ground.dataresult.StringDialogCallback;
import com.ixtaro.tennis.ground.dialog.CheckStatusDialog;
import com.ixtaro.tennis.ground.dialog.UI;
import com.ixtaro.tennis.ground.listener.OrderCancleDialogListener;
import com.ixtaro.tennis.ground.net.HttpUtilsOkGo;
import com.ixtaro.tennis.ground.sm.Order3SM;
import com.ixtaro.tennis.ground.utils.DateUtil;
import com.ixtaro.tennis.ground.utils.IntentUtil;
import com.ixtaro.tennis.ground.utils.SignUtils;
import com.ixtaro.tennis.ground.utils.StringUtil;
import com.garrotor.api.controls.IListView;
import com.garrotor.api.listener.OnIListViewRefreshListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.SortedMap;

import okhttp3.Call;

/**
 * 核销列表
 */
public class BusinessCheckActivity extends BaseActivity implements android.view.View.OnClickListener {

    private IListView orderListView;
    private TextView dateTV, stayCheckTV, alreadyCheckTV, monOrderExpenseCountTV;
    private ImageView fitterIV;

    /**
     * Month sent to the server as yyyyMM, for example 202403. initView sets it to the current
     * month and the picker replaces it.
     */
    private String date = "";
    /**
     * Status filter sent with every request. It starts at 2 and is replaced by whatever
     * CheckStatusDialog passes to operate.
     */
    private String status = "2";
    /**
     * 1-based page index. Refresh and every filter change reset it to 1, and each pull-up adds 1.
     */
    private int pageNum = 1;
    private int pageSize = 15;
    private ArrayList<Order3SM> mBeans;

    private CheckAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_businesscheck);
        initView();
        init();
        getData();
    }

    private void initView() {
        setBack();
        setTopTitle("核销列表");
        findViewById(R.id.dateTV).setOnClickListener(this);
        findViewById(R.id.fitterIV).setOnClickListener(this);
        orderListView = (IListView) findViewById(R.id.orderListView);

        dateTV = (TextView) findViewById(R.id.dateTV);
        fitterIV = (ImageView) findViewById(R.id.fitterIV);
        stayCheckTV = (TextView) findViewById(R.id.stayCheckTV);
        alreadyCheckTV = (TextView) findViewById(R.id.alreadyCheckTV);
        monOrderExpenseCountTV = (TextView) findViewById(R.id.monOrderExpenseCountTV);
        date = DateUtil.getStringByFormat(new Date(), "yyyyMM");
        dateTV.setText(DateUtil.getStringByFormat(new Date(), "yyyy年MM月"));
    }

    private void init() {
        orderListView.setTopRefresh(true);
        orderListView.setBottomRefresh(true);
        mBeans = new ArrayList<Order3SM>();
        mAdapter = new CheckAdapter(ctx, mBeans);
        orderListView.setAdapter(mAdapter);
        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the row id, not the position, as the index into the adapter's list.
                Order3SM sm = (Order3SM) mAdapter.getData().get((int) id);
                Bundle bundle = new Bundle();
                bundle.putString("orderId", sm.orderId);
                IntentUtil.startActivity(ctx, OrderDetailActivity.class, bundle);
            }
        });
        orderListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {
            @Override
            public void onTopRefresh() {
                pageNum = 1;
                getData();
            }

            @Override
            public void onBottomRefresh() {
                pageNum++;
                getData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dateTV:
                // This calendar is read first only for the current year, which caps the picker's
                // range. It is then moved to the stored month so the picker opens there.
                Calendar selectedDate = Calendar.getInstance();
                TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date ddate, View v) {
                        // A new month restarts paging, so the list is replaced rather than
                        // appended to.
                        date = DateUtil.getStringByFormat(ddate, "yyyyMM");
                        dateTV.setText(DateUtil.getStringByFormat(ddate, "yyyy年MM月"));
                        pageNum = 1;
                        getData();
                    }
                })
                        .setType(new boolean[]{true, true, false, false, false, false})
                        .setRange(1900, selectedDate.get(Calendar.YEAR))
                        .build();
                // With date 202403 the picker opens on March 2024 instead of today.
                selectedDate.setTime(DateUtil.timeToDate(date, "yyyyMM"));
                pvTime.setDate(selectedDate);
                pvTime.show();
                break;
            case R.id.fitterIV:
                CheckStatusDialog checkStatusDialog = new CheckStatusDialog(ctx);
                // The current status is passed in so the dialog can preselect it. Cancel leaves
                // both the filter and the list unchanged.
                checkStatusDialog.show("请选择状态", "取消", "确定", status, new OrderCancleDialogListener() {
                    @Override
                    public void operate(String which) {
                        status = which;
                        pageNum = 1;
                        getData();
                    }

                    @Override
                    public void cancel() {

                    }
                });
                break;
        }
    }

    /**
     * The two counts are shown exactly as the server sends them; only expense goes through
     * StringUtil.formatTosepara.
     */
    private void updateUI(JSONObject resultObj) {
        stayCheckTV.setText(resultObj.getString("unConfirmOrderCount"));
        alreadyCheckTV.setText(resultObj.getString("confirmOrderCount"));
        monOrderExpenseCountTV.setText(StringUtil.formatTosepara(resultObj.getString("expense")));
    }

    private void getData() {
        JSONObject postJSON = new JSONObject();
        postJSON.put("stadiumId", App.getInstance().getUserBean().stadiumId);
        // Numbers are sent as strings. The page size travels under the key maxPage, so each page
        // asks for up to 15 rows.
        postJSON.put("pageNum", "" + pageNum);
        postJSON.put("maxPage", "" + pageSize);
        postJSON.put("method", "getConfirmOrderList");
        postJSON.put("date", date);
        postJSON.put("status", status);

        // The payload goes through SignUtils.sortedMapSign, and JSONUtil serializes the resulting
        // sorted map into the request body.
        SortedMap<String, String> sortedMap = SignUtils.sortedMapSign(postJSON);
        HttpUtilsOkGo.requestPostForOkGo(ctx, ctx, AppContext.MANAGEREMENTCONSULTANT, JSONUtil.getJsonString(sortedMap), new StringDialogCallback(ctx) {
            @Override
            public void onSuccess(String s, Call call, okhttp3.Response response) {
                BaseData baseData = null;
                try {
                    baseData = BaseDataUtil.getDataString(s);
                    if ("0".equals(baseData.result_code)) {
                        JSONObject resultObj = JSON.parseObject(baseData.result_data.toString());
                        updateUI(resultObj);
                        // fieldOrderList is parsed into Order3SM rows. A missing list yields null,
                        // which is swapped for an empty list, so page 1 clears the screen and
                        // later pages add nothing.
                        ArrayList<Order3SM> dataArray = (ArrayList<Order3SM>) JSON.parseArray(resultObj.getString("fieldOrderList"), Order3SM.class);
                        if (dataArray == null) {
                            dataArray = new ArrayList<Order3SM>();
                        }
                        // Page 1 replaces the whole list and later pages append to it. After two
                        // pull-ups that each return full pages, the list holds 45 rows.
                        if (pageNum == 1) {
                            mBeans = dataArray;
                        } else {
                            mBeans.addAll(dataArray);
                        }
                        // Each call hands the full accumulated list to the adapter, not just the
                        // new page.
                        mAdapter.setData(mBeans);
                    } else {
                        // A refused page is asked for again by the next pull-up.
                        if (pageNum > 1) pageNum--;
                        UI.showIToast(ctx, baseData.result_msg);
                    }
                } catch (Exception e) {
                    UI.showIToast(ctx, "数据异常");
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // A page lost to the network is asked for again by the next pull-up.
                if (e != null && pageNum > 1) pageNum--;
                // This sits in onAfter rather than onSuccess so the refresh indicator also closes
                // when the request fails.
                orderListView.stopRefresh();
            }
        });
    }

}
