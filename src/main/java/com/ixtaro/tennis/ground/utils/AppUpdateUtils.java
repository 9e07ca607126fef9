package com.ixtaro.tennis.ground.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.ground.AppContext;
import com.ixtaro.tennis.ground.dataresult.BaseData;
import com.ixtaro.tennis.ground.dataresult.BaseDataUtil;
import com.ixtaro.tennis.ground.dataresult.JSONUtil;
import com.ixtaro.tennis.ground.net.HttpUtilsOkGo;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Asks the server for the current app version and, when it is newer than this app's versionName,
 * offers its download; the download opens in the browser.
 */
public class AppUpdateUtils {

    private Activity activity;
    private Context context;
    private boolean cancelable;

    /**
     * cancelable lets the back key close the update dialog.
     */
    public AppUpdateUtils(Activity activity, Context context, boolean cancelable) {
        this.activity = activity;
        this.context = context;
        this.cancelable = cancelable;
    }

    /**
     * showCurrent also tells "已是最新版本" when there is nothing newer; otherwise a current app
     * hears nothing, and so does a failed request.
     */
    public void updateVersion(final boolean showCurrent, final Activity dialogActivity) {
        JSONObject params = new JSONObject();
        params.put("method", "getAppVersion");
        HttpUtilsOkGo.requestPostForOkGo(activity, activity, AppContext.SYSTEMCOMM, JSONUtil.getJsonString(SignUtils.sortedMapSign(params)),
                new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            BaseData<JSONObject> data = BaseDataUtil.getDataObject(s, JSONObject.class);
                            if (!"0".equals(data.result_code)) return;
                            String versionName = data.result_data.getString("versionName");
                            String ownVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                            if (isNewer(versionName, ownVersion)) {
                                offerDownload(dialogActivity, versionName, data.result_data.getString("downloadUrl"));
                            } else if (showCurrent) {
                                ToastUtils.show(dialogActivity, "已是最新版本");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void offerDownload(final Activity dialogActivity, String versionName, final String downloadUrl) {
        new AlertDialog.Builder(dialogActivity)
                .setTitle("发现新版本")
                .setMessage("新版本 " + versionName + "，是否下载？")
                .setCancelable(cancelable)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) ->
                        dialogActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl))))
                .show();
    }

    /**
     * Compares dotted version numbers part by part ("1.10" is newer than "1.9").
     */
    private static boolean isNewer(String version, String ownVersion) {
        String[] a = version.split("\\.");
        String[] b = ownVersion.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? StringUtil.string2int(a[i]) : 0;
            int y = i < b.length ? StringUtil.string2int(b[i]) : 0;
            if (x != y) return x > y;
        }
        return false;
    }

    /**
     * The download opens in the browser, so no permission is asked and request 123 brings
     * nothing to do.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
