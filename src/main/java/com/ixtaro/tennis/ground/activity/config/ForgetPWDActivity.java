/*
 * Resets a forgotten password in three steps, shown one at a time. First the account name is
 * checked with the server, which returns the bound mobile number, and an SMS code is requested.
 * Next the user enters the code. Last, a new password is sent together with that code. setStep
 * switches the visible panel and colours the progress indicator, while mAccount, mobile and
 * checkCode carry each step's input to the later requests. A Timer drives a 60-second countdown on
 * the resend link and is stopped on destroy.
 */
package com.ixtaro.tennis.ground.activity.config;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.ground.AppContext;
import com.ixtaro.tennis.ground.R;
import com.ixtaro.tennis.ground.common.BaseActivity;
import com.ixtaro.tennis.ground.dataresult.BaseData;
import com.ixtaro.tennis.ground.dataresult.BaseDataUtil;
import com.ixtaro.tennis.ground.dataresult.JSONUtil;
import com.ixtaro.tennis.ground.dataresult.StringDialogCallback;
import com.ixtaro.tennis.ground.dialog.UI;
import com.ixtaro.tennis.ground.net.HttpUtilsOkGo;
import com.ixtaro.tennis.ground.utils.MD5Util;
import com.ixtaro.tennis.ground.utils.SPUtils;
import com.ixtaro.tennis.ground.utils.SignUtils;
import com.ixtaro.tennis.ground.utils.StringUtil;
import com.ixtaro.tennis.ground.utils.ToastUtils;
import com.ixtaro.tennis.ground.view.PowerfulEditText;

import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 忘记密码
 */
public class ForgetPWDActivity extends BaseActivity implements View.OnClickListener {
    private TextView item_step1, item_step2, tv_info, tv_getcode;
    private View item_stepline1, item_stepline2;
    private LinearLayout view_step1, view_step2, view_step3;
    private PowerfulEditText et_account1, et_account2, et_account3a, et_account3b;//账号，验证码，新密码,密码确认

