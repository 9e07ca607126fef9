/*
 * Books the selected court units free of charge for the logged-in customer on one date. onCreate
 * reads the date and the selected units from the intent and sorts them. It then starts two
 * requests: preOrder, which decides whether the training-video option is shown, and getBookCount,
 * whose monthly quota lets updataUI fill the customer, the unit list, the idle and busy quota bars
 * and the discount total. On submit, isOutFreeBalance checks the quota locally and
 * saveOrderFieldByNonMember posts the booking, reusing preOrderInfo if it has arrived. getFieldIds
 * turns the sorted units into per-court time ranges for both requests.
 */
package com.ixtaro.tennis.ground.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.ground.App;
import com.ixtaro.tennis.ground.AppContext;
import com.ixtaro.tennis.ground.R;
import com.ixtaro.tennis.ground.adapter.OrderDetailFiledAdapter;
import com.ixtaro.tennis.ground.common.BaseActivity;
import com.ixtaro.tennis.ground.constant.Weekday;
import com.ixtaro.tennis.ground.dataresult.BaseData;
import com.ixtaro.tennis.ground.dataresult.BaseDataUtil;
import com.ixtaro.tennis.ground.dataresult.JSONUtil;
import com.ixtaro.tennis.ground.dataresult.StringDialogCallback;
import com.ixtaro.tennis.ground.dialog.PointDialog;
import com.ixtaro.tennis.ground.dialog.UI;
import com.ixtaro.tennis.ground.listener.onDataListener;
import com.ixtaro.tennis.ground.net.HttpUtilsOkGo;
import com.ixtaro.tennis.ground.sm.ReserveAmountSM;
import com.ixtaro.tennis.ground.sm.SiteUnitSaleSM;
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

