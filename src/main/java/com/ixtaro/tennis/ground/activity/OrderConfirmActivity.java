/*
 * Shows the field bookings of one order and lets staff confirm each one. onCreate reads the order
 * id and stadium name from the intent, builds the views, and then init binds an
 * OrderConfirmAdapter to the list before getData posts a signed "normalOrderDetail" request. The
 * reply replaces ordernormalDetailSM, copies the buyer's nickname, mobile and avatar onto every
 * booking row, and fills the date header from the first row. Tapping a row leads to
 * checkOrderData, which posts "apiOrderConfirm" and, on success, calls getData again so the list
 * shows the new state.
 */
package com.ixtaro.tennis.ground.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.ground.App;
import com.ixtaro.tennis.ground.AppContext;
import com.ixtaro.tennis.ground.R;
import com.ixtaro.tennis.ground.adapter.OrderConfirmAdapter;
import com.ixtaro.tennis.ground.common.BaseActivity;
import com.ixtaro.tennis.ground.dataresult.BaseData;
import com.ixtaro.tennis.ground.dataresult.BaseDataUtil;
import com.ixtaro.tennis.ground.dataresult.JSONUtil;
import com.ixtaro.tennis.ground.dataresult.StringDialogCallback;
import com.ixtaro.tennis.ground.dialog.ConfirmDialog;
import com.ixtaro.tennis.ground.dialog.UI;
import com.ixtaro.tennis.ground.listener.GroundSalesOperateListener;
import com.ixtaro.tennis.ground.listener.onClickControlListener;
import com.ixtaro.tennis.ground.net.HttpUtilsOkGo;
import com.ixtaro.tennis.ground.sm.OrdernormalDetailSM;
import com.ixtaro.tennis.ground.utils.DateUtil;
import com.ixtaro.tennis.ground.utils.SignUtils;
import com.garrotor.api.controls.IListView;
import com.garrotor.api.listener.OnIListViewRefreshListener;

import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