    /**
     * Filled by submit0 and reused by updatePWD, so the account sent with the new password is the
     * one that passed the check.
     */
    private String mAccount = "";
    /**
     * Set only from the server's checkAccount reply. While it is empty, tapping the resend link
     * shows an error instead of requesting a code.
     */
    private String mobile = "";
    private String checkCode = "";
    private TimerTask mTimerTask;
    private Timer mTimer;
    /**
     * Seconds left in the resend countdown. It drops by one per tick and is reset to 60 when it
     * reaches zero.
     */
    private int mTime = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpwd);
        initView();
        init();
        // Starts on step 0 so that only the account panel is visible.
        setStep(0);
    }

    private void init() {
        setBack();
        setTopTitle("忘记密码");
        // Pre-fills the account with the name saved by the last successful login, stored under the
        // same login_account key.
        et_account1.setText(SPUtils.getInstance(ctx).getString("login_account", ""));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_button1://提交
                submit0();
                break;
            case R.id.bt_button2://验证码
                submit1();
                break;
            case R.id.bt_button3://修改密码
                submit2();
                break;
            case R.id.tv_getcode://获取短信验证码
                // Resending needs the mobile number from step one, so this guard covers a tap made
                // before the account check has succeeded.
                if (TextUtils.isEmpty(mobile)) {
                    ToastUtils.show(ctx, "手机号码获取失败");
                    return;
                }
                getVerCode(mobile);
                break;
            default:
                break;
        }
    }

    private void initView() {
        item_step1 = (TextView) findViewById(R.id.item_step1);
        item_stepline1 = findViewById(R.id.item_stepline1);
        item_step2 = (TextView) findViewById(R.id.item_step2);
        item_stepline2 = findViewById(R.id.item_stepline2);
        view_step1 = (LinearLayout) findViewById(R.id.view_step1);
        et_account1 = (PowerfulEditText) findViewById(R.id.et_account1);
        findViewById(R.id.bt_button1).setOnClickListener(this);
        view_step2 = (LinearLayout) findViewById(R.id.view_step2);
        tv_info = (TextView) findViewById(R.id.tv_info);
        tv_getcode = (TextView) findViewById(R.id.tv_getcode);
        et_account2 = (PowerfulEditText) findViewById(R.id.et_account2);
        tv_getcode.setOnClickListener(this);
        findViewById(R.id.bt_button2).setOnClickListener(this);
        view_step3 = (LinearLayout) findViewById(R.id.view_step3);
        et_account3a = (PowerfulEditText) findViewById(R.id.et_account3a);
        et_account3b = (PowerfulEditText) findViewById(R.id.et_account3b);
        findViewById(R.id.bt_button3).setOnClickListener(this);
    }

    /**
     * step is 0, 1 or 2, and each marker and line is highlighted once step passes it. For example,
     * step 1 selects item_step1, turns the first line green, leaves the second grey, and shows
     * only view_step2.
     */
    private void setStep(int step) {
        item_step1.setSelected(step > 0);
        item_step2.setSelected(step > 1);
        item_stepline1.setBackgroundColor(ContextCompat.getColor(ctx, step > 0 ? R.color.text_green : R.color.tv_gray));
        item_stepline2.setBackgroundColor(ContextCompat.getColor(ctx, step > 1 ? R.color.text_green : R.color.tv_gray));

        view_step1.setVisibility(step == 0 ? View.VISIBLE : View.GONE);
        view_step2.setVisibility(step == 1 ? View.VISIBLE : View.GONE);
        view_step3.setVisibility(step == 2 ? View.VISIBLE : View.GONE);

    }

    private void submit0() {
        mAccount = et_account1.getText().toString().trim();
        if (TextUtils.isEmpty(mAccount)) {
            ToastUtils.show(ctx, "请输入账号");
            return;
        }
        checkAccount(mAccount);
    }

    private void submit1() {
        String code = et_account2.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(ctx, "请输入验证码");
            return;
        }
        // The server checks the code with the new password; it never hands the code to this side.
        checkCode = code;
        setStep(2);
    }

    private void submit2() {
        String pwd = et_account3a.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.show(ctx, "请输入新密码");
            return;
        }
        // Because the input was already trimmed, a value like "  abc  " counts as 3 characters and
        // is rejected.
        if (pwd.trim().length() < 6) {
            ToastUtils.show(ctx, "密码至少为6位");
            return;
        }
        String pwd2 = et_account3b.getText().toString().trim();
        if (!pwd2.equals(pwd)) {
            ToastUtils.show(ctx, "密码输入不相同");
            return;
        }
        updatePWD(pwd2);
    }

    /**
     * type "1" is the account-lookup form of forgetPwd. updatePWD sends the same method with type
     * "2" to set the new password.
     */
    private void checkAccount(String account) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("method", "forgetPwd");
        jsonObject.put("account", account);
        jsonObject.put("type", "1");
        SortedMap<String, String> params = SignUtils.sortedMapSign(jsonObject);
        HttpUtilsOkGo.requestPostForOkGo(ctx, ctx, AppContext.LOGIN, JSONUtil.getJsonString(params), new StringDialogCallback(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData baseData = BaseDataUtil.getDataObject(s, JSONObject.class);
                    if ("0".equals(baseData.result_code)) {
                        // The reply's data object carries the bound mobile number. The code is
                        // requested at once, and step 1 shows a masked form of the number produced
                        // by StringUtil.hidePhone.
                        mobile = ((JSONObject) baseData.result_data).getString("mobile");
                        getVerCode(mobile);//获取验证码
                        setStep(1);
                        tv_info.setText(getString(R.string.config_str, StringUtil.hidePhone(mobile)));
                    } else {
                        UI.showIToast(ctx, baseData.result_msg);
                    }
                } catch (Exception e) {
                    UI.showIToast(ctx, "数据异常");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Asks the server to send an SMS code to the given number. Only a "0" result starts the
     * countdown, so a failed send leaves the resend link usable.
     */
    private void getVerCode(String mobile) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("method", "sendCheckCode");
        jsonObject.put("mobile", mobile);

        SortedMap<String, String> params = SignUtils.sortedMapSign(jsonObject);
        HttpUtilsOkGo.requestPostForOkGo(ctx, ctx, AppContext.LOGIN, JSONUtil.getJsonString(params), new StringDialogCallback(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData baseData = BaseDataUtil.getDataObject(s, JSONObject.class);
                    if ("0".equals(baseData.result_code)) {
                        startTimer();
                    } else {
                        UI.showIToast(ctx, baseData.result_msg);
                    }
                } catch (Exception e) {
                    UI.showIToast(ctx, "获取验证码失败!");
                    e.printStackTrace();
                }
            }
        });
    }

    private void updatePWD(String pwd) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("method", "forgetPwd");
        jsonObject.put("account", mAccount);
        jsonObject.put("type", "2");
        jsonObject.put("newPwd", MD5Util.GetMD5Code(pwd, true));
        // A wrong code is reported only now, through result_msg, after the user has already typed
        // the new password.
        jsonObject.put("checkCode", checkCode);
        SortedMap<String, String> params = SignUtils.sortedMapSign(jsonObject);
        HttpUtilsOkGo.requestPostForOkGo(ctx, ctx, AppContext.LOGIN, JSONUtil.getJsonString(params), new StringDialogCallback(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData baseData = BaseDataUtil.getDataNull(s);
                    if ("0".equals(baseData.result_code)) {
                        UI.showIToast(ctx, "密码修改成功");
                        finish();
                    } else {
                        UI.showIToast(ctx, baseData.result_msg);
                    }
                } catch (Exception e) {
                    UI.showIToast(ctx, "数据异常");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 开始计时
     */
    private void startTimer() {
        // The task and timer are created lazily. stopTimer clears both so the next start builds
        // fresh ones, because a cancelled Timer or TimerTask cannot be scheduled again.
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Timer runs on a background thread, so the change to mTime and every view
                    // update are posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTime--;
                            tv_getcode.setText(String.format("%s S", mTime));
                            tv_getcode.setEnabled(false);
                            // At zero the count goes back to 60 and the link is re-enabled before
                            // stopping, so the next send gets a full countdown. The 60th tick
                            // reaches 0 one minute after scheduling.
                            if (mTime <= 0) {
                                mTime = 60;
                                tv_getcode.setEnabled(true);
                                tv_getcode.setText("获取验证码");
                                stopTimer();
                            }
                        }
                    });
                }
            };
        }
        if (mTimer == null) {
            mTimer = new Timer();
        }
        // The first tick fires after 1000 ms and then every 1000 ms, so the label reads "59 S" one
        // second after the code is sent.
        mTimer.schedule(mTimerTask, 1000, 1000);
    }

    /**
     * 停止计时
     */
    private void stopTimer() {
        // Cancelling both and clearing the references lets startTimer recreate them. This does
        // nothing when no countdown is running, because each reference is null-checked.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so the Timer thread no longer posts updates to a destroyed activity.
        stopTimer();
    }
}
