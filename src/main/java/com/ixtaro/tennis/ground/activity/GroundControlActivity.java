/*
 * Shows the smart lamp and lock panel for the current user's stadium and sends lamp and lock
 * commands for one selected field. getDetail fetches the device info; updateUI stores it in
 * mControlDataSM and fills in the stadium counts; updateDev then shows the lamp and lock of
 * fieldList[selectIndex]. Clicks send commands for that same field. A lamp success asks
 * timerHandler for a reload two seconds later, and an unlock success starts a ten-second countdown
 * on the unlock button. All three requests share one loading dialog, and no click does anything
 * until a load has succeeded.
 */
package com.ixtaro.tennis.ground.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.StringCallback;
import com.ixtaro.tennis.ground.App;
import com.ixtaro.tennis.ground.AppContext;
import com.ixtaro.tennis.ground.R;
import com.ixtaro.tennis.ground.adapter.FiledAdapter;
import com.ixtaro.tennis.ground.common.BaseActivity;
import com.ixtaro.tennis.ground.dataresult.BaseData;
import com.ixtaro.tennis.ground.dataresult.BaseDataUtil;
import com.ixtaro.tennis.ground.dialog.LoadingDialog;
import com.ixtaro.tennis.ground.dialog.SelectDialog;
import com.ixtaro.tennis.ground.dialog.UI;
import com.ixtaro.tennis.ground.listener.onClickListener;
import com.ixtaro.tennis.ground.net.HttpUtilsOkGo;
import com.ixtaro.tennis.ground.sm.ControlDataSM;
import com.ixtaro.tennis.ground.utils.CommonUtil;
import com.ixtaro.tennis.ground.utils.IntentUtil;
import com.ixtaro.tennis.ground.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 场地管理
 */
@Deprecated
public class GroundControlActivity extends BaseActivity implements View.OnClickListener {

