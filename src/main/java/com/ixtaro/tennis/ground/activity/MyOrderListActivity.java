/*
 * Shows the user's orders as a paged, pull-to-refresh list. getData posts a signed getOrderList
 * request carrying the user, stadium, mobile, page number and fixed filter values. The order array
 * is read from the fieldOrderList field of the reply. Page 1 replaces the list, and later pages
 * are appended. As in the message list, pageNum goes up before a pull-up request and back down
 * after a refused or failed page. Tapping a row opens OrderDetailActivity with that order's
 * orderId. Coming back to this screen reloads page 1 and scrolls to the top.
 */
package com.ixtaro.tennis.ground.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.ground.App;
import com.ixtaro.tennis.ground.AppContext;
import com.ixtaro.tennis.ground.R;
import com.ixtaro.tennis.ground.adapter.Order3Adapter;
import com.ixtaro.tennis.ground.common.BaseActivity;
import com.ixtaro.tennis.ground.dataresult.BaseData;
import com.ixtaro.tennis.ground.dataresult.BaseDataUtil;
import com.ixtaro.tennis.ground.dataresult.JSONUtil;
import com.ixtaro.tennis.ground.dataresult.StringDialogCallback;
import com.ixtaro.tennis.ground.dialog.UI;
import com.ixtaro.tennis.ground.net.HttpUtilsOkGo;
import com.ixtaro.tennis.ground.sm.Order3SM;
import com.ixtaro.tennis.ground.utils.IntentUtil;
import com.ixtaro.tennis.ground.utils.SignUtils;
import com.garrotor.api.controls.IListView;
import com.garrotor.api.listener.OnIListViewRefreshListener;

import java.util.ArrayList;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 订单列表
 */
public class MyOrderListActivity extends BaseActivity implements View.OnClickListener {

    private IListView       orderListView;
    private Order3Adapter mAdapter;
    private ArrayList<Order3SM> mBeans;
    /**
     * A 1-based page counter read by getData and changed by the refresh listener, onRestart and
     * the callbacks.
     */
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myorderlist);
        initView();
        init();
        getData();
    }

    @Override
    protected void onRestart() {
        // Runs when the user comes back to this activity, for example from order detail, so the
        // list shows page 1 again instead of a stale, appended list.
        super.onRestart();
        pageNum = 1;
        orderListView.setSelection(0);
        getData();
    }

    private void initView() {
        setBack();
        setTopTitle("我的订单");
        orderListView = (IListView) findViewById(R.id.orderListView);
    }

    private void init() {
        orderListView.setTopRefresh(true);
        orderListView.setBottomRefresh(true);
        mBeans = new ArrayList<>();
        mAdapter = new Order3Adapter<>(ctx, mBeans);
        orderListView.setAdapter(mAdapter);
        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id is used as the index into the adapter's current data, and the order's
                // orderId is the only value passed to the detail screen.
                Order3SM order = (Order3SM) mAdapter.getData().get((int) id);
                Bundle bundle = new Bundle();
                bundle.putString("orderId", order.orderId);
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
                // It is raised before getData because the request carries the current pageNum.
                pageNum++;
                getData();
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    private void getData() {
        JSONObject body = new JSONObject();
        body.put("stadiumId", App.getInstance().getUserBean().stadiumId);
        body.put("method", "getOrderList");
        body.put("userId", App.getInstance().getUserBean().userid);
        body.put("custId", App.getInstance().getUserBean().custId);
        // The fixed values are type "1", maxPage "15" and empty orderType, startDate and endDate,
        // so between requests only pageNum changes.
        body.put("type", "1");
        body.put("mobile", App.getInstance().getUserBean().mobile);
        body.put("pageNum", pageNum + "");
        body.put("maxPage", "15");
        body.put("orderType", "");
        body.put("startDate", "");
        body.put("endDate", "");
        SortedMap<String, String> smap = SignUtils.sortedMapSign(body);
        String json = JSONUtil.getJsonString(smap);
        HttpUtilsOkGo.requestPostForOkGo(ctx, ctx, AppContext.ORDERLIST, json, new StringDialogCallback(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // Here result_data is kept as raw data, and the order array is pulled out of
                    // it on the next lines.
                    BaseData data = BaseDataUtil.getDataString(s);
                    if ("0".equals(data.result_code)) {
                        // The reply's result_data is an object such as {"fieldOrderList":[...]};
                        // if the field is missing, the parse can give null, which the check below
                        // turns into an empty list.
                        ArrayList<Order3SM> list = (ArrayList<Order3SM>) JSON.parseArray(JSON.parseObject(data.result_data.toString()).getString("fieldOrderList"), Order3SM.class);
                        if (list == null) {
                            list = new ArrayList<>();
                        }

                        // A first page replaces the list and later pages are appended, so an empty
                        // later page leaves the list unchanged.
                        if (pageNum == 1) {
                            mBeans = list;
                        } else {
                            mBeans.addAll(list);
                        }
                        mAdapter.setData(mBeans);
                    } else {
                        // A refused page is asked for again by the next pull-up.
                        if (pageNum > 1) pageNum--;
                        UI.showIToast(ctx, data.result_msg);
                    }
                } catch (Exception e) {
                    UI.showIToast(ctx, "数据异常");
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // The refresh indicator is stopped after success and failure alike. A page lost to
                // the network is asked for again by the next pull-up.
                if (e != null && pageNum > 1) pageNum--;
                // Stopping the indicator here, instead of in onSuccess, means it also stops when
                // the request fails.
                orderListView.stopRefresh();
            }
        });
    }
}
