/*
 * Checks Android runtime permissions before an action and reports the outcome through a callback.
 * An empty permission list, or an API level below M, counts as granted at once. If any permission
 * is missing, an explanation dialog is shown first: its cancel button reports onPermissionCancel,
 * and its confirm button starts the system request through RxPermissions and reports the result
 * through onPermissionGranted. Each path calls the callback exactly once, and a request only
 * happens after the user confirms.
 */
package com.ixtaro.tennis.ground.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.ixtaro.tennis.ground.R;
import com.ixtaro.tennis.ground.utils.ToastUtils;
import com.tbruyelle.rxpermissions.RxPermissions;

import rx.functions.Action1;

public class CheckPermissionUtils {
    private static final String TAG = "emdd--CheckPermissionUtils";

    /**
     * 回调接口
     */
    public interface CheckPermissionCallback {
        /**
         * Receives true when every permission is held or has just been granted, and false when the
         * system request was denied.
         */
        void onPermissionGranted(boolean granted);
        /**
         * Called only when the user presses the cancel button of the explanation dialog.
         */
        void onPermissionCancel();
    }

    /**
     * 检查权限
     * @param title 提示的标题
     * @param remindMsg 提示的信息：为什么要权限
     * @param noPermisssionRemindMsg 没有修改权限导致不做后续操作
     */
    public static void checkPermission(final Context ctx, String title,
                                       String remindMsg, String noPermisssionRemindMsg, CheckPermissionCallback checkPermissionCallback, final String... permissions) {
        // Unlike the other branches, the callback is used here without a null check, so it must be
        // non-null when no permissions are passed.
        if (permissions == null || permissions.length == 0) {
            checkPermissionCallback.onPermissionGranted(true);
            return;
        }

        // Below API level M (23), permissions are granted at install time, so no runtime check is
        // needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.i(TAG, "Build.VERSION.SDK_INT < Build.VERSION_CODES.M");
            if (checkPermissionCallback != null) {
                checkPermissionCallback.onPermissionGranted(true);
            }
            return;
        }
        // 检查是否所有权限都已授予
        boolean hasAllPermission = true;
        // Stops at the first permission not granted; one missing permission is enough to show the
        // dialog.
        for (String permission : permissions) {
            if(ActivityCompat.checkSelfPermission(ctx, permission) != PackageManager.PERMISSION_GRANTED) {
                hasAllPermission = false;
                break;
            }
        }
        if(!hasAllPermission){
            //若存在未授权的权限，则申请权限
            final NormalDialog dialog = new NormalDialog(ctx);
            // A null or empty title falls back to a fixed default text, and the button labels are
            // set in left-to-right order as cancel and confirm.
            dialog.isTitleShow(true)
                    .title(TextUtils.isEmpty(title) ? "温馨提示" : title)
                    .titleTextSize(16)
                    .content(remindMsg)
                    .contentGravity(Gravity.CENTER)
                    .showAnim(new ZoomInEnter())
                    .dismissAnim(new ZoomOutExit())
                    .contentTextSize(14)
                    .btnText("取消", "确定")
                    .btnTextColor(ContextCompat.getColor(ctx, R.color.tv_blue),
                            ContextCompat.getColor(ctx, R.color.tv_blue))
                    .widthScale(0.8f)
                    .show();
            // With both outside touch and back disabled, the user must press one of the two
            // buttons, so the dialog cannot close without a callback.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            // The two listeners match the btnText order: the first handles the left cancel button,
            // the second handles the right confirm button.
            dialog.setOnBtnClickL(new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            // A toast with the "no permission" message is shown before
                            // onPermissionCancel, so callers do not need to show their own.
                            ToastUtils.show(ctx, noPermisssionRemindMsg);
                            if (checkPermissionCallback != null) {
                                checkPermissionCallback.onPermissionCancel();
                            }
                        }
                    },
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            // RxPermissions emits a single Boolean that is true only if every
                            // requested permission was granted.
                            RxPermissions.getInstance(ctx).request(permissions)
                                    .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean granted) {
                                    // A denial shows the same toast as cancel, and
                                    // onPermissionGranted(false) is still delivered below.
                                    if (!granted) {
                                        ToastUtils.show(ctx, noPermisssionRemindMsg);
                                    }

                                    if (checkPermissionCallback != null) {
                                        checkPermissionCallback.onPermissionGranted(granted);
                                    }
                                }
                            }); // 申请权限

                        }
                    });
        }else{
            //若全部权限都已经被授权，则进行下一步操作
            if (checkPermissionCallback != null) {
                // Everything is already granted, so no dialog is shown and the result comes
                // straight back as true.
                checkPermissionCallback.onPermissionGranted(true);
            }
        }
    }
}