    private ImageView lock_img,lock_lightimg;
    private TextView groundName,fieldCount,lightCount,filedName,lightCode,lockCode,lockSumbit;
    private ImageView lock_quest,lock_lockquest,lightIV;
    private LinearLayout lightll,lockll;
    /**
     * Index into mControlDataSM.fieldList for the field being shown and controlled; updateUI
     * resets it to 0 when a reload returns too few fields.
     */
    private int selectIndex = 0;
    private LoadingDialog dialog;
    /**
     * Stays null until getDetail first succeeds, and onClick bails out while it is null.
     */
    private ControlDataSM mControlDataSM;
    private FiledAdapter<ControlDataSM.FieldListBean> mAdapter;
    /**
     * Seconds left on the unlock countdown; set back to 10 once it reaches 0 so the next unlock
     * starts fresh.
     */
    private int second = 10;
    /**
     * Message 0 is one countdown tick and message 1 is a full reload. The no-argument Handler
     * binds to the looper of the thread that builds the activity, so both run on the UI thread.
     */
    private Handler timerHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    // Trace: lockSumbit posts the first tick at once, so second goes 10 to 9 and
                    // shows "9s". Each later tick comes one second apart, and the tick that
                    // reaches 0 restores the label and re-enables the button about nine seconds
                    // after the unlock.
                    second--;
                    lockSumbit.setText(second+"s");
                    lockSumbit.setTextColor(ContextCompat.getColor(ctx, R.color.bt_encor));
                    lockSumbit.setBackgroundResource(R.drawable.oval_line_gray);
                    if(second <= 0){
                        second = 10;
                        lockSumbit.setTextColor(ContextCompat.getColor(ctx, R.color.dialog_tv));
                        lockSumbit.setBackgroundResource(R.drawable.oval_line_blue);
                        lockSumbit.setText("开锁");
                        lockSumbit.setEnabled(true);
                    }else{
                        lockSumbit.setEnabled(false);
                        timerHandler.sendEmptyMessageDelayed(0, 1000);
                    }
                    break;
                case 1:
                    // Sent by lightSumbit two seconds after a successful lamp command so the panel
                    // shows the status reported by the server.
                    getDetail();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groundcontrol);
        findViewId();
        // initView must run before getDetail, because getDetail calls dialog.isShowing() on the
        // dialog that initView creates.
        initView();
        getDetail();
    }

    private void findViewId(){
        setBack();
        setTopTitle("智能灯锁");
        // This icon's clicks go through onClick like the other buttons, so it is also ignored
        // until data has loaded.
        setTopRightIV(R.drawable.icon_help_white).setOnClickListener(this);
        lock_img = findViewById(R.id.lock_img);
        groundName = findViewById(R.id.groundName);
        fieldCount = findViewById(R.id.fieldCount);
        lightCount = findViewById(R.id.lightCount);
        filedName = findViewById(R.id.filedName);
        lock_lightimg = findViewById(R.id.lock_lightimg);
        lock_quest = findViewById(R.id.lock_quest);
        lock_lockquest = findViewById(R.id.lock_lockquest);
        lightIV = findViewById(R.id.lightIV);
        lightCode = findViewById(R.id.lightCode);
        lockCode = findViewById(R.id.lockCode);
        lockSumbit = findViewById(R.id.lockSumbit);
        lightll = findViewById(R.id.lightll);
        lockll = findViewById(R.id.lockll);

        lockSumbit.setOnClickListener(this);
        lightIV.setOnClickListener(this);
        findViewById(R.id.selectll).setOnClickListener(this);
    }

    private void initView(){
        dialog = UI.getLoadingDialog(ctx);
    }

    @Override
    public void onClick(View v) {
        // These guards apply to every button, and they also keep the fieldList.get(selectIndex)
        // calls below from running on a missing or empty list.
        if(mControlDataSM == null) return;
        if (mControlDataSM.fieldList.size() == 0) return;
        switch (v.getId()){
            case R.id.lightIV:{
                // The lamp toggles against its last loaded status: "0" sends "1" and "1" sends
                // "0". A "-1" field has no lamp, and any other value, such as "2", only shows an
                // error toast.
                if ("0".equals(mControlDataSM.fieldList.get(selectIndex).lampStatus)){
                    lightSumbit("1");
                    return;
                }else if ("1".equals(mControlDataSM.fieldList.get(selectIndex).lampStatus)){
                    lightSumbit("0");
                    return;
                }else if ("-1".equals(mControlDataSM.fieldList.get(selectIndex).lampStatus)){
                    UI.showIToast(ctx,"该片次没有灯");
                    return;
                }else {
                    UI.showIToast(ctx,"灯的状态异常");
                    return;
                }
            }
            case R.id.lockSumbit:{
                lockSumbit();
                break;
            }
            case R.id.selectll:{
                // With a single field there is nothing to choose, so no dialog opens.
                if(mControlDataSM.fieldList.size() == 1){
                    UI.showIToast(ctx,"该场地只有一个片次");
                    return;
                }
                mAdapter = new FiledAdapter<>(ctx, -1, mControlDataSM.fieldList);
                new SelectDialog(ctx).show("选择片次", true, mAdapter, new onClickListener() {
                    @Override
                    public void onBack(int which, int position, Object o) {
                        // Picking the field already shown does nothing; any other pick reloads the
                        // whole stadium, and updateUI then shows the new index.
                        if(selectIndex == position) return;
                        selectIndex = position;
                        getDetail();
                    }
                });
                break;
            }
            case R.id.tb_riv: {
                IntentUtil.startActivity(ctx, HelpControlActivity.class);
                break;
            }
        }
    }

    /**更新UI**/
    private void updateUI(ControlDataSM bean){
        if (bean == null) return;
        mControlDataSM = bean;
        // openCount is parsed to an int, and any value above zero switches the header image to the
        // lit version.
        if(StringUtil.string2int(bean.openCount) > 0){
            lock_img.setImageResource(R.drawable.lock_onfield);
        }else{
            lock_img.setImageResource(R.drawable.lock_offfield);
        }
        groundName.setText(bean.stadiumName);
        fieldCount.setText(bean.count);
        lightCount.setText(bean.openCount);
        // If a reload returns fewer fields than selectIndex needs, the first field is shown; with
        // no field at all the device panel keeps its contents.
        if(bean.fieldList.size() <= selectIndex) selectIndex = 0;
        // After the reset this only triggers when fieldList is empty, since index 0 is valid for
        // any non-empty list.
        if(bean.fieldList.size() <= selectIndex) return;
        updateDev(selectIndex);
    }

    /**更新设备信息**/
    private void updateDev(int index){
        // Callers make sure index is within fieldList before calling.
        ControlDataSM.FieldListBean fieldBean = mControlDataSM.fieldList.get(index);
        //设备码
        lightCode.setText(fieldBean.did);
        lockCode.setText(fieldBean.did);
        //名字
        filedName.setText(fieldBean.fieldName);
        //0关 1开 2异常 -1没有
        lightll.setVisibility(View.VISIBLE);
        lock_lockquest.setVisibility(View.GONE);
        lock_quest.setVisibility(View.GONE);
        lightIV.setSelected(false);
        lock_lightimg.setSelected(false);
        // "1" selects both lamp images and uses the lit background; "2" keeps the plain background
        // and shows the lamp warning icon. Any other value, "-1" included, hides the lamp panel.
        if("0".equals(fieldBean.lampStatus)){
            lightll.setBackgroundResource(R.drawable.conner_write);
        }else if("1".equals(fieldBean.lampStatus)){
            lightIV.setSelected(true);
            lock_lightimg.setSelected(true);
            lightll.setBackgroundResource(R.drawable.bg_light);
        }else if("2".equals(fieldBean.lampStatus)){
            lightll.setBackgroundResource(R.drawable.conner_write);
            lock_quest.setVisibility(View.VISIBLE);
        }else{
            lightll.setVisibility(View.GONE);
        }
        //2异常 -1没有
        lockll.setVisibility(View.VISIBLE);
        // The lock only changes for "2", which shows its warning icon, and "-1", which hides its
        // panel; other values leave the panel plain.
        if("2".equals(fieldBean.lockStatus)){
            lock_lockquest.setVisibility(View.VISIBLE);
        }else if("-1".equals(fieldBean.lockStatus)){
            lockll.setVisibility(View.GONE);
        }
    }

    /**获取智能锁信息详情**/
    private void getDetail(){
        JSONObject params = new JSONObject();
        // The same request shape is used by all three calls: datas is the JSON text, and sign is
        // computed from datas together with the method name.
        params.put("stadiumId", App.getInstance().getUserBean().stadiumId);
        params.put("userId", App.getInstance().getUserBean().userid);
        String datas = params.toJSONString();
        Map<String,String> map = new HashMap<>();
        map.put("method", "getOperateDeviceInfo");
        map.put("datas", datas);
        map.put("sign", CommonUtil.sign(datas, "getOperateDeviceInfo"));
        // All requests share one dialog; it is shown only if not already showing, and it is
        // dismissed in onAfter.
        if(!dialog.isShowing()){
            dialog.show();
        }
        HttpUtilsOkGo.requestPostForOkGo(ctx, ctx, AppContext.URL, map, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try{
                    // result_code "0" means success, and any other code shows the server's
                    // result_msg. Parsing or UI errors are caught and shown as a generic
                    // data-error toast.
                    BaseData baseData = BaseDataUtil.getDataObject(s, ControlDataSM.class);
                    if("0".equals(baseData.result_code)){
                        updateUI((ControlDataSM) baseData.result_data);
                    }else{
                        UI.showIToast(ctx, baseData.result_msg);
                    }
                }catch (Exception e){
                    UI.showIToast(ctx,"数据异常");
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // onAfter runs once the request has finished, so the dialog is dismissed whether
                // the request succeeded or failed.
                if(dialog.isShowing()) dialog.dismiss();
            }
        });
    }

    /**智能锁开锁**/
    private void lockSumbit(){
        JSONObject params = new JSONObject();
        params.put("fieldId", mControlDataSM.fieldList.get(selectIndex).fieldId);
        params.put("userId", App.getInstance().getUserBean().userid);
        // This lock request sends deviceType "0", while lightSumbit sends "1" for the lamp.
        params.put("deviceType", "0");
        params.put("operateType", "1");
        String datas = params.toJSONString();
        Map<String,String> map = new HashMap<>();
        map.put("method", "operateDevice");
        map.put("datas", datas);
        map.put("sign", CommonUtil.sign(datas, "operateDevice"));
        if(!dialog.isShowing()){
            dialog.show();
        }
        HttpUtilsOkGo.requestPostForOkGo(ctx, ctx, AppContext.URL, map, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try{
                    BaseData baseData = BaseDataUtil.getDataNull(s);
                    if("0".equals(baseData.result_code)){
                        // A successful unlock clears the lock warning and starts the button
                        // countdown, while a failure shows the warning icon.
                        lock_lockquest.setVisibility(View.GONE);
                        timerHandler.sendEmptyMessage(0);
                        UI.showIToast(ctx,baseData.result_msg);
                    }else{
                        lock_lockquest.setVisibility(View.VISIBLE);
                        UI.showIToast(ctx,baseData.result_msg);
                    }
                }catch (Exception e){
                    UI.showIToast(ctx,"数据异常");
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                if(dialog.isShowing()) dialog.dismiss();
            }
        });
    }

    /**智能灯开关**/
    private void lightSumbit(final String operateType){
        JSONObject params = new JSONObject();
        params.put("fieldId", mControlDataSM.fieldList.get(selectIndex).fieldId);
        params.put("userId", App.getInstance().getUserBean().userid);
        params.put("deviceType", "1");
        // operateType is the target state chosen in onClick, the opposite of the lamp's loaded
        // status.
        params.put("operateType", operateType);
        String datas = params.toJSONString();
        Map<String,String> map = new HashMap<>();
        map.put("method", "operateDevice");
        map.put("datas", datas);
        map.put("sign", CommonUtil.sign(datas, "operateDevice"));
        if(!dialog.isShowing()){
            dialog.show();
        }
        HttpUtilsOkGo.requestPostForOkGo(ctx, ctx, AppContext.URL, map, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try{
                    BaseData baseData = BaseDataUtil.getDataNull(s);
                    if("0".equals(baseData.result_code)){
                        // The lamp icon is not flipped here; it only changes after the delayed
                        // reload brings back the server's status.
                        lock_quest.setVisibility(View.GONE);
                        UI.showIToast(ctx,baseData.result_msg);
                        timerHandler.sendEmptyMessageDelayed(1, 2000);
                    }else{
                        // A rejected lamp command shows the lamp warning icon until the next
                        // updateDev resets it.
                        lock_quest.setVisibility(View.VISIBLE);
                        UI.showIToast(ctx,baseData.result_msg);
                    }
                }catch (Exception e){
                    UI.showIToast(ctx,"数据异常");
                    e.printStackTrace();
                }

            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                if(dialog.isShowing()) dialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(dialog.isShowing()) dialog.dismiss();
        // Any pending countdown tick or reload is removed so none of them runs after the activity
        // has been destroyed.
        timerHandler.removeMessages(0);
        timerHandler.removeMessages(1);
        timerHandler = null;
    }
}
