/*
 * Lets staff book the selected court time units offline for a member or for a non-member. onCreate
 * reads the date and the selected units from the intent and sorts the units by field and then by
 * time. It then requests pre-order info, which decides whether the AICV option is offered, and the
 * booking quota, whose arrival fills the summary, the quota bars and the total price. The booker
 * is found either by an 11-digit phone lookup for non-members or by a phone or card-number lookup
 * for members, and segmentIndex picks the path. Submitting checks the quota and the chosen booker,
 * then posts a signed order whose orderList merges consecutive units of the same field.
 */
package com.ixtaro.tennis.ground.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sevenheaven.segmentcontrol.SegmentControl;
import com.ixtaro.tennis.ground.App;
import com.ixtaro.tennis.ground.AppContext;
import com.ixtaro.tennis.ground.R;
import com.ixtaro.tennis.ground.adapter.OrderDetailFiledAdapter;
import com.ixtaro.tennis.ground.adapter.ViperAdapter;
import com.ixtaro.tennis.ground.common.BaseActivity;
import com.ixtaro.tennis.ground.constant.Weekday;
import com.ixtaro.tennis.ground.dataresult.BaseData;
import com.ixtaro.tennis.ground.dataresult.BaseDataUtil;
import com.ixtaro.tennis.ground.dataresult.JSONUtil;
import com.ixtaro.tennis.ground.dataresult.StringDialogCallback;
import com.ixtaro.tennis.ground.dialog.PointDialog;
import com.ixtaro.tennis.ground.dialog.SelectDialog;
import com.ixtaro.tennis.ground.dialog.UI;
import com.ixtaro.tennis.ground.listener.onClickListener;
import com.ixtaro.tennis.ground.listener.onDataListener;
import com.ixtaro.tennis.ground.net.HttpUtilsOkGo;
import com.ixtaro.tennis.ground.sm.NoViperSM;
import com.ixtaro.tennis.ground.sm.ReserveAmountSM;
import com.ixtaro.tennis.ground.sm.SiteUnitSaleSM;
import com.ixtaro.tennis.ground.sm.ViperSM;
import com.ixtaro.tennis.ground.utils.DateUtil;
import com.ixtaro.tennis.ground.utils.DensityUtil;
import com.ixtaro.tennis.ground.utils.ImageLoaderFactory;
import com.ixtaro.tennis.ground.utils.IntentUtil;
import com.ixtaro.tennis.ground.utils.SPUtils;
import com.ixtaro.tennis.ground.utils.SignUtils;
import com.ixtaro.tennis.ground.utils.StringUtil;
import com.ixtaro.tennis.ground.utils.ToastUtils;
import com.ixtaro.tennis.ground.view.MyListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

public class OrderOfflineActivity extends BaseActivity implements View.OnClickListener{


    /**
     * Log tag shared by the pre-order, dialog and save requests.
     */
    private static final String TAG = "emdd--OrderOfflineActivity";
    private TextView tvName, tvPhone;
    private TextView tvfiledCount;
    private MyListView mListView;
    /**
     * Non-member booker, set by getUserInfoByMobile and cleared whenever the phone field does not
     * hold exactly 11 characters; it must be non-null for a non-member submit.
     */
    private NoViperSM mNoViperSM;
    private EditText etPhone;
    private TextView tvdate;
    private TextView tvprogressOfflineX, tvprogressOfflineM;
    private ProgressBar progressOfflineX, progressOfflineM;
    /**
     * Quota data stays null until the getBookCount callback arrives; updataUI and the submit
     * button both do nothing useful while it is null.
     */
    private ReserveAmountSM mReserveAmountSM;
    /**
     * Booking date in yyyy-MM-dd, the pattern every DateUtil call here parses it with.
     */
    private String mDate;
    /**
     * Units chosen on the previous screen, sorted in onCreate so that each field's units are
     * adjacent and in ascending time; getFieldIds relies on this order.
     */
    private ArrayList<SiteUnitSaleSM> selectField;
    private OrderDetailFiledAdapter mAdapter;
    /**
     * Starts as the adapter's empty list; updataUI later hands the adapter selectField through
     * setData.
     */
    private ArrayList<SiteUnitSaleSM> mBeans;
    private TextView tvPayMoney;
    private LinearLayout intputNumll;
    private LinearLayout phoneetll;
    private LinearLayout phonetvll;
    private EditText telEndNumET;
    private SegmentControl segment_control;
    /**
     * Member booker, set by findVipUserByPhoneOrNum and cleared by segmentSelect; it must be
     * non-null for a member submit.
     */
    private ViperSM mViperSM;
    /**
     * 0 means the non-member phone path and any other value the member lookup path; onClick reads
     * it to pick the save request.
     */
    private int  segmentIndex=0;

