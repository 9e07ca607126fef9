/*
 * Shows one stadium's smart lamps, door locks and live-video devices for a chosen field, and sends
 * commands to them. getDetail posts the device-info request and stores the reply in
 * mControlDataSM. updateUI then fills the lamp and lock lists, and getDetailLive fills
 * mControlDataLiveSM and the video list. Lamp and lock taps go through offline checks and, for
 * switching on or unlocking, a time picker, ending in operateDevice, which on success patches the
 * tapped item's status in mControlDataSM and re-feeds its adapter. timerHandler closes the loading
 * dialog after a success and runs a per-second countdown on the lock button held in lockSumbit.
 */
package com.ixtaro.tennis.ground.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.TimePickerView;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.ixtaro.tennis.ground.App;
import com.ixtaro.tennis.ground.AppConfig;
import com.ixtaro.tennis.ground.AppContext;
import com.ixtaro.tennis.ground.R;
import com.ixtaro.tennis.ground.adapter.ControlLampAdapter;
import com.ixtaro.tennis.ground.adapter.ControlLiveAdapter;
import com.ixtaro.tennis.ground.adapter.FiledAdapter;
import com.ixtaro.tennis.ground.common.BaseActivity;
import com.ixtaro.tennis.ground.dataresult.BaseData;
import com.ixtaro.tennis.ground.dataresult.BaseDataUtil;
import com.ixtaro.tennis.ground.dataresult.JSONUtil;
import com.ixtaro.tennis.ground.dataresult.StringDialogCallback;
import com.ixtaro.tennis.ground.dialog.DeviceLoadingDialog;
import com.ixtaro.tennis.ground.dialog.SelectDialog;
import com.ixtaro.tennis.ground.dialog.UI;
import com.ixtaro.tennis.ground.listener.onClickControlListener;
import com.ixtaro.tennis.ground.listener.onClickListener;
import com.ixtaro.tennis.ground.net.HttpUtilsOkGo;
import com.ixtaro.tennis.ground.sm.ControlDataSM2;
import com.ixtaro.tennis.ground.utils.DensityUtil;
import com.ixtaro.tennis.ground.utils.IntentUtil;
import com.ixtaro.tennis.ground.utils.SignUtils;
import com.ixtaro.tennis.ground.utils.ToastUtils;
import com.ixtaro.tennis.ground.view.MyListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

import org.liushui.textstyleplus.StyleBuilder;

/**
 * 场 地 管 控
 */
public class GroundControlActivity2 extends BaseActivity implements View.OnClickListener {

    /**
     * lockSumbit holds the lock row's button captured on the last lock tap; the countdown writes
     * to it, and updateUI clears it when the lists reload.
     */
    private TextView groundNameTV, areaNumTV, didTV, filedName, lockSumbit;
    private MyListView lampList, lockList, liveList;
    /**
     * One ControlLampAdapter class serves both lamps and locks, typed by bean.
     */
    private ControlLampAdapter<ControlDataSM2.LampArrayBean> mLampListAdapter;
    private ControlLampAdapter<ControlDataSM2.LockArrayBean> mLockListAdapter;
    private ControlLiveAdapter<ControlDataSM2.LiveArrayBean> mLiveListAdapter;
    private LinearLayout lampll, lockll, livell;

    /**
     * These start as empty lists handed to the adapters; updateUI and updateUI2 replace them with
     * the arrays from each response.
     */
    private ArrayList<ControlDataSM2.LampArrayBean> mLampBeans;
    private ArrayList<ControlDataSM2.LiveArrayBean> mLiveBeans;
    private ArrayList<ControlDataSM2.LockArrayBean> mLockBeans;

    /**
     * Index into mControlDataSM.fieldList of the shown field; starts at 0 and changes only through
     * the selection dialog.
     */
    private int selectIndex = 0;
    /**
     * Empty until the first response; updateUI then copies the id of the field at selectIndex, and
     * every later request sends it.
     */
    private String fieldId = "";
    /**
     * Seconds left on the lock countdown; it is decremented before display and reset to 10 when it
     * reaches 0.
     */
    private int second = 10;

