/*
 * Shows the stadium's messages as a paged, pull-to-refresh list. getData posts a signed
 * getStadiumMessageList request carrying userId, stadiumId and the current pageNum. A reply for
 * page 1 replaces the list, and later pages are appended. Pulling down resets pageNum to 1, while
 * pulling up raises it before the request. The callbacks lower it again after a refused or failed
 * page, and onAfter always stops the refresh indicator.
 */
package com.ixtaro.tennis.ground.activity;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.ground.App;
import com.ixtaro.tennis.ground.AppContext;
import com.ixtaro.tennis.ground.R;
import com.ixtaro.tennis.ground.adapter.MassageAdapter;
import com.ixtaro.tennis.ground.common.BaseActivity;
import com.ixtaro.tennis.ground.dataresult.BaseData;
import com.ixtaro.tennis.ground.dataresult.BaseDataUtil;
import com.ixtaro.tennis.ground.dataresult.JSONUtil;
import com.ixtaro.tennis.ground.dataresult.StringDialogCallback;
import com.ixtaro.tennis.ground.dialog.UI;
import com.ixtaro.tennis.ground.net.HttpUtilsOkGo;
import com.ixtaro.tennis.ground.sm.MassageSM;
import com.ixtaro.tennis.ground.utils.SignUtils;
import com.garrotor.api.controls.IListView;
import com.garrotor.api.listener.OnIListViewRefreshListener;

import java.util.ArrayList;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 消息列表
 */
public class MassageListActivity extends BaseActivity implements View.OnClickListener {

    private IListView       orderListView;
    private MassageAdapter  mAdapter;
    private ArrayList<MassageSM> mBeans;
    /**
     * A 1-based page counter shared by the refresh listener and both callbacks; it must only move
     * in the ways described there or pages will be skipped or repeated.
     */
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_massagelist);
        initView();
        init();
        getData();
    }

    private void initView() {
        setBack();
        setTopTitle("消息");
        orderListView = (IListView) findViewById(R.id.orderListView);
    }

    private void init() {
        // Both pull directions are enabled: top refresh reloads from page 1, and bottom refresh
        // loads the next page.
        orderListView.setTopRefresh(true);
        orderListView.setBottomRefresh(true);
        mBeans = new ArrayList<>();
        mAdapter = new MassageAdapter<>(ctx, mBeans);
        orderListView.setAdapter(mAdapter);
        orderListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {
            @Override
            public void onTopRefresh() {
                pageNum = 1;
                getData();
            }

            @Override
            public void onBottomRefresh() {
                // It is raised before getData because getData reads pageNum when building the
                // request.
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
        body.put("userId", App.getInstance().getUserBean().userid);
        // Sent as a string, for example "2" for the second page.
        body.put("pageNum", pageNum + "");
        body.put("stadiumId", App.getInstance().getUserBean().stadiumId);
        body.put("method", "getStadiumMessageList");
        SortedMap<String, String> smap = SignUtils.sortedMapSign(body);
        String json = JSONUtil.getJsonString(smap);
        HttpUtilsOkGo.requestPostForOkGo(ctx, ctx, AppContext.MESSAAGE, json, new StringDialogCallback(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData data = BaseDataUtil.getDataList(s, MassageSM.class);
                    if ("0".equals(data.result_code)) {
                        ArrayList<MassageSM> msgList = (ArrayList<MassageSM>) data.result_data;
                        // On page 1 the reply's own list becomes mBeans, and later pages are
                        // appended to that same list before it is handed back to the adapter.
                        if (pageNum == 1) {
                            mBeans = msgList;
                        } else {
                            mBeans.addAll(msgList);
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
                // onAfter runs once the request finishes either way, so the pull indicator stops
                // on failure too. A page lost to the network is asked for again by the next pull-up.
                if (e != null && pageNum > 1) pageNum--;
                orderListView.stopRefresh();
            }
        });
    }
}