public class OrderConfirmActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Order id from the intent, sent by getData; checkOrderData sends the orderId returned by the
     * server instead.
     */
    private String orderid;
    private String stadiumName;
    private IListView orderListView;
    private OrderConfirmAdapter<OrdernormalDetailSM.SonArrayBean> oAdapter;
    /**
     * Starts empty in init so the adapter has a list to bind. Each successful getData replaces it
     * wholesale, and the row callback and checkOrderData read currenttime and orderId from
     * whichever copy is current.
     */
    private OrdernormalDetailSM ordernormalDetailSM;

    private TextView dateTV;
    private TextView weekTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirmlist);

        orderid = getIntentFromBundle("orderId");
        stadiumName=getIntentFromBundle("stadiumName");
        // initView must run before init, because init configures orderListView. Both must run
        // before getData, whose callback writes to the list, dateTV and weekTV.
        initView();
        init();
        getData();
    }

    private void initView() {
        setBack();
        setTopTitle(stadiumName);
        orderListView = findViewById(R.id.orderListView);
        dateTV = findViewById(R.id.dateTV);
        weekTV=findViewById(R.id.weekTV);
    }

    private void init() {
        orderListView.setTopRefresh(true);
        orderListView.setBottomRefresh(true);
        ordernormalDetailSM = new OrdernormalDetailSM();
        oAdapter = new OrderConfirmAdapter<>(ctx, ordernormalDetailSM.sonList);
        oAdapter.setOnClickListener(new onClickControlListener<OrdernormalDetailSM.SonArrayBean>() {

            @Override
            public void onBack(int which,final int position, final OrdernormalDetailSM.SonArrayBean sm,TextView textView) {
                // A row counts as in range until 1800 past its validendtime. For example, a
                // validendtime of "36000" gives a cutoff of 37800, so a currenttime of 37800 or
                // more asks before confirming, while 37799 confirms at once. Both strings are
                // parsed as integers.
                int time=Integer.valueOf(sm.validendtime)+1800;
                if(Integer.valueOf(ordernormalDetailSM.currenttime)>=time) {
                    // Cancel does nothing, so the row stays unconfirmed.
                    UI.showOperateDialog(ctx, "温馨提示", "当前订单不在验证范围内，请选择是否继续校验", "取消", "继续", new GroundSalesOperateListener() {
                        @Override
                        public void operate() {
                            checkOrderData(sm);
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                }else{
                    checkOrderData(sm);
                }
            }
        });

        orderListView.setAdapter(oAdapter);
        orderListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {

            @Override
            public void onTopRefresh() {
                // Pulling down reloads the whole order rather than a single row.
                getData();
            }

            @Override
            public void onBottomRefresh() {
                // Nothing to page: the pull-up only ends.
                orderListView.stopRefresh();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }


    private void getData() {
        JSONObject paramsObject = new JSONObject();
        paramsObject.put("orderId", orderid);
        paramsObject.put("method", "normalOrderDetail");
        SortedMap<String, String> sortedMap = SignUtils.sortedMapSign(paramsObject);
        String dataString = JSONUtil.getJsonString(sortedMap);
        HttpUtilsOkGo.requestPostForOkGo(ctx, ctx,
                AppContext.ORDERLIST, dataString,
                new StringDialogCallback(ctx) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            BaseData<OrdernormalDetailSM> mBaseData = BaseDataUtil
                                    .getDataObject(s, OrdernormalDetailSM.class);
                            // "0" is the only success code; any other code shows the server's
                            // message and leaves the list as it was.
                            if ("0".equals(mBaseData.result_code)) {
                                ordernormalDetailSM=mBaseData.result_data;
                                // Copies the order-level buyer fields into each row, so every row
                                // holds them next to its own booking fields.
                                for (int i=0;i<ordernormalDetailSM.sonList.size();i++){
                                    OrdernormalDetailSM.SonArrayBean sonArrayBean=ordernormalDetailSM.sonList.get(i);
                                    sonArrayBean.nickName=ordernormalDetailSM.nickName;
                                    sonArrayBean.mobile=ordernormalDetailSM.mobile;
                                    sonArrayBean.headImg=ordernormalDetailSM.headImg;
                                }

                                oAdapter.setData(ordernormalDetailSM.sonList);

                                // The header date and weekday come from the first row only. An
                                // empty sonList makes get(0) throw after setData has already
                                // emptied the list, and the catch then shows the data-error toast.
                                OrdernormalDetailSM.SonArrayBean sonArrayBean=ordernormalDetailSM.sonList.get(0);
                                if(sonArrayBean!=null){
                                    dateTV.setText(DateUtil.dateToStamp(sonArrayBean.validstarttime,"MM月dd日"));
                                    // validstarttime is parsed as a long and multiplied by 1000
                                    // before DateUtil.descriptiveData; for example, 36000 becomes
                                    // 36000000.
                                    weekTV.setText(DateUtil.descriptiveData(Long.valueOf(sonArrayBean.validstarttime)*1000));
                                }

                            } else {
                                UI.showIToast(ctx, mBaseData.result_msg);
                            }
                        } catch (Exception e) {
                            UI.showIToast(ctx, "数据异常");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        super.onAfter(s, e);
                        // Stops the refresh indicator when the request finishes, which ends a
                        // refresh started from onTopRefresh.
                        orderListView.stopRefresh();
                    }
                });
    }

    /**
     * Confirms a single booking row. The field order id and code come from the row, the order id
     * from the last loaded detail, and the user id from the logged-in user.
     */
    private void checkOrderData(final OrdernormalDetailSM.SonArrayBean sm) {
        JSONObject paramsObject = new JSONObject();
        paramsObject.put("fieldOrderId", sm.fieldorderid);
        paramsObject.put("orderId", ordernormalDetailSM.orderId);
        paramsObject.put("fieldOrderCode", sm.fieldOrderCode);
        paramsObject.put("userId", App.getInstance().getUserBean().userid);
        paramsObject.put("method", "apiOrderConfirm");
        // Parameters are passed through SignUtils.sortedMapSign before serialisation, the same way
        // every request in this class builds its body.
        SortedMap<String, String> sortedMap = SignUtils.sortedMapSign(paramsObject);
        String dataString = JSONUtil.getJsonString(sortedMap);
        HttpUtilsOkGo.requestPostForOkGo(ctx, ctx,
                AppContext.ORDERCONFIRM, dataString,
                new StringDialogCallback(ctx) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            BaseData<JSONObject> mBaseData = BaseDataUtil
                                    .getDataObject(s, JSONObject.class);
                            if ("0".equals(mBaseData.result_code)) {
                                // Shows the success dialog with an empty message, then getData
                                // reloads so the confirmed row shows its new state.
                                new ConfirmDialog(ctx).show(true,"");
                                getData();
                            } else {
                                // A failure reuses the same dialog with the server's message and
                                // does not reload.
                                new ConfirmDialog(ctx).show(false,mBaseData.result_msg);
                            }
                        } catch (Exception e) {
                            UI.showIToast(ctx, "数据异常");
                            e.printStackTrace();
                        }
                    }
                });
    }
}