    private CheckBox cbAICV = null;
    /**
     * result_data of the pre-order request; it stays null if that request fails, and the saves
     * then send a null preVideos.
     */
    private JSONObject preOrderInfo = null;
    private LinearLayout llAicv = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_offline);
        mDate = getIntentFromBundle("mDate");
        selectField = getIntent().getParcelableArrayListExtra("selectFields");

        // First sort by numeric time; the second sort by fieldId is stable, so within each field
        // the time order from this pass is kept. Example: A10, B8, A9 becomes A9, A10, B8.
        Collections.sort(selectField, new Comparator<SiteUnitSaleSM>() {

            @Override
            public int compare(SiteUnitSaleSM lhs, SiteUnitSaleSM rhs) {
                // Subtraction is safe here only while times stay small integers, which keeps the
                // comparator from overflowing.
                return StringUtil.string2int(lhs.time) - StringUtil.string2int(rhs.time);

            }

        });
        Collections.sort(selectField, new Comparator<SiteUnitSaleSM>() {

            @Override
            public int compare(SiteUnitSaleSM lhs, SiteUnitSaleSM rhs) {
                return lhs.fieldId.compareTo(rhs.fieldId);

            }

        });
        initView();
        init();
        // preOrder runs before the quota arrives and calls getFieldIds, which reads
        // selectField.get(0), so at least one unit must be passed in.
        preOrder();
        // The empty first argument and true are passed straight to BaseActivity's getBookCount;
        // the callback stores the quota and redraws everything that depends on it.
        getBookCount("", true, new onDataListener<ReserveAmountSM>() {

            @Override
            public void onCallBack(ReserveAmountSM data) {
                mReserveAmountSM=data;
                updataUI();
            }
        });
    }

    private void initView() {
        setBack();
        setTopTitle("线下预订");
        llAicv = findViewById(R.id.ll_aicv);
        cbAICV = findViewById(R.id.cb_aicv);
        tvName = (TextView) findViewById(R.id.tvName);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        etPhone = (EditText) findViewById(R.id.etPhone);
        telEndNumET = (EditText) findViewById(R.id.telEndNumET);
        tvdate = (TextView) findViewById(R.id.tvdate);
        tvfiledCount = (TextView) findViewById(R.id.tvfiledCount);

        tvprogressOfflineX = (TextView) findViewById(R.id.tvprogressOfflineX);
        progressOfflineX = (ProgressBar) findViewById(R.id.progressOfflineX);
        progressOfflineM = (ProgressBar) findViewById(R.id.progressOfflineM);
        tvprogressOfflineM = (TextView) findViewById(R.id.tvprogressOfflineM);
        tvPayMoney = (TextView) findViewById(R.id.tvPayMoney);
        mListView = (MyListView) findViewById(R.id.mListView);

        segment_control= (SegmentControl) findViewById(R.id.segment_control);
        intputNumll= (LinearLayout) findViewById(R.id.intputNumll);
        phoneetll = (LinearLayout) findViewById(R.id.phoneetll);
        phonetvll = (LinearLayout) findViewById(R.id.phonetvll);

        findViewById(R.id.toFindBtn).setOnClickListener(this);
        findViewById(R.id.ivClick).setOnClickListener(this);
        findViewById(R.id.ivClick2).setOnClickListener(this);

        findViewById(R.id.sumbitBt).setOnClickListener(this);
        findViewById(R.id.ivClick3).setOnClickListener(this);

        // Any segment click records the index for onClick and resets both booker inputs through
        // segmentSelect.
        segment_control.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
            @Override
            public void onSegmentControlClick(int index) {
                segmentIndex=index;
                segmentSelect(index);

            }
        });
        // Called before the TextWatcher below is attached, so clearing etPhone here does not
        // trigger a lookup or clear mNoViperSM.
        segmentSelect(0);

        etPhone.addTextChangedListener(new TextWatcher(){
            @Override
            public void afterTextChanged(Editable s){

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,int count,int after){

            }

            @Override
            public void onTextChanged(CharSequence s,int start,int before,int count){
                // A lookup fires only at exactly 11 characters; any other length, including
                // deleting a single digit, drops the current non-member so a stale booker cannot
                // be submitted.
                if(s.toString().length()==11){
                    getUserInfoByMobile(s.toString());
                }else{
                    mNoViperSM = null;
                    tvName.setText("");
                }
            }
        });

    }



    /**
     * 切换输入方式：0 为非会员手机号，其他为会员号码
     */
    private void segmentSelect(int index){
        tvName.setText("");
        mViperSM = null;
        etPhone.setText("");
        tvPhone.setText("");
        telEndNumET.setText("");
        if(index==0){

            phonetvll.setVisibility(View.GONE);
            phoneetll.setVisibility(View.VISIBLE);
            intputNumll.setVisibility(View.GONE);
        }else{
           
            phonetvll.setVisibility(View.VISIBLE);
            phoneetll.setVisibility(View.GONE);
            intputNumll.setVisibility(View.VISIBLE);
        }

    }


    private void init() {
        mBeans = new ArrayList<>();
        mAdapter = new OrderDetailFiledAdapter(ctx, mBeans);
        mListView.setAdapter(mAdapter);
        mListView.setFocusable(false);
    }

    /**
     * Draws only once both the selected units and the quota are present, because both are needed
     * for the summary and the bars.
     */
    private void updataUI() {
        if (selectField == null) {
            return;
        }
        if (mReserveAmountSM == null) {
            return;
        }
        tvdate.setText(DateUtil.dateToStamp(mDate,"yyyy-MM-dd","yyyy年MM月dd日"));
        tvfiledCount.setText(String.format("共%s片", selectField.size()));
        mAdapter.setData(selectField);
        // Both bars share the same maximum from getOfflineMaxInt, so idle and busy quotas are
        // drawn on one scale.
        int max = mReserveAmountSM.getOfflineMaxInt();
        progressOfflineX.setMax(max);
        // Primary progress is getOfflineIdleElse() and secondary progress is offlineIdleBalance,
        // and the label shows them as "else/balance"; the busy bar below follows the same pattern.
        progressOfflineX.setProgress(mReserveAmountSM.getOfflineIdleElse());
        progressOfflineX.setSecondaryProgress(mReserveAmountSM.offlineIdleBalance);
        tvprogressOfflineX.setText(mReserveAmountSM.getOfflineIdleElse() + "/" + mReserveAmountSM.offlineIdleBalance);

        progressOfflineM.setMax(max);
        progressOfflineM.setProgress(mReserveAmountSM.getOfflineBusyElse());
        progressOfflineM.setSecondaryProgress(mReserveAmountSM.offlineBusyBalance);
        tvprogressOfflineM.setText(mReserveAmountSM.getOfflineBusyElse() + "/" + mReserveAmountSM.offlineBusyBalance);
        calutePriceAndFild();
    }

    /**
     * 计算总价
     */
    private void calutePriceAndFild() {
        float sum = 0;
        for (int i = 0; i < selectField.size(); i++) {
            sum += StringUtil.string2float(selectField.get(i).relprice);
        }
        tvPayMoney.setText("¥" + StringUtil.decimalFormat(sum));
    }


    /**
     * 将同一场地的连续时段合并为一段，生成 orderList 参数
     */
    private String getFieldIds() {
        ArrayList<ArrayList<SiteUnitSaleSM>> list = new ArrayList<>();
        ArrayList<SiteUnitSaleSM> group = new ArrayList<>();
        group.add(selectField.get(0));
        list.add(group);
        int index = 0;
        for (int i = 1; i < selectField.size(); i++) {
            if (selectField.get(i).fieldId.equals(selectField.get(i - 1).fieldId)) {
                if (StringUtil.string2int(selectField.get(i).time) - StringUtil.string2int(selectField.get(i - 1).time) <= 1) {
                    list.get(index).add(selectField.get(i));
                    continue;
                } else {
                    group = new ArrayList<>();
                    group.add(selectField.get(i));
                    list.add(group);
                }
            } else {
                group = new ArrayList<>();
                group.add(selectField.get(i));
                list.add(group);
            }
            index++;
        }

        // Each group becomes fieldid, startTime and an endTime equal to the start plus the group
        // size. Example: field A at 8, 9 and 11 and field B at 8 give A 8–10, A 11–12 and B 8–9. A
        // repeated time has a difference of 0, so it joins the group and still adds one to its
        // length.
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            JSONObject object = new JSONObject();
            object.put("fieldid", list.get(i).get(0).fieldId);
            object.put("startTime", list.get(i).get(0).time);
            object.put("endTime", StringUtil.string2int(list.get(i).get(0).time) + list.get(i).size() + "");
            jsonArray.add(object);
        }

        return jsonArray.toJSONString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClick2:
                new PointDialog(ctx).show("请留意当月预订额度，超出额度则无法预订。");
                break;
            case R.id.ivClick3:
                showAICVInfoDlg();
                break;
            // Checks in order: the quota has loaded, the idle and busy quotas cover the selection,
            // and the booker for the current segment has been chosen; only then is the matching
            // save request sent.
            case R.id.sumbitBt:
                if (mReserveAmountSM == null){
                    ToastUtils.show(ctx,"额度获取失败");
                    break;
                }
                if (isOutOfflineBalance()){
                    break;
                }
                if(segmentIndex==0){
                    if(mNoViperSM==null){
                        ToastUtils.show(ctx, "用户信息为空");
                        break;
                    }else{
                        saveOrderFieldByNonMember();
                    }

                }else{

                    if(mViperSM == null){
                        ToastUtils.show(ctx,"会员信息为空");
                    }else{
                        saveOrderFieldByMember();
                    }

                }
                break;
            case R.id.toFindBtn:
                findVipUserByPhoneOrNum();
                break;
            default:
                break;
        }
    }

    /**
     * 判断线下额度是否足够,不足够就提示
     * @return true:额度不足够   false:额度足够
     */
    private boolean isOutOfflineBalance() {
        int dayInWeek = DateUtil.getWeekIndex(mDate, "yyyy-MM-dd");
        int busyCount = 0;
        int idleCount = 0;
        for (int i = 0; i < selectField.size(); i++) {
            if (StringUtil.string2int(selectField.get(i).time) <= 15 && dayInWeek <= Weekday.FRI.value) {
                idleCount += 1;
            } else {
                busyCount += 1;
            }

        }
        if (busyCount > 0 && (mReserveAmountSM.offlineBusyBalance - mReserveAmountSM.offlineBusyCount) < busyCount) {
            ToastUtils.show(ctx, "线下忙时额度已用完");
            return true;
        }
        if (idleCount > 0 && (mReserveAmountSM.offlineIdleBalance - mReserveAmountSM.offlineIdleCount) < idleCount) {
            ToastUtils.show(ctx, "线下闲时额度已用完");
            return true;
        }
        return false;
    }

    /**
     * 使用手机号码或是会员卡号获取会员信息
     */
    private void findVipUserByPhoneOrNum(){
        // The same trimmed input is sent as both mobile and cardnumber, so the server can match
        // either field.
        String content=telEndNumET.getText().toString().trim();
        if(TextUtils.isEmpty(content)){
            ToastUtils.show(ctx, "输入号码不能为空");
            return;
        }

        JSONObject data = new JSONObject();
        data.put("stadiumId", App.getInstance().getUserBean().stadiumId);

        data.put("method", "queryStadiumMemberList");
        data.put("mobile",content);
        data.put("cardnumber",content);
        SortedMap<String, String> paramsSign = SignUtils.sortedMapSign(data);
        HttpUtilsOkGo.requestPostForOkGo(ctx, ctx, AppContext.STADIUMMEMBER, JSONUtil.getJsonString(paramsSign), new StringDialogCallback(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // The response is parsed by hand from result_data.memberList before
                    // result_code is checked. A reply without that object therefore throws and
                    // ends in the 数据异常 toast instead of showing result_msg.
                    JSONObject jsonObject=JSON.parseObject(s);
                    BaseData<ArrayList<ViperSM>> baseData = new BaseData<>();
                    baseData.result_code=jsonObject.getString("result_code");
                    baseData.result_msg=jsonObject.getString("result_msg");
                    baseData.result_data=(ArrayList<ViperSM>) JSON.parseArray(jsonObject.getJSONObject("result_data").getString("memberList"),ViperSM.class);

                    if ("0".equals(baseData.result_code)) {
                        ArrayList<ViperSM> mSMList=baseData.result_data;

                        // No match only shows a toast, one match is taken directly, and several
                        // matches open SelectDialog, whose callback sets mViperSM and fills the
                        // phone and name.
                        if(mSMList.size()==0){
                            ToastUtils.show(ctx, "没有符合条件的信息");
                        }else if(mSMList.size()==1){
                            mViperSM = mSMList.get(0);
                            tvPhone.setText(mViperSM.mobile);
                            tvName.setText(mViperSM.realname);
                        }else if(mSMList.size()>1){
                            ViperAdapter adapter = new ViperAdapter(ctx, mSMList);
                            new SelectDialog(ctx).show(adapter, new onClickListener() {

                                @Override
                                public void onBack(int tag1, int tag2, Object sm) {
                                    mViperSM = (ViperSM) sm;
                                    tvPhone.setText(mViperSM.mobile);
                                    tvName.setText(mViperSM.realname);
                                }
                            });

                        }

                    } else {
                        UI.showIToast(ctx, baseData.result_msg);
                    }
                } catch (Exception e) {
                    ToastUtils.show(ctx, "数据异常");
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 使用手机号码查询非会员
     */
    private void getUserInfoByMobile(String phoneNum) {

        JSONObject data = new JSONObject();
        data.put("mobile", phoneNum);
        data.put("method", "getUserInfoByMobile");
        SortedMap<String, String> paramsSign = SignUtils.sortedMapSign(data);

        HttpUtilsOkGo.requestPostForOkGo(ctx, ctx, AppContext.STADIUMMEMBER, JSONUtil.getJsonString(paramsSign), new StringDialogCallback(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // Unlike the member lookup, this one parses through BaseDataUtil.getDataList;
                    // the same rules apply for no match, one match and several matches, and the
                    // chosen non-member's name is shown.
                    BaseData<ArrayList<NoViperSM>> baseData = BaseDataUtil.getDataList(s, NoViperSM.class);
                    if ("0".equals(baseData.result_code)) {
                        ArrayList<NoViperSM> mSMList=baseData.result_data;

                        if(mSMList.size()==0){
                            ToastUtils.show(ctx, "没有符合条件的信息");
                        }else if(mSMList.size()==1){
                            mNoViperSM = mSMList.get(0);
                            tvName.setText(mNoViperSM.name);
                        }else if(mSMList.size()>1){
                            ViperAdapter adapter = new ViperAdapter(ctx, mSMList);
                            new SelectDialog(ctx).show(adapter, new onClickListener() {

                                @Override
                                public void onBack(int tag1, int tag2, Object sm) {
                                    mNoViperSM = (NoViperSM) sm;
                                    tvName.setText(mNoViperSM.name);
                                }
                            });

                        }

                    } else {
                        UI.showIToast(ctx, baseData.result_msg);
                    }
                } catch (Exception e) {
                    ToastUtils.show(ctx, "数据异常");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the AICV explanation image in a cancelable dialog. The width is changed only after
     * show(), once the window exists, and copyFrom keeps the other window attributes. Example: a
     * 1080 px screen gives (int) 820.8 = 820 px.
     */
    private void showAICVInfoDlg() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.aicv_dlg_layout, null, false);
        ImageView ivInfo = view.findViewById(R.id.iv_aicv_info);
        alertBuilder.setView(view);
        alertBuilder.setCancelable(true);
        AlertDialog alertDialog = alertBuilder.create();
        alertDialog.show();
        if (alertDialog.getWindow() != null){
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(alertDialog.getWindow().getAttributes());
            params.width = (int) (DensityUtil.getScreenWidth(this) * 0.76);
            alertDialog.getWindow().setAttributes(params);
        }else {
            Log.i(TAG, "showAICVInfoDlg: getWindow() == null");
        }

        ImageLoaderFactory.displayImageNoRounded(this, AppContext.AICV_DESCRIP_IMAGE, ivInfo);

    }


    /**
     * Sends the logged-in user's stadium, customer, user, name and mobile with the date in
     * yyyyMMdd form and the merged orderList. On result_code "0" it stores result_data and uses
     * its isAvailable flag to check and enable cbAICV and to show or hide its row. A failure
     * leaves the checkbox and row as the layout defines them.
     */
    private void preOrder() {
        JSONObject data = new JSONObject();
        data.put("stadiumId", App.getInstance().getUserBean().stadiumId);
        data.put("custId", App.getInstance().getUserBean().custId);
        data.put("userId", App.getInstance().getUserBean().userid);
        data.put("biz", "apiGetPreOrderInfo");
        data.put("bookname", App.getInstance().getUserBean().custName);
        data.put("bookmobile", App.getInstance().getUserBean().mobile);
        data.put("date", DateUtil.dateToStamp(mDate, "yyyy-MM-dd", "yyyyMMdd"));
        data.put("orderList", getFieldIds());
        data.put("method", "apiGetPreOrderInfo");
        SortedMap<String, String> paramsSign = SignUtils.sortedMapSign(data);

        HttpUtilsOkGo.requestPostForOkGo(ctx, ctx, AppContext.PREORDERURL,
                JSONUtil.getJsonString(paramsSign), new StringDialogCallback(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<JSONObject> preOrderInfoSM = BaseDataUtil.getDataObject(s, JSONObject.class);
                    Log.i(TAG, "onSuccess: " + s);
                    Log.i(TAG, "baseData: " + preOrderInfoSM.result_data);
                    if ("0".equals(preOrderInfoSM.result_code)) {
                        preOrderInfo = preOrderInfoSM.result_data;
                        boolean aicvIsAvailable = preOrderInfo.getBoolean("isAvailable");
                        Log.i(TAG, "aicvIsAvailable: " + aicvIsAvailable);
                        if (cbAICV != null){
                            cbAICV.setChecked(aicvIsAvailable);
                            cbAICV.setEnabled(aicvIsAvailable);
                        }
                        llAicv.setVisibility(aicvIsAvailable ? View.VISIBLE : View.GONE);

                    } else {
                        UI.showIToast(ctx, preOrderInfoSM.result_msg);
                    }
                } catch (Exception e) {
                    ToastUtils.show(ctx, "数据异常");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts the member order with the member and card IDs, the AICV choice as isTraing 1 or 0 and
     * the preOrderResList from the pre-order info. On success it sets the canMainRefresh
     * preference, opens OrderOkActivity and finishes this screen; otherwise it shows the server
     * message.
     */
    private void saveOrderFieldByMember(){
        JSONObject data = new JSONObject();
        data.put("stadiumId", App.getInstance().getUserBean().stadiumId);
        data.put("date", DateUtil.dateToStamp(mDate, "yyyy-MM-dd", "yyyyMMdd"));
        data.put("orderList", getFieldIds());
        data.put("method", "saveOrderFieldByMember");
        data.put("memberId", mViperSM.memberID);
        data.put("memberCardId", mViperSM.cardID);
        data.put("userId", App.getInstance().getUserBean().userid);
        data.put("custId", App.getInstance().getUserBean().custId);
        data.put("isTraing", cbAICV.isChecked() ? 1 : 0);
        // preOrderResList is taken from the stored pre-order result, or null when that request
        // never succeeded.
        data.put("preVideos", preOrderInfo != null ? preOrderInfo.getJSONArray("preOrderResList") : null);
        SortedMap<String, String> paramsSign = SignUtils.sortedMapSign(data);
        Log.i(TAG, "saveOrderFieldByMember params: " + paramsSign);
        HttpUtilsOkGo.requestPostForOkGo(ctx, ctx, AppContext.ORDERLIST, JSONUtil.getJsonString(paramsSign), new StringDialogCallback(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData res = BaseDataUtil.getDataNull(s);
                    if ("0".equals(res.result_code)) {
                        SPUtils.getInstance(ctx).putBoolean("canMainRefresh",true);
                        IntentUtil.startActivity(ctx, OrderOkActivity.class);
                        finish();
                    } else {
                        UI.showIToast(ctx, res.result_msg);
                    }
                } catch (Exception e) {
                    ToastUtils.show(ctx, "数据异常");
                    e.printStackTrace();
                }
            }
        });
    }



    /**
     * Mirrors saveOrderFieldByMember, but it identifies the booker by the looked-up non-member's
     * name and mobile instead of member IDs and uses the method saveOrderFieldByNonMember; its
     * success and failure handling is the same.
     */
    private void saveOrderFieldByNonMember(){
        JSONObject data = new JSONObject();
        data.put("stadiumId", App.getInstance().getUserBean().stadiumId);
        data.put("date", DateUtil.dateToStamp(mDate, "yyyy-MM-dd", "yyyyMMdd"));
        data.put("orderList", getFieldIds());
        data.put("method", "saveOrderFieldByNonMember");
        data.put("bookname", mNoViperSM.name);
        data.put("bookmobile", mNoViperSM.mobile);
        data.put("custId", App.getInstance().getUserBean().custId);
        data.put("userId", App.getInstance().getUserBean().userid);
        data.put("isTraing", cbAICV.isChecked() ? 1 : 0);
        data.put("preVideos", preOrderInfo != null ? preOrderInfo.getJSONArray("preOrderResList") : null);
        SortedMap<String, String> paramsSign = SignUtils.sortedMapSign(data);
        Log.i(TAG, "saveOrderFieldByNonMember params: " + paramsSign);

        HttpUtilsOkGo.requestPostForOkGo(ctx, ctx, AppContext.ORDERLIST, JSONUtil.getJsonString(paramsSign), new StringDialogCallback(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData res = BaseDataUtil.getDataNull(s);
                    if ("0".equals(res.result_code)) {
                        // The flag is stored before this screen finishes, so the screen that reads
                        // canMainRefresh can see it.
                        SPUtils.getInstance(ctx).putBoolean("canMainRefresh",true);
                        IntentUtil.startActivity(ctx, OrderOkActivity.class);
                        finish();
                    } else {
                        UI.showIToast(ctx, res.result_msg);
                    }
                } catch (Exception e) {
                    ToastUtils.show(ctx, "数据异常");
                    e.printStackTrace();
                }
            }
        });
    }
}
