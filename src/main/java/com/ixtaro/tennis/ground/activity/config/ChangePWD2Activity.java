/*
 * Lets a signed-in user change their password. submit checks the three fields locally, then posts
 * an updateUserPwd request carrying both passwords hashed and the stored login name. The reply is
 * parsed into a result code: "0" means success and closes the screen, and any other code shows the
 * server's message.
 */
package com.ixtaro.tennis.ground.activity.config;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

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
import com.ixtaro.tennis.ground.net.HttpUtilsOkGo;
import com.ixtaro.tennis.ground.utils.MD5Util;
import com.ixtaro.tennis.ground.utils.SignUtils;
import com.ixtaro.tennis.ground.utils.ToastUtils;

import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 修改密码2
 */
public class ChangePWD2Activity extends BaseActivity implements View.OnClickListener {
    private EditText et_pwd, et_npwd1, et_npwd2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepwd2);
        initView();
    }

    private void initView() {
        setBack();
        setTopTitle("修改密码");
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_npwd1 = (EditText) findViewById(R.id.et_npwd1);
        et_npwd2 = (EditText) findViewById(R.id.et_npwd2);
        findViewById(R.id.sumbitBt).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sumbitBt://提交
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure: old password present, new password
     * present, new differs from old, and confirmation matches new. Each value is trimmed first, so
     * "abc " and "abc" count as the same password.
     */
    private void submit() {
        String pwd = et_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.show(ctx, "请输入原密码");
            return;
        }
        String npwd = et_npwd1.getText().toString().trim();
        if (TextUtils.isEmpty(npwd)) {
            ToastUtils.show(ctx, "请输入新密码");
            return;
        }
        if (npwd.equals(pwd)) {
            ToastUtils.show(ctx, "新密码不能和原密码相同");
            return;
        }
        if (!npwd.equals(et_npwd2.getText().toString().trim())) {
            ToastUtils.show(ctx, "两次输入的密码不一致");
            return;
        }

        // Both passwords are sent only as MD5Util hashes, and the account comes from the logged-in
        // user rather than from any field on this screen.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("method", "updateUserPwd");
        jsonObject.put("oldPwd", MD5Util.GetMD5Code(pwd, true));
        jsonObject.put("newPwd", MD5Util.GetMD5Code(npwd, true));
        jsonObject.put("account", App.getInstance().getUserBean().loginname);
        // SignUtils.sortedMapSign builds the key-ordered parameter map that is serialised to JSON
        // as the POST body.
        SortedMap<String, String> params = SignUtils.sortedMapSign(jsonObject);

        HttpUtilsOkGo.requestPostForOkGo(ctx, ctx, AppContext.LOGIN, JSONUtil.getJsonString(params), new StringDialogCallback(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // getDataNull parses only the envelope, since this call needs no result data.
                    // A parse failure lands in the catch and shows a generic data-error toast.
                    BaseData baseData = BaseDataUtil.getDataNull(s);
                    if ("0".equals(baseData.result_code)) {
                        UI.showIToast(ctx, "修改成功");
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