    /**
     * mControlDataSM holds the field list, lamps, locks and device number from getDetail;
     * mControlDataLiveSM holds only the video list from getDetailLive.
     */
    private ControlDataSM2 mControlDataSM, mControlDataLiveSM;

    /**
     * A new dialog is built on each operateDevice call, so handler message 1 and onDestroy act
     * only on the latest one.
     */
    private DeviceLoadingDialog loadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groundcontrol2);

        // Views and adapters must exist before getDetail, because its success callback calls
        // updateUI, which writes to them.
        findViewId();
        getDetail();
    }

    private void findViewId() {
        setBack();
        setTopTitle("智能灯锁");
        setTopRightIV(R.drawable.icon_help_white).setOnClickListener(this);
        groundNameTV = findViewById(R.id.groundNameTV);
        areaNumTV = findViewById(R.id.areaNumTV);
        didTV = findViewById(R.id.didTV);

        filedName = findViewById(R.id.filedName);

        lampll = findViewById(R.id.lampll);
        lockll = findViewById(R.id.lockll);
        livell = findViewById(R.id.livell);

        // Opens the field-selection dialog in onClick.
        findViewById(R.id.selectll).setOnClickListener(this);

        initLampList();
        initLockList();
        initLiveList();
    }

    /**
     * 照明
     */
    private void initLampList() {
        lampList = findViewById(R.id.lampList);
        lampList.setFocusable(false);
        mLampBeans = new ArrayList<>();
        mLampListAdapter = new ControlLampAdapter<>(ctx, mLampBeans);
        lampList.setAdapter(mLampListAdapter);

        // Routes each lamp tap: offline cases show a notice, switching on opens the duration
        // picker, and switching off is sent at once.
        mLampListAdapter.setOnClickListener(new onClickControlListener<ControlDataSM2.LampArrayBean>() {
            @Override
            public void onBack(int type, final int position, final ControlDataSM2.LampArrayBean o, TextView lockTV) {
                // type == 1 is reported as offline, the same as a status of "-1".
                if (type == 1) {
                    UI.showPointDialog(ctx, "当前设备不在线");
                } else {
                    if ("-1".equals(o.status)) {
                        UI.showPointDialog(ctx, "当前设备不在线");
                    } else {
                        // currentMs is stamped in operateDevice after each successful lamp switch.
                        // With a threshold of 10 and 3,500 ms elapsed, 3,500 < 10,000, so the
                        // message shows 10 - 3 = 7s, because time / 1000 uses integer division.
                        long cur = System.currentTimeMillis();
                        long time = cur - o.currentMs;
                        if (time < AppConfig.kLightSwitchThreshold * 1000) {
                            UI.showPointDialog(ctx, "请勿频繁操作，" + (AppConfig.kLightSwitchThreshold - time / 1000) + "s 后再试");
                            return;
                        }
                        // A status of "0" targets "1"; any other status (here not "-1") targets
                        // "0".
                        String state = ("0".equals(o.status) ? "1" : "0");
                        Log.i("emdd---", "status: " + state);
                        if ("1".equals(state)) {
                            showTimePickerView(position, o);
                        } else
                            operateDevice(1, ("0".equals(o.status) ? "1" : "0"), o.name, position, 0);
                    }
                }
            }
        });

    }

    /**
     * The picker spans from now to 24 hours ahead, shows the first five columns and hides the
     * sixth, and preselects one hour from now. On selection the lamp-on command is sent with the
     * gap in minutes.
     */
    private void showTimePickerView(final int position, final ControlDataSM2.LampArrayBean o) {
        Calendar selectDay = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.HOUR_OF_DAY, 24);
        TimePickerView pvNetTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(final Date date, View v) {
                // The gap must be strictly more than 5 minutes, so a time exactly 5 minutes ahead
                // is rejected.
                if (date.getTime() <= System.currentTimeMillis() + 5 * 60 * 1000) {
                    UI.showIToast(ctx, "开灯时间最少为5分钟");
                    return;
                }
                // The picker's range was fixed when it was built, so this check is repeated
                // against the clock at selection time.
                if (date.getTime() > System.currentTimeMillis() + 1000 * 60 * 60 * 24) {
                    UI.showIToast(ctx, "开灯时间不能超过24小时");
                    return;
                }
                // Whole seconds between the picked time and now, divided by 60 and rounded, so
                // this value is minutes. For example, 5,430 s gives 90.5, which rounds to 91
                // minutes.
                final long minutes = Math.round((date.getTime() / 1000 - System.currentTimeMillis() / 1000) / 60.0);//分钟
                operateDevice(1, ("0".equals(o.status) ? "1" : "0"), o.name, position, minutes);
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setRangDate(selectDay, endDate)
                .build();
        Calendar mCal = Calendar.getInstance();
        mCal.add(Calendar.HOUR_OF_DAY, 1);
        pvNetTime.setDate(mCal);
        pvNetTime.show();
    }

    /**
     * Works like the lamp picker, but it preselects one minute ahead and has no lower bound; only
     * the 24-hour cap is checked.
     */
    private void showTimePickerViewLock(final int position, final ControlDataSM2.LockArrayBean o) {
        Calendar selectDay = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.HOUR_OF_DAY, 24);
        TimePickerView pvNetTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(final Date date, View v) {
                if (date.getTime() > System.currentTimeMillis() + 1000 * 60 * 60 * 24) {
                    UI.showIToast(ctx, "开锁时间不能超过24小时");
                    return;
                }
                // Same rounding as the lamp picker: whole seconds, divided by 60.0, then rounded
                // to minutes.
                final long minutes = Math.round((date.getTime() / 1000 - System.currentTimeMillis() / 1000) / 60.0);//分钟
                // This is only reached when status is "0", so operateType is always "1" here; type
                // 0 selects the lock branch in operateDevice.
                operateDevice(0, ("0".equals(o.status) ? "1" : "0"), o.name, position, minutes);
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setRangDate(selectDay, endDate)
                .build();
        Calendar mCal = Calendar.getInstance();
        mCal.add(Calendar.MINUTE, 1);
        pvNetTime.setDate(mCal);
        pvNetTime.show();
    }

    /**
     * 门锁
     */
    private void initLockList() {
        lockList = (MyListView) findViewById(R.id.lockList);
        lockList.setFocusable(false);
        mLockBeans = new ArrayList<>();
        mLockListAdapter = new ControlLampAdapter<>(ctx, mLockBeans);
        lockList.setAdapter(mLockListAdapter);

        // Routes each lock tap: offline cases show a notice, an unlock asks for a duration, and
        // any other online status sends "0" with time 0.
        mLockListAdapter.setOnClickListener(new onClickControlListener<ControlDataSM2.LockArrayBean>() {
            @Override
            public void onBack(int type, final int position, final ControlDataSM2.LockArrayBean o, TextView lockTV) {
                if (type == 1) {
                    UI.showPointDialog(ctx, "当前设备不在线");
                } else {
                    // The button is captured before the status checks, so a later countdown
                    // targets the row tapped last, even if that tap was refused as offline.
                    lockSumbit = lockTV;
                    if ("-1".equals(o.status)) {
                        UI.showPointDialog(ctx, "当前设备不在线");
                    } else {
                        if ("0".equals(o.status)) {
                            showTimePickerViewLock(position, o);
                        } else
                            operateDevice(0, "0", o.name, position, 0);
                    }
                }
            }
        });
    }

    /**
     * 直播视频
     */
    private void initLiveList() {
        liveList = (MyListView) findViewById(R.id.liveList);
        liveList.setFocusable(false);
        mLiveBeans = new ArrayList<>();
        mLiveListAdapter = new ControlLiveAdapter<>(ctx, mLiveBeans);
        liveList.setAdapter(mLiveListAdapter);

        // Every video tap requests a stream address by device id, with no offline check.
        mLiveListAdapter.setOnClickListener(new onClickControlListener<ControlDataSM2.LiveArrayBean>() {
            @Override
            public void onBack(int type, final int position, final ControlDataSM2.LiveArrayBean o, TextView lockTV) {
                // This overload fetches the stream address rather than sending a device command.
                operateDevice(o.id);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tb_riv://帮助
                IntentUtil.startActivity(ctx, HelpControlActivity.class);
                break;
            case R.id.selectll:
                // The field list does not exist until the first successful getDetail.
                if (mControlDataSM == null)
                    return;
                if (mControlDataSM.fieldList.size() == 1) {
                    UI.showIToast(ctx, "该场地只有一个片次");
                    return;
                }
                // The adapter gets the current index so the dialog can show the selected field.
                FiledAdapter fAdapter = new FiledAdapter<>(ctx, selectIndex, mControlDataSM.fieldList);
                new SelectDialog(ctx).show("选择片次", true, fAdapter, new onClickListener() {
                    @Override
                    public void onBack(int type, int position, Object o) {
                        // Choosing the same field does nothing. Otherwise the new fieldId is set
                        // and getDetail reloads both lists through its getDetail to getDetailLive
                        // chain.
                        if (selectIndex == position) return;
                        selectIndex = position;
                        fieldId = mControlDataSM.fieldList.get(selectIndex).fieldId;
                        getDetail();
                    }
                });
                break;

        }
    }

    private void updateUI() {
        if (mControlDataSM == null)
            return;
        groundNameTV.setText(mControlDataSM.stadiumName);
        //秒定时器
        lockSumbit = null;
        if (timerHandler != null)
            timerHandler.removeMessages(0);
        StyleBuilder style = new StyleBuilder();
        // Builds "场地  N 片", with the field count N styled green on white at 16sp.
        style.text("场地  ").addTextStyle(mControlDataSM.fieldList.size() + "")
                .textSize(DensityUtil.sp2px(ctx, 16.0F)).backgroundColor(Color.parseColor("#ffffff"))
                .textColor(Color.parseColor("#45b649")).commit()
                .text(" 片").show(areaNumTV);
        didTV.setText("设备号：" + mControlDataSM.did);

        // For example, with 2 fields and selectIndex 2 it stops here. The header is updated, but
        // fieldId and the lamp and lock lists keep their old values.
        if (selectIndex >= mControlDataSM.fieldList.size()) {
            return;
        }

        filedName.setText(mControlDataSM.fieldList.get(selectIndex).fieldName);
        fieldId = mControlDataSM.fieldList.get(selectIndex).fieldId;
        // The list fields now reference the response arrays, and the adapters get the same lists.
        mLampBeans = mControlDataSM.lampArray;
        mLampListAdapter.setData(mLampBeans);
        mLockBeans = mControlDataSM.lockArray;
        mLockListAdapter.setData(mLockBeans);

        // Each section is hidden when its array is empty.
        lampll.setVisibility(mLampBeans.size() > 0 ? View.VISIBLE : View.GONE);
        lockll.setVisibility(mLockBeans.size() > 0 ? View.VISIBLE : View.GONE);
    }

    private void updateUI2() {
        if (mControlDataLiveSM == null)
            return;
        // Only the video section reads from the second response object.
        mLiveBeans = mControlDataLiveSM.deviceArray;
        mLiveListAdapter.setData(mLiveBeans);
        livell.setVisibility(mLiveBeans.size() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 请求列表
     */
    private void getDetail() {
        // The parameters go through SignUtils.sortedMapSign, and the resulting sorted map is
        // serialised as the POST body.
        JSONObject object = new JSONObject();
        object.put("stadiumId", App.getInstance().getUserBean().stadiumId);
        object.put("method", "getOperateDeviceInfoNew");
        object.put("userId", App.getInstance().getUserBean().userid);
        object.put("custId", App.getInstance().getUserBean().custId);
        object.put("fieldId", fieldId);
        SortedMap<String, String> map = SignUtils.sortedMapSign(object);
        Log.i("emdd--", "请求地址: " + AppContext.DEVICEAPIV2);
        Log.i("emdd--", "入参: " + JSONUtil.getJsonString(map));

        // Device info comes from DEVICEAPIV2, while the video list and stream address use
        // DEVICEAPI.
        HttpUtilsOkGo.requestPostForOkGo(ctx, ctx, AppContext.DEVICEAPIV2,
                JSONUtil.getJsonString(map),
                new StringDialogCallback(ctx) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Log.i("emdd--", "接口返回: " + s);
                        try {
                            BaseData dataObject = BaseDataUtil.getDataObject(s, ControlDataSM2.class);
                            // A result_code of "0" means success; any other code shows result_msg.
                            // Parse or UI errors are printed and swallowed, and the previous state
                            // stays.
                            if ("0".equals(dataObject.result_code)) {
                                mControlDataSM = (ControlDataSM2) dataObject.result_data;
                                updateUI();
                                // Runs only after success, so the video request carries the
                                // fieldId that updateUI just set.
                                getDetailLive();
                            } else
                                UI.showIToast(ctx, dataObject.result_msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * 直播视频
     */
    private void getDetailLive() {
        JSONObject object = new JSONObject();
        object.put("stadiumId", App.getInstance().getUserBean().stadiumId);
        object.put("method", "getVideoDeviceList");
        object.put("userId", App.getInstance().getUserBean().userid);
        object.put("custId", App.getInstance().getUserBean().custId);
        object.put("fieldId", fieldId);
        SortedMap<String, String> map = SignUtils.sortedMapSign(object);

        HttpUtilsOkGo.requestPostForOkGo(ctx, ctx, AppContext.DEVICEAPI,
                JSONUtil.getJsonString(map),
                new StringDialogCallback(ctx, false) {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            BaseData dataObject = BaseDataUtil.getDataObject(s, ControlDataSM2.class);
                            if ("0".equals(dataObject.result_code)) {
                                mControlDataLiveSM = (ControlDataSM2) dataObject.result_data;
                                updateUI2();
                            } else
                                UI.showIToast(ctx, dataObject.result_msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * deviceType is 0 for locks and 1 for lamps; operateType is the target status; position
     * indexes lockArray or lampArray; operateTime is minutes, or 0 when switching off or locking.
     */
    private void operateDevice(final int deviceType, final String operateType, String deviceName, final int position, final long operateTime) {
        JSONObject object = new JSONObject();
        object.put("method", "operateDevice");
        object.put("userId", App.getInstance().getUserBean().userid);
        object.put("custId", App.getInstance().getUserBean().custId);
        object.put("fieldId", fieldId);
        object.put("deviceType", deviceType + "");
        object.put("operateType", operateType);
        object.put("deviceName", deviceName);
        // operateTime is put as a long, while deviceType is converted to a string.
        object.put("operateTime", operateTime);
        // The dialog is built before the request and shown in onBefore, so onSuccess and onError
        // always have one to dismiss.
        loadingDialog = new DeviceLoadingDialog(ctx, deviceType, operateType);
        SortedMap<String, String> map = SignUtils.sortedMapSign(object);

        HttpUtilsOkGo.requestPostForOkGo(ctx, ctx, AppContext.OPERATEDEVICE,
                JSONUtil.getJsonString(map),
                new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        loadingDialog.show();
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            BaseData dataObject = BaseDataUtil.getDataNull(s);
                            if ("0".equals(dataObject.result_code)) {
                                // The local copy is patched instead of refetched. position is
                                // assumed to still point at the tapped item in the current arrays.
                                if (deviceType == 0) {
                                    mControlDataSM.lockArray.get(position).status = operateType;
                                    mLockListAdapter.setData(mControlDataSM.lockArray);
                                    loadingDialog.showOK();
                                    // Leaves the success state visible for 3 seconds before
                                    // message 1 dismisses the dialog; after an open, message 0
                                    // starts the lock button's countdown.
                                    timerHandler.sendEmptyMessageDelayed(1, 3000);
                                    if ("1".equals(operateType))
                                        timerHandler.sendEmptyMessage(0);
                                } else {
                                    // Lamp success sets the new status and stamps currentMs for
                                    // the repeat-tap threshold; no countdown runs.
                                    mControlDataSM.lampArray.get(position).status = operateType;
                                    mControlDataSM.lampArray.get(position).currentMs = System.currentTimeMillis();
                                    mLampListAdapter.setData(mControlDataSM.lampArray);
                                    loadingDialog.showOK();
                                    timerHandler.sendEmptyMessageDelayed(1, 3000);
                                }
                            } else {
                                // On a failed result the dialog closes and the server message is
                                // shown in a dialog, not a toast.
                                loadingDialog.dismiss();
                                UI.showPointDialog(ctx, dataObject.result_msg);
                            }
                        } catch (Exception e) {
                            loadingDialog.dismiss();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A failed request only closes the dialog; the device status is left
                        // unchanged.
                        if(loadingDialog.isShowing())
                            loadingDialog.dismiss();

                    }
                });


    }

    /**
     * 直播视频
     */
    private void operateDevice(String deviceId) {
        // Asks for the stream of one video device in this stadium and field.
        JSONObject object = new JSONObject();
        object.put("method", "getStadiumStream");
        object.put("userId", App.getInstance().getUserBean().userid);
        object.put("custId", App.getInstance().getUserBean().custId);
        object.put("fieldId", fieldId);
        object.put("stadiumId", App.getInstance().getUserBean().stadiumId);
        object.put("deviceId", deviceId);

        SortedMap<String, String> map = SignUtils.sortedMapSign(object);

        HttpUtilsOkGo.requestPostForOkGo(ctx, ctx, AppContext.DEVICEAPI,
                JSONUtil.getJsonString(map),
                new StringDialogCallback(ctx) {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            BaseData dataObject = BaseDataUtil.getDataObject(s, JSONObject.class);
                            if ("0".equals(dataObject.result_code)) {
                                // An empty or missing inputRtmp shows a toast and does not
                                // navigate.
                                String inputRtmp = ((JSONObject) dataObject.result_data).getString("inputRtmp");
                                if (TextUtils.isEmpty(inputRtmp)) {
                                    ToastUtils.show(ctx, "地址为空");
                                    return;
                                }
                                Bundle bundle = new Bundle();
                                bundle.putString("inputRtmp", inputRtmp);
                                // LiveActivity receives the address under the key "inputRtmp".
                                IntentUtil.startActivity(ctx, LiveActivity.class, bundle);
                            } else
                                UI.showIToast(ctx, dataObject.result_msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending countdown ticks and the dialog's close, closes the dialog and nulls the
        // handler, so updateUI's null check skips it afterwards.
        timerHandler.removeMessages(0);
        timerHandler.removeMessages(1);
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        timerHandler = null;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * messages run on that thread. Message 0 is a countdown tick and message 1 closes the loading
     * dialog.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // A cleared button stops the tick chain, because no further message is
                    // scheduled.
                    if (lockSumbit == null) return;
                    // Starting from 10, the first tick shows 9s, and then one tick follows each
                    // second. When the count reaches 0, the button shows 0s, turns green, is
                    // re-enabled, and second goes back to 10.
                    second--;
                    lockSumbit.setText(second + "s");
                    lockSumbit.setTextColor(ContextCompat.getColor(ctx, R.color.bt_encor));
                    lockSumbit.setBackgroundResource(R.drawable.oval_line_gray);
                    if (second <= 0) {
                        second = 10;
                        lockSumbit.setTextColor(ContextCompat.getColor(ctx, R.color.pro_green));
                        lockSumbit.setBackgroundResource(R.drawable.oval_line_green);
                        lockSumbit.setEnabled(true);
                        // Re-feeding the adapter redraws the lock rows from the stored statuses.
                        mLockListAdapter.setData(mControlDataSM.lockArray);
                    } else {
                        lockSumbit.setEnabled(false);
                        // Each tick schedules the next one a second later until the count runs
                        // out.
                        timerHandler.sendEmptyMessageDelayed(0, 1000);
                    }
                    break;
                case 1:
                    // Sent 3 seconds after a successful operation.
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                    break;
            }
        }
    };
}
