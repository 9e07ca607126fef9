/*
 * Shows one deduction record tied to a cancellation request and lets the stadium waive or keep the
 * deduction. onCreate reads deductId and stadiumId from the intent, binds the views and calls
 * getOrderDeductionDetail. That method stores the signed "getDeductOrderDetail" reply in
 * mOrderDeductionsDetailSM and renders it through updateUI. While the record is pending, the
 * handll area is visible; item1TV and item2TV each ask for confirmation and then call
 * handleDeduction with the chosen appStatus. A successful handleDeduction reloads the detail, so
 * the screen reflects the decision.
 */
package com.ixtaro.tennis.ground.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.ground.App;
import com.ixtaro.tennis.ground.AppContext;
import com.ixtaro.tennis.ground.R;
import com.ixtaro.tennis.ground.common.BaseActivity;
import com.ixtaro.tennis.ground.dataresult.BaseData;
import com.ixtaro.tennis.ground.dataresult.BaseDataUtil;
import com.ixtaro.tennis.ground.dataresult.JSONUtil;
import com.ixtaro.tennis.ground.dataresult.StringDialogCallback;
import com.ixtaro.tennis.ground.dialog.UI;
import com.ixtaro.tennis.ground.listener.GroundSalesOperateListener;
import com.ixtaro.tennis.ground.net.HttpUtilsOkGo;
import com.ixtaro.tennis.ground.sm.OrderDeductionsDetailSM;
import com.ixtaro.tennis.ground.utils.DateUtil;
import com.ixtaro.tennis.ground.utils.SignUtils;
import com.ixtaro.tennis.ground.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

public class OrderDeductionsDetailActivity extends BaseActivity implements View.OnClickListener {


    private TextView statusTV,bookDateTV,fieldTimebucketTV,expenseTV,deductionsTV,payExpenseTV,orderTypeTV,
            normalUIDTV,nicknameTV,mobileTV,createTimeTV,causeTV,deductmoneyTV,appleTimeTV,checkTimeTV;
    private TextView item1TV,item2TV;

    /**
     * Null until the first successful load. updateUI and handleDeduction both return early while
     * it is null, so a tap before the data arrives sends nothing.
     */
    private OrderDeductionsDetailSM mOrderDeductionsDetailSM;

    /**
     * Both values come from the intent. deductId keys every request, while stadiumId is sent only
     * with the decision.
     */
    private String deductId,stadiumId;

