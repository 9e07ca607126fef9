/*
 * Shows one month's booking quota as six progress bars, one for each pairing of free, online or
 * offline with Idle (bars named X) or Busy (bars named M), each with a "remaining/balance" label.
 * onCreate binds the views, then init loads data through the inherited getBookCount, whose
 * listener stores the ReserveAmountSM and calls updateUI. Tapping the date row opens a year-month
 * picker; choosing a month relabels the date and reloads the quota for that month.
 * mReserveAmountSM is the only shared state: each callback replaces it, and updateUI reads it and
 * does nothing while it is null.
 */
package com.ixtaro.tennis.ground.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.ixtaro.tennis.ground.R;
import com.ixtaro.tennis.ground.common.BaseActivity;
import com.ixtaro.tennis.ground.listener.onDataListener;
import com.ixtaro.tennis.ground.sm.ReserveAmountSM;
import com.ixtaro.tennis.ground.utils.DateUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * 预定额度
 */
public class ReserveAmountActivity extends BaseActivity  implements View.OnClickListener{

    private ProgressBar progressFreeX;
    /**
     * Shows the chosen month as "yyyy年MM月". init sets it and so does every picker selection, so it
     * always matches the last request made.
     */
    private TextView dtateTV ;//日期选择
    private TextView tvprogressFreeX;
    private ProgressBar progressFreeM;
    private TextView tvprogressFreeM;

    private ProgressBar progressOnlineX;
    private TextView tvprogressOnlineX;
    private ProgressBar progressOnlineM;
    private TextView tvprogressOnlineM;
    private ProgressBar progressOfflineX;
    private TextView tvprogressOfflineX;
    private ProgressBar progressOfflineM;
    private TextView tvprogressOfflineM;

    /**
     * Holds the latest quota result. It stays null until the first getBookCount callback arrives,
     * which is why updateUI checks it first.
     */
    private ReserveAmountSM mReserveAmountSM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView, because findViewById only finds views that
        // exist in the content view.
        setContentView(R.layout.activity_reserveamount);
        initView();
        // init runs after initView because it writes to dtateTV and its callback fills in the
        // bound bars and labels.
        init();
    }

    private void initView(){
        setBack();
        setTopTitle("预订额度");
        progressFreeX =(ProgressBar) findViewById(R.id.progressFreeX);
        dtateTV =(TextView) findViewById(R.id.dtateTV);
        tvprogressFreeX =(TextView) findViewById(R.id.tvprogressFreeX);

        progressFreeM =(ProgressBar) findViewById(R.id.progressFreeM);
        tvprogressFreeM =(TextView) findViewById(R.id.tvprogressFreeM);

        progressOnlineX =(ProgressBar) findViewById(R.id.progressOnlineX);
        tvprogressOnlineX =(TextView) findViewById(R.id.tvprogressOnlineX);

        progressOnlineM =(ProgressBar) findViewById(R.id.progressOnlineM);
        tvprogressOnlineM =(TextView) findViewById(R.id.tvprogressOnlineM);

        progressOfflineX =(ProgressBar) findViewById(R.id.progressOfflineX);
        tvprogressOfflineX =(TextView) findViewById(R.id.tvprogressOfflineX);
        progressOfflineM =(ProgressBar) findViewById(R.id.progressOfflineM);
        tvprogressOfflineM =(TextView) findViewById(R.id.tvprogressOfflineM);


        // Only the date row gets a click handler, so onClick has a single case for its id.
        findViewById(R.id.lldate).setOnClickListener(this);
    }

    private void init(){
        dtateTV.setText(DateUtil.getCurrentDate("yyyy年MM月"));
        // The first load passes an empty month string, while later loads pass a formatted month
        // from the picker.
        getBookCount("",true, new onDataListener() {
            @Override
            public void onCallBack(ReserveAmountSM data) {
                mReserveAmountSM = data;
                updateUI();
            }
        });
    }

    private void updateUI(){
        if(mReserveAmountSM ==null){
            return;
        }
        // All six bars share one max from getMaxInt so their lengths compare on one scale.
        // Example: max 20, getFreeIdleElse 5 and freeIdleBalance 12 fill the primary to 5/20 and
        // the secondary behind it to 12/20, and the label reads "5/12".
        int max = mReserveAmountSM.getMaxInt();
        progressFreeX.setMax(max);
        progressFreeX.setProgress(mReserveAmountSM.getFreeIdleElse());
        progressFreeX.setSecondaryProgress(mReserveAmountSM.freeIdleBalance);
        tvprogressFreeX.setText(mReserveAmountSM.getFreeIdleElse()+"/"+mReserveAmountSM.freeIdleBalance);

        progressFreeM.setMax(max);
        progressFreeM.setProgress(mReserveAmountSM.getFreeBusyElse());
        progressFreeM.setSecondaryProgress(mReserveAmountSM.freeBusyBalance);
        tvprogressFreeM.setText(mReserveAmountSM.getFreeBusyElse()+"/"+mReserveAmountSM.freeBusyBalance);

        progressOnlineX.setMax(max);
        progressOnlineX.setProgress(mReserveAmountSM.getOnlineIdleElse());
        progressOnlineX.setSecondaryProgress(mReserveAmountSM.onlineIdleBalance);
        tvprogressOnlineX.setText(mReserveAmountSM.getOnlineIdleElse()+"/"+mReserveAmountSM.onlineIdleBalance);

        progressOnlineM.setMax(max);
        progressOnlineM.setProgress(mReserveAmountSM.getOnlineBusyElse());
        progressOnlineM.setSecondaryProgress(mReserveAmountSM.onlineBusyBalance);
        tvprogressOnlineM.setText(mReserveAmountSM.getOnlineBusyElse()+"/"+mReserveAmountSM.onlineBusyBalance);

        progressOfflineX.setMax(max);
        progressOfflineX.setProgress(mReserveAmountSM.getOfflineIdleElse());
        progressOfflineX.setSecondaryProgress(mReserveAmountSM.offlineIdleBalance);
        tvprogressOfflineX.setText(mReserveAmountSM.getOfflineIdleElse()+"/"+mReserveAmountSM.offlineIdleBalance);

        progressOfflineM.setMax(max);
        progressOfflineM.setProgress(mReserveAmountSM.getOfflineBusyElse());
        progressOfflineM.setSecondaryProgress(mReserveAmountSM.offlineBusyBalance);
        tvprogressOfflineM.setText(mReserveAmountSM.getOfflineBusyElse()+"/"+mReserveAmountSM.offlineBusyBalance);
    }

    /**
     * Any other clicked view falls through the switch without any action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lldate://选择日期
                TimePickerView pvTime = new TimePickerView.Builder(ReserveAmountActivity.this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        //选中事件回调
                        dtateTV.setText(DateUtil.getStringByFormat(date,"yyyy年MM月"));
                        // The request month comes from the same picked date in "yyyyMM" form, six
                        // digits with a two-digit month, while the label uses the Chinese
                        // year-month form.
                        getBookCount(DateUtil.getStringByFormat(date,"yyyyMM"),true, new onDataListener() {
                            @Override
                            public void onCallBack(ReserveAmountSM data) {
                                mReserveAmountSM = data;
                                updateUI();
                            }
                        });
                    }
                })
                        .setType(new boolean[]{true, true, false, false, false, false})
                        .build();
                // The picker always opens on the current date, not on the month chosen last.
                pvTime.setDate(Calendar.getInstance());
                pvTime.show();
                break;
        }
    }
}
