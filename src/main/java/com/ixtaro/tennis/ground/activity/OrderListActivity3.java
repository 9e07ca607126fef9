/*
 * Shows a paged, searchable list of the user's orders for the current stadium. getData posts
 * getOrderList with the current pageNum and the keyword sent as mobile. A page-1 answer replaces
 * mBeans and later pages are appended, after which the adapter is refreshed. Pull-down, the search
 * action, the search button and onRestart reset pageNum to 1 before loading, while pull-up moves
 * to the next page. Tapping a row opens OrderDetailActivity for that order, and the top-right
 * title opens MyOrderListActivity.
 */
package com.ixtaro.tennis.ground.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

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

//预订记录界面
public class OrderListActivity3 extends BaseActivity implements View.OnClickListener{
    /**
     * The 1-based page to load next. It is shared by the listeners and the request callbacks.
     */
    private int pageNum = 1;
    /**
     * Changes only when a search starts, so pull-up and pull-down keep the current filter.
     */
    private String keyword = "";
    private Order3Adapter mAdapter;
    private ArrayList<Order3SM> mBeans;
    private IListView orderListView;
    private EditText searchET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderlist);
        initView();
        init();
        getData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this screen reloads page 1, so changes made on screens opened from here
        // appear.
        pageNum = 1;
        getData();

    }


    private void initView() {
        setBack();
        setTopTitle("订单管理");
        setTopRightTitle("我的").setOnClickListener(this);
        orderListView = (IListView) findViewById(R.id.orderListView);
        searchET = (EditText) findViewById(R.id.searchET);
        findViewById(R.id.searchTV).setOnClickListener(this);
    }

    private void init() {
        orderListView.setTopRefresh(true);
        orderListView.setBottomRefresh(true);
        mBeans=new ArrayList();
        mAdapter = new Order3Adapter(ctx, mBeans);
        orderListView.setAdapter(mAdapter);
        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id is used as the index into the adapter data. Order3Adapter must
                // therefore return the data position as the item id.
                Order3SM bean = (Order3SM) mAdapter.getData().get((int)id);
                Bundle b = new Bundle();
                b.putString("orderId",bean.orderId);
                IntentUtil.startActivity(ctx, OrderDetailActivity.class, b);
            }
        });
        orderListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {
            @Override
            public void onTopRefresh() {
                pageNum=1;
                getData();
            }

            @Override
            public void onBottomRefresh() {
                // pageNum is raised before the request, and lowered again if that page fails.
                // Because it is no longer 1, the response is appended to the list.
                pageNum++;
                getData();
            }
        });

        searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    pageNum = 1;
                    keyword = searchET.getText().toString();
                    // Scrolls to the top because the page-1 answer will replace the whole list.
                    orderListView.setSelection(0);
                    getData();
                }
                // Returning false leaves the editor action unconsumed, so the default handling
                // still runs.
                return false;
            }
        });
    }




    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.searchTV:
                // Does the same as the keyboard's search action.
                pageNum = 1;
                keyword = searchET.getText().toString();
                orderListView.setSelection(0);
                getData();
                break;
            case R.id.tb_rtv:
                IntentUtil.startActivity(ctx,MyOrderListActivity.class);
                break;
        }
    }


    private void getData() {
        JSONObject params = new JSONObject();
        params.put("stadiumId",App.getInstance().getUserBean().stadiumId);
        params.put("method",   "getOrderList");
        params.put("userId",   App.getInstance().getUserBean().userid);
        params.put("custId",   App.getInstance().getUserBean().custId);
        params.put("type",     "");
        params.put("mobile", keyword    );
        // The page is sent as a string, and maxPage is a fixed 15 on every request.
        params.put("pageNum",  "" + pageNum    );
        params.put("maxPage",  "15");
        params.put("orderType", ""   );
        params.put("startDate", "");
        params.put("endDate",   "");
        SortedMap<String, String> sortedMap = SignUtils.sortedMapSign(params);
        // The answer is placed by the page it was asked for, even if a refresh or search has
        // started since.
        final int page = pageNum;
        HttpUtilsOkGo.requestPostForOkGo(ctx, ctx, AppContext.ORDERLIST, JSONUtil.getJsonString(sortedMap), new StringDialogCallback(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData data = BaseDataUtil.getDataString(s);
                    if ("0".equals(data.result_code)) {
                        JSONObject resultData = JSON.parseObject(data.result_data.toString());

                        ArrayList<Order3SM> list = (ArrayList<Order3SM>) JSON.parseArray(resultData.getString("fieldOrderList"), Order3SM.class);
                        // fastjson gives null for a missing fieldOrderList. Turning that into an
                        // empty list lets a page-1 answer clear the view and lets addAll append
                        // nothing.
                        if (list == null)
                            list = new ArrayList<>();
                        if (page == 1) {
                            // The field now points to the parsed list itself. Later pages are
                            // added to it, and setData hands the adapter the current list.
                            mBeans = list;
                        }else {
                            mBeans.addAll(list);
                        }
                        mAdapter.setData(mBeans);
                    }else {
                        // A refused page is asked for again by the next pull-up.
                        if (pageNum > 1) pageNum--;
                        UI.showIToast(ctx,data.result_msg);
                    }
                } catch (Exception e) {
                    UI.showIToast(ctx,"数据异常");
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // OkGo calls onAfter after both success and error, so the refresh indicator always
                // stops. A page lost to the network is asked for again by the next pull-up.
                if (e != null && pageNum > 1) pageNum--;
                orderListView.stopRefresh();
            }
        });
    }
}