    /**
     * Container that updateUI shows only for a pending record.
     */
    private LinearLayout handll;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdeductionsdetail);

        deductId=getIntentFromBundle("deductId");
        stadiumId=getIntentFromBundle("stadiumId");
        initView();
        // This load is the only thing that fills the screen; until it returns, the views keep
        // their layout defaults.
        getOrderDeductionDetail();
    }

    private void initView(){
        setBack();
        setTopTitle("扣款详情");
        statusTV=findViewById(R.id.statusTV);
        bookDateTV=findViewById(R.id.bookDateTV);
        fieldTimebucketTV=findViewById(R.id.fieldTimebucketTV);
        expenseTV=findViewById(R.id.expenseTV);
        deductionsTV=findViewById(R.id.deductionsTV);
        payExpenseTV=findViewById(R.id.payExpenseTV);
        orderTypeTV=findViewById(R.id.orderTypeTV);
        normalUIDTV=findViewById(R.id.normalUIDTV);
        nicknameTV=findViewById(R.id.nicknameTV);
        mobileTV=findViewById(R.id.mobileTV);
        createTimeTV=findViewById(R.id.createTimeTV);
        causeTV=findViewById(R.id.causeTV);
        deductmoneyTV=findViewById(R.id.deductmoneyTV);

        appleTimeTV=findViewById(R.id.appleTimeTV);
        checkTimeTV=findViewById(R.id.checkTimeTV);

        findViewById(R.id.noticeIV).setOnClickListener(this);

        item1TV=findViewById(R.id.item1TV);
        item2TV=findViewById(R.id.item2TV);
        item1TV.setOnClickListener(this);
        item2TV.setOnClickListener(this);

        handll=findViewById(R.id.handll);
    }

    private void updateUI(){
        if(mOrderDeductionsDetailSM==null)return;
        // Hidden first so that only the pending branch below can show it again; the reload after a
        // decision hides it.
        handll.setVisibility(View.GONE);
        deductmoneyTV.setText("¥"+ mOrderDeductionsDetailSM.deductmoney);
        // appStatus "1" means the deduction was waived and "2" means it was kept, matching the
        // values handleDeduction sends. Any other value, including null, counts as pending: it is
        // shown in red, with the amount masked as "--" and the action area visible.
        if("1".equals(mOrderDeductionsDetailSM.appStatus)){
            statusTV.setText("免除扣款");
            statusTV.setTextColor(ContextCompat.getColor(ctx, R.color.gray));
        }else if("2".equals(mOrderDeductionsDetailSM.appStatus)){
            statusTV.setText("坚持扣款");
            statusTV.setTextColor(ContextCompat.getColor(ctx, R.color.gray));
        }else{
            statusTV.setText("待审核");
            statusTV.setTextColor(ContextCompat.getColor(ctx, R.color.red));
            handll.setVisibility(View.VISIBLE);
            deductmoneyTV.setText("--");
        }
        // bookTime is read as yyyyMMdd and rewritten in the year-month-day form with Chinese unit
        // characters.
        bookDateTV.setText(DateUtil.dateToStamp(mOrderDeductionsDetailSM.bookTime,"yyyyMMdd","yyyy年MM月dd日"));
        fieldTimebucketTV.setText(mOrderDeductionsDetailSM.fieldTimebucket);
        expenseTV.setText("¥"+mOrderDeductionsDetailSM.expense);
        deductionsTV.setText("¥"+mOrderDeductionsDetailSM.payExpense);
        // The discount line shows an amount only when deductions parses above zero; zero or less
        // shows the no-platform-discount text.
        if(StringUtil.string2float(mOrderDeductionsDetailSM.deductions)>0){
            deductionsTV.setText("¥"+mOrderDeductionsDetailSM.deductions);
        }else{
            deductionsTV.setText("无平台优惠");
        }
        payExpenseTV.setText("¥"+mOrderDeductionsDetailSM.payExpense);

        // bookType "3" is a free booking, "1" a booking made on behalf of a customer, and "2" a
        // long-term booking. Any other value, including null, is shown as an online booking.
        if("3".equals(mOrderDeductionsDetailSM.bookType)){
            orderTypeTV.setText("免费订场");
        }else if("1".equals(mOrderDeductionsDetailSM.bookType)){
            orderTypeTV.setText("代客订场");
        }else if("2".equals(mOrderDeductionsDetailSM.bookType)){
            orderTypeTV.setText("长定订单");
        }
        else{
            orderTypeTV.setText("线上预订");
        }

        // Falls back to orderUID when normalUID is empty.
        normalUIDTV.setText(mOrderDeductionsDetailSM.normalUID.isEmpty()?mOrderDeductionsDetailSM.orderUID:mOrderDeductionsDetailSM.normalUID);
        nicknameTV.setText(mOrderDeductionsDetailSM.name);
        mobileTV.setText( mOrderDeductionsDetailSM.mobile);
        createTimeTV.setText(mOrderDeductionsDetailSM.orderCreateTime);
        causeTV.setText(mOrderDeductionsDetailSM.cause);
        appleTimeTV.setText(mOrderDeductionsDetailSM.applyTime);
        // An apptime of 0 means there is no review time, so the row is hidden. Otherwise apptime
        // is treated as epoch seconds and multiplied by 1000 for SimpleDateFormat; for example, 60
        // becomes 60000 ms and is formatted in local time.
        if(mOrderDeductionsDetailSM.apptime==0){
            checkTimeTV.setVisibility(View.GONE);
        }else{
            try {
                checkTimeTV.setVisibility(View.VISIBLE);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                checkTimeTV.setText(sdf.format(mOrderDeductionsDetailSM.apptime * 1000L));
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.item1TV:
                // The waive button sends status "1" only after the dialog is confirmed; cancel
                // leaves everything unchanged.
                UI.showOperateDialog(ctx, "温馨提示", "同意用户撤单申请，订场费用将原路退回，是否确认？", "取消", "确定", new GroundSalesOperateListener() {
                    @Override
                    public void operate() {
                        handleDeduction("1");
                    }

                    @Override
                    public void cancel() {

                    }
                });
                break;
            case R.id.item2TV:
                // The keep button sends status "2" only after the dialog is confirmed.
                UI.showOperateDialog(ctx, "温馨提示", "拒绝用户撤单申请，订场费用不退！是否确认？", "取消", "确定", new GroundSalesOperateListener() {
                    @Override
                    public void operate() {
                        handleDeduction("2");
                    }

                    @Override
                    public void cancel() {

                    }
                });
                break;
            case R.id.noticeIV:
                // Shows the explanation held in the toast_str1 string resource.
                UI.showPointDialog(ctx,getString(R.string.toast_str1));
                break;
        }
    }

    /**
     * 处理撤单申请：1 免除扣款，2 坚持扣款
     */
    private void handleDeduction(String status){
        // Sends the stadium's decision for this deduction. The status is the appStatus value that
        // updateUI later reads back, so the codes on both sides must stay aligned.
        if(mOrderDeductionsDetailSM==null)return;
        JSONObject paramsObject = new JSONObject();
        paramsObject.put("method", "apiApproveRecordsByStadium");
        paramsObject.put("userId", App.getInstance().getUserBean().userid);
        paramsObject.put("deductId", deductId);
        paramsObject.put("appStatus", status);
        paramsObject.put("stadiumId", stadiumId);
        SortedMap<String, String> sortedMap = SignUtils.sortedMapSign(paramsObject);
        String dataString = JSONUtil.getJsonString(sortedMap);
        HttpUtilsOkGo.requestPostForOkGo(ctx, ctx,
                AppContext.CHECKORDER, dataString,
                new StringDialogCallback(ctx) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            BaseData<String> mBaseData = BaseDataUtil
                                    .getDataNull(s);
                            // On success the detail is fetched again instead of patched locally,
                            // so status, amount and action visibility all come from the server.
                            // getDataNull is used because no payload is read.
                            if ("0".equals(mBaseData.result_code)) {
                                getOrderDeductionDetail();
                            } else {
                                UI.showIToast(ctx, mBaseData.result_msg);
                            }
                        } catch (Exception e) {
                            UI.showIToast(ctx, "数据异常");
                            e.printStackTrace();
                        }
                    }

                    // Only defers to the parent callback.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }

    /**
     * 获取扣款详情
     */
    private void getOrderDeductionDetail(){
        // Loads the record by deductId alone. For result code "0" it replaces the stored model and
        // redraws; any other code shows the server's message and keeps the old data on screen.
        JSONObject paramsObject = new JSONObject();
        paramsObject.put("method", "getDeductOrderDetail");
        paramsObject.put("deductId", deductId);
        SortedMap<String, String> sortedMap = SignUtils.sortedMapSign(paramsObject);
        String dataString = JSONUtil.getJsonString(sortedMap);
        HttpUtilsOkGo.requestPostForOkGo(ctx, ctx,
                AppContext.ORDERLIST, dataString,
                new StringDialogCallback(ctx) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            BaseData<OrderDeductionsDetailSM> mBaseData = BaseDataUtil
                                    .getDataObject(s, OrderDeductionsDetailSM.class);
                            if ("0".equals(mBaseData.result_code)) {
                                // The model must be assigned before updateUI, because updateUI
                                // reads only this field. A null result_data makes updateUI return
                                // early and leaves the screen as it was.
                                mOrderDeductionsDetailSM=mBaseData.result_data;
                                updateUI();
                            } else {
                                UI.showIToast(ctx, mBaseData.result_msg);
                            }
                        } catch (Exception e) {
                            UI.showIToast(ctx, "数据异常");
                            e.printStackTrace();
                        }
                    }
                });
    }
}
