/*
 * Signs a user in. submit checks the account, the password and the privacy-agreement checkbox,
 * then posts a login request with the password hashed and lowercased. On a "0" result the returned
 * UserBean is stored on the App singleton, the account name is saved for pre-filling this screen
 * and the forgot-password screen, and a canMainRefresh flag is set. The screen then closes, first
 * opening MainActivity when it was launched with a "from" extra.
 */
package com.ixtaro.tennis.ground.activity.config;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.ground.App;
import com.ixtaro.tennis.ground.AppContext;
import com.ixtaro.tennis.ground.R;
import com.ixtaro.tennis.ground.activity.MainActivity;
import com.ixtaro.tennis.ground.activity.WebActivity;
import com.ixtaro.tennis.ground.common.BaseActivity;
import com.ixtaro.tennis.ground.dataresult.BaseData;
import com.ixtaro.tennis.ground.dataresult.BaseDataUtil;
import com.ixtaro.tennis.ground.dataresult.JSONUtil;
import com.ixtaro.tennis.ground.dataresult.StringDialogCallback;
import com.ixtaro.tennis.ground.dialog.UI;
import com.ixtaro.tennis.ground.listener.GroundSalesOperateListener;
import com.ixtaro.tennis.ground.net.HttpUtilsOkGo;
import com.ixtaro.tennis.ground.sm.UserBean;
import com.ixtaro.tennis.ground.utils.InputMethodUtil;
import com.ixtaro.tennis.ground.utils.IntentUtil;
import com.ixtaro.tennis.ground.utils.SPUtils;
import com.ixtaro.tennis.ground.utils.SignUtils;
import com.ixtaro.tennis.ground.view.PowerfulEditText;
import com.garrotor.api.utils.MD5Utils;

import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 登录2
 */
public class LoginActivity2 extends BaseActivity implements View.OnClickListener {
    private PowerfulEditText pet_account;
    private PowerfulEditText pet_pwd;
    private CheckBox cbAgreement;
    /**
     * Mirrors the checkbox and is updated by the checkbox's own click listener rather than read at
     * submit time. It starts false, so login is blocked until the user ticks the box.
     */
    private boolean agreementChecked = false;
    /**
     * True when the launching intent carries a "from" extra. Such a launch gets no back button and
     * goes on to MainActivity after login instead of just returning.
     */
    private boolean isFirst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login2);
        isFirst = getIntent().hasExtra("from");
        initView();
        init();
    }

    private void init() {
        if (!isFirst)
            setBack();

        setTopTitle("韵动场馆");
        // The help text in the top bar shares this click handler and is handled under R.id.tb_rtv
        // below.
        setTopRightTitle("帮助").setOnClickListener(this);
        pet_account.setText(SPUtils.getInstance(ctx).getString("login_account", ""));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginBt://登录
                submit();
                break;
            case R.id.pwdBt://忘记密码
                IntentUtil.startActivity(ctx, ForgetPWDActivity.class);
                break;
            case R.id.tv_agreement2://隐私政策
                Bundle bundle = new Bundle();
                bundle.putString("url", AppContext.YDBPROTOCL2);
                bundle.putString("title", "隐私政策");
                IntentUtil.startActivity(ctx, WebActivity.class, bundle);
                break;
            case R.id.tb_rtv:
                // Confirming opens the dialler with the support number filled in. ACTION_DIAL only
                // pre-fills the number, and cancelling does nothing.
                UI.showOperateDialog(ctx, "温馨提示", "是否拨打电话给客服4000000000", "取消", "确定", new GroundSalesOperateListener() {
                    @Override
                    public void operate() {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                    @Override
                    public void cancel() {

                    }
                });
                break;
            default:
                break;
        }
    }

    private void initView() {
        pet_account = (PowerfulEditText) findViewById(R.id.pet_account);
        pet_pwd = (PowerfulEditText) findViewById(R.id.pet_pwd);
        cbAgreement = (CheckBox) findViewById(R.id.cb_agreement);
        findViewById(R.id.loginBt).setOnClickListener(this);
        findViewById(R.id.pwdBt).setOnClickListener(this);
        findViewById(R.id.tv_agreement2).setOnClickListener(this);
        cbAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreementChecked = cbAgreement.isChecked();
            }
        });
    }

    private void submit() {
        InputMethodUtil.hideSoftInput(ctx);
        final String account = pet_account.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(LoginActivity2.this, "请输入账号", Toast.LENGTH_SHORT).show();
            return;
        }
        final String pwd = pet_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(LoginActivity2.this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // Checked last, so the empty-field messages take priority over the agreement reminder.
        if (!agreementChecked) {
            Toast.makeText(LoginActivity2.this, "请先阅读并同意隐私协议", Toast.LENGTH_SHORT).show();
            return;
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("method", "login");
        jsonObject.put("loginname", account);
        // The server receives only the MD5Utils hash, lowercased so its letters match whatever
        // case ecode produces.
        jsonObject.put("password", MD5Utils.ecode(pwd).toLowerCase());
        SortedMap<String, String> params = SignUtils.sortedMapSign(jsonObject);

        HttpUtilsOkGo.requestPostForOkGo(ctx, ctx, AppContext.LOGIN, JSONUtil.getJsonString(params), new StringDialogCallback(this) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // Parses result_data into a UserBean. A parse error reaches the catch and
                    // shows a generic data-error toast.
                    BaseData baseData = BaseDataUtil.getDataObject(s, UserBean.class);
                    if ("0".equals(baseData.result_code)) {
                        // The trimmed account is saved only on success, so a failed attempt does
                        // not replace the name pre-filled next time.
                        SPUtils.getInstance(ctx).putString("login_account", account);
                        UI.showIToast(ctx, "登录成功");
                        App.getInstance().setUserBean(((UserBean) baseData.result_data));
                        SPUtils.getInstance(ctx).putBoolean("canMainRefresh", true);
                        // Only a launch with the "from" extra opens MainActivity. Otherwise
                        // finishing returns to whatever screen opened login.
                        if (isFirst) {
                            IntentUtil.startActivity(ctx, MainActivity.class);
                        }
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
}