//免费预订界面
public class OrderFreeActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "emdd--OrderFreeActivity";
    private String mDate;
    private MyListView mListView;
    private OrderDetailFiledAdapter mAdapter;
    /**
     * mBeans is only the adapter's first, empty list. selectField holds the units passed in,
     * sorted by fieldId and then time, and is what getFieldIds, the quota check and the price sum
     * read.
     */
    private ArrayList<SiteUnitSaleSM> mBeans, selectField;
    private TextView tvName, tvPhone, tvdate, tvfiledCount, tvyouhui,tvprogressFreeX,tvprogressFreeM,tvPayMoney;
    private ProgressBar progressFreeX,progressFreeM;
    /**
     * Stays null until getBookCount answers; submitting is refused while it is null.
     */
    private ReserveAmountSM mReserveAmountSM;

    private CheckBox cbAICV = null;
    /**
     * Holds result_data of a successful pre-order request; while it is null, preVideos is sent as
     * null.
     */
    private JSONObject preOrderInfo = null;
    private LinearLayout llAicv = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_free);

        mDate = getIntentFromBundle("mDate");
        selectField = getIntent().getParcelableArrayListExtra("selectFields");
        // Sorting by hour first matters because Collections.sort is stable: the later fieldId sort
        // keeps hours ascending within each court. For example, (B,10),(A,9),(A,8) becomes
        // (A,8),(A,9),(B,10). In the other order the list would end up ordered by hour only, and
        // getFieldIds would split one court's run into pieces.
        Collections.sort(selectField, new Comparator<SiteUnitSaleSM>() {
            @Override
            public int compare(SiteUnitSaleSM o1, SiteUnitSaleSM o2) {
                return StringUtil.string2int(o1.time)-StringUtil.string2int(o2.time);
            }
        });
        Collections.sort(selectField, new Comparator<SiteUnitSaleSM>() {
            @Override
            public int compare(SiteUnitSaleSM o1, SiteUnitSaleSM o2) {
                return o1.fieldId.compareTo(o2.fieldId);
            }
        });
        initView();
        init();
        // preOrder and getBookCount both answer asynchronously and in no fixed order; only the
        // quota answer redraws the screen.
        preOrder();
        // 获取用户本月剩余免费时间等
        getBookCount(DateUtil.getStringByFormat(DateUtil.getDateByFormat(mDate, DateUtil.dateFormatYMD), DateUtil.YYYYMM), true, new onDataListener() {
            @Override
            public void onCallBack(ReserveAmountSM data) {
                mReserveAmountSM = data;
                updataUI();
            }
        });
    }

    private void initView() {
        setBack();
        setTopTitle("免费预订");
        llAicv = (LinearLayout) findViewById(R.id.ll_aicv);
        cbAICV = (CheckBox) findViewById(R.id.cb_aicv);
        tvName = (TextView) findViewById(R.id.tvName);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        tvdate = (TextView) findViewById(R.id.tvdate);
        tvfiledCount = (TextView) findViewById(R.id.tvfiledCount);
        tvyouhui = (TextView) findViewById(R.id.tvyouhui);
        tvprogressFreeX = (TextView) findViewById(R.id.tvprogressFreeX);
        progressFreeX =  (ProgressBar) findViewById(R.id.progressFreeX);
        progressFreeM =  (ProgressBar) findViewById(R.id.progressFreeM);
        tvprogressFreeM = (TextView) findViewById(R.id.tvprogressFreeM);
        tvPayMoney = (TextView) findViewById(R.id.tvPayMoney);
        mListView = (MyListView) findViewById(R.id.mListView);
        findViewById(R.id.ivClick).setOnClickListener(this);
        findViewById(R.id.ivClick2).setOnClickListener(this);
        findViewById(R.id.sumbitBt).setOnClickListener(this);
        findViewById(R.id.ivClick3).setOnClickListener(this);   // AICV信息按钮
    }

    private void init() {
        mBeans = new ArrayList<>();
        mAdapter = new OrderDetailFiledAdapter(ctx, mBeans);
        mListView.setAdapter(mAdapter);
        mListView.setFocusable(false);
    }

    private void updataUI() {
        // Nothing is drawn until both the selected units and the quota are present, so the screen
        // stays empty if the quota request never answers.
        if (selectField == null)
            return;
        if (mReserveAmountSM == null)
            return;
        tvName.setText(App.getInstance().getUserBean().custName);
        tvPhone.setText(App.getInstance().getUserBean().mobile);
        tvdate.setText(DateUtil.dateToStamp(mDate,"yyyy-MM-dd","yyyy年MM月dd日"));
        tvfiledCount.setText(String.format("共%s片", selectField.size()));
        mAdapter.setData(selectField);

        //闲时
        int freeMaxInt = mReserveAmountSM.getFreeMaxInt();
        // Both bars share the same maximum. The primary progress is the value from the Else
        // getter, the secondary is the balance, and the text shows the two as "else/balance".
        progressFreeX.setMax(freeMaxInt);
        progressFreeX.setProgress(mReserveAmountSM.getFreeIdleElse());
        progressFreeX.setSecondaryProgress(mReserveAmountSM.freeIdleBalance);
        tvprogressFreeX.setText(mReserveAmountSM.getFreeIdleElse() + "/" + mReserveAmountSM.freeIdleBalance);

        //忙时
        progressFreeM.setMax(freeMaxInt);
        progressFreeM.setProgress(mReserveAmountSM.getFreeBusyElse());
        progressFreeM.setSecondaryProgress(mReserveAmountSM.freeBusyBalance);
        tvprogressFreeM.setText(mReserveAmountSM.getFreeBusyElse() + "/" + mReserveAmountSM.freeBusyBalance);
        calutePriceAndFild();
    }


    //计算费用
    private void calutePriceAndFild() {
        // Adds up relprice of every selected unit and shows the total as a discount. Units priced
        // "40" and "60" give 100, which is shown as "-¥" followed by decimalFormat of 100.
        float money = 0;
        for (int i=0;i<selectField.size();i++) {
            money += StringUtil.string2float(selectField.get(i).relprice);
        }
        tvyouhui.setText("-¥"+StringUtil.decimalFormat(money));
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
            case R.id.sumbitBt:
                // Without the quota the local check below has nothing to compare against.
                if (mReserveAmountSM == null) {
                    ToastUtils.show(ctx, "额度获取失败");
                    return;
                }
                if (isOutFreeBalance())
                    return;
                saveOrderFieldByNonMember();
                break;
        }
    }

    /**
     * A unit counts as idle when its hour is 15 or earlier and the weekday index is not after
     * Weekday.FRI; every other unit counts as busy. A type is blocked when its balance minus its
     * used count is below the number selected. For example, freeBusyBalance 4 with freeBusyCount 3
     * leaves 1, so 2 busy units are refused. Busy is checked first, so its toast wins.
     */
    private boolean isOutFreeBalance() {
        // Computed once, because every selected unit is on the same date mDate.
        int week = DateUtil.getWeekIndex(mDate, "yyyy-MM-dd");
        int freeBusyCount = 0, freeIdleCount = 0;
        for (int i = 0; i < selectField.size(); i++) {
            if (StringUtil.string2int(selectField.get(i).time) <= 15 && week <= Weekday.FRI.value)
                freeIdleCount++;
            else
                freeBusyCount++;
        }
        if (freeBusyCount >0 && (mReserveAmountSM.freeBusyBalance - mReserveAmountSM.freeBusyCount) < freeBusyCount) {
            ToastUtils.show(ctx, "免费忙时额度已用完");
            return true;
        }
        if (freeIdleCount >0 && mReserveAmountSM.freeIdleBalance - mReserveAmountSM.freeIdleCount < freeIdleCount) {
            ToastUtils.show(ctx, "免费闲时额度已用完");
            return true;
        }
        return false;
    }

    /**
     * Splits the sorted selectField into runs: a new run starts when the fieldId changes or the
     * hour jumps by more than one. Each run becomes {fieldid, startTime, endTime}, with endTime
     * equal to startTime plus the run's size. For example, (A,8),(A,9),(A,11),(B,9) gives A 8–10,
     * A 11–12 and B 9–10. It needs a non-empty list sorted as in onCreate.
     */
    private String getFieldIds() {
      ArrayList<ArrayList<SiteUnitSaleSM>> fields = new ArrayList<>();
      ArrayList<SiteUnitSaleSM> fieldInner = new ArrayList<>();

      fieldInner.add(selectField.get(0));
      fields.add(fieldInner);
      // i always indexes the last run in fields, so it equals fields.size()-1.
      int i = 0;
      for (int j = 1; j < selectField.size(); j++) {

        if(selectField.get(j).fieldId.equals(selectField.get(j-1).fieldId)){
            //同一片场
            if ((StringUtil.string2int(selectField.get(j).time) - StringUtil.string2int(selectField.get(j-1).time) <= 1) ) {
                fields.get(i).add(selectField.get(j));
            } else {
                fieldInner = new ArrayList<>();
                fieldInner.add(selectField.get(j));
                fields.add(fieldInner);
                i = i + 1;
            }
        }else {
            //不同场地
            fieldInner = new ArrayList<>();
            fieldInner.add(selectField.get(j));
            fields.add(fieldInner);
            i = i + 1;
        }
      }

      JSONArray fieldIdsarr = new JSONArray();

      for (int k = 0;k < fields.size();k++) {
          JSONObject temp=new JSONObject();
          temp.put("fieldid", fields.get(k).get(0).fieldId);
          temp.put( "startTime",  fields.get(k).get(0).time);
          // Counts each unit as one hour, so the end is the start hour plus the number of units in
          // the run.
          temp.put("endTime",""+ (StringUtil.string2int(fields.get(k).get(0).time) + fields.get(k).size() ));
          fieldIdsarr.add(temp);
      }
        return  fieldIdsarr.toJSONString();
    }

    /**
     * Shows a dialog with the explanatory image for the training-video option, sized to 76% of the
     * screen width.
     */
    private void showAICVInfoDlg() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dlgView = LayoutInflater.from(this).inflate(R.layout.aicv_dlg_layout, null, false);
        ImageView ivAicvInfo = (ImageView) dlgView.findViewById(R.id.iv_aicv_info);
        builder.setView(dlgView);
        builder.setCancelable(true);
        AlertDialog aicvDlg = builder.create();
        aicvDlg.show();
        if (aicvDlg.getWindow() != null) {
            // The width is applied after show(), once the dialog has a window. The current
            // attributes are copied first so that only the width changes.
            WindowManager.LayoutParams p = new WindowManager.LayoutParams();
            p.copyFrom(aicvDlg.getWindow().getAttributes());
            p.width = (int) (DensityUtil.getScreenWidth(this) * 0.76);
            aicvDlg.getWindow().setAttributes(p);   // 设置生效
        } else {
            Log.i(TAG, "showAICVInfoDlg: getWindow() == null");
        }

        ImageLoaderFactory.displayImageNoRounded(this, AppContext.AICV_DESCRIP_IMAGE, ivAicvInfo);
    }

    /**
     * Sends the user, the date as yyyyMMdd and the ranges from getFieldIds, signed through
     * SignUtils, to the pre-order URL. With result code "0" it keeps result_data and uses its
     * isAvailable flag to check, enable and show the training-video row; any other code shows the
     * server message.
     */
    private void preOrder() {
        JSONObject params = new JSONObject();
        params.put("stadiumId", App.getInstance().getUserBean().stadiumId);
        params.put("custId", App.getInstance().getUserBean().custId);
        params.put("userId", App.getInstance().getUserBean().userid);
        params.put("biz", "apiGetPreOrderInfo");
        params.put("bookname", App.getInstance().getUserBean().custName);
        params.put("bookmobile", App.getInstance().getUserBean().mobile);
        params.put("date"     , DateUtil.dateToStamp(mDate,"yyyy-MM-dd","yyyyMMdd"));
        params.put("orderList", getFieldIds());
        params.put("method"   , "apiGetPreOrderInfo");

        SortedMap<String, String> sortedMap = SignUtils.sortedMapSign(params);
        HttpUtilsOkGo.requestPostForOkGo(ctx, ctx, AppContext.PREORDERURL, JSONUtil.getJsonString(sortedMap), new StringDialogCallback(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<JSONObject> baseData = BaseDataUtil.getDataObject(s, JSONObject.class);

                    Log.i(TAG, "onSuccess: " + s);
                    Log.i(TAG, "baseData: " + baseData.result_data);

                    if ("0".equals(baseData.result_code)) {
                        preOrderInfo = baseData.result_data;
                        // fastjson returns a Boolean here. If the key is missing, unboxing throws,
                        // and the catch below shows the data-error toast, leaving the row as the
                        // layout set it.
                        boolean aicvIsAvailable = preOrderInfo.getBoolean("isAvailable");
                        Log.i(TAG, "aicvIsAvailable: " + aicvIsAvailable);
                        if (cbAICV != null) {
                            cbAICV.setChecked(aicvIsAvailable);
                            cbAICV.setEnabled(aicvIsAvailable);
                        }
                        llAicv.setVisibility(aicvIsAvailable ? View.VISIBLE : View.GONE);

                    }else{
                        UI.showIToast(ctx, baseData.result_msg);
                    }
                } catch (Exception e) {
                    ToastUtils.show(ctx,"数据异常");
                    e.printStackTrace();
                }
            }


        });
    }

    /**
     * Posts the free booking (method offlineFreeBook) with the same units and user fields as
     * preOrder. It adds isTraing as 1 or 0 from the checkbox and preVideos from the pre-order
     * result.
     */
    private void saveOrderFieldByNonMember() {
        JSONObject params = new JSONObject();
        params.put("stadiumId", App.getInstance().getUserBean().stadiumId);
        params.put("date"     , DateUtil.dateToStamp(mDate,"yyyy-MM-dd","yyyyMMdd"));
        params.put("orderList", getFieldIds());
        params.put("method"   , "offlineFreeBook");
        params.put("bookname", App.getInstance().getUserBean().custName);
        params.put("bookmobile", App.getInstance().getUserBean().mobile);
        params.put("custId", App.getInstance().getUserBean().custId);
        params.put("userId", App.getInstance().getUserBean().userid);

        // cbAICV is read even when its row is hidden. In that case preOrder has set it unchecked,
        // so 0 is sent.
        params.put("isTraing", cbAICV.isChecked() ? 1 : 0);
        params.put("preVideos", preOrderInfo != null ? preOrderInfo.getJSONArray("preOrderResList") : null);

        SortedMap<String, String> sortedMap = SignUtils.sortedMapSign(params);
        Log.i(TAG, "onLineMakeFieldOrderAndPay params: " + sortedMap);
        HttpUtilsOkGo.requestPostForOkGo(ctx, ctx, AppContext.ORDERLIST, JSONUtil.getJsonString(sortedMap), new StringDialogCallback(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData baseData = BaseDataUtil.getDataNull(s);
                    if ("0".equals(baseData.result_code)) {
                        // Sets a stored flag that another screen reads to know it should reload,
                        // then replaces this screen with the success screen. No orderId is passed,
                        // so OrderOkActivity falls back to the order list.
                        SPUtils.getInstance(ctx).putBoolean("canMainRefresh", true);
                        IntentUtil.startActivity(ctx, OrderOkActivity.class);
                        finish();
                    }else {
                        UI.showIToast(ctx, baseData.result_msg);
                    }
                } catch (Exception e) {
                    ToastUtils.show(ctx,"数据异常");
                    e.printStackTrace();
                }
            }

        });
    }
}
