/*
 * Sends the main screen's slot requests to the server and hands back decoded results. Each public
 * method builds a JSON parameter object with a method name and slot fields; post then adds the
 * logged-in user's stadium and user ids, signs the whole map with SignUtils and sends it through
 * the OkGo helper with a dialog callback. The answer is parsed into BaseData of the asked type,
 * and on success the caller's listener runs inside that callback.
 */
package com.ixtaro.tennis.ground.viewmodel;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.ground.App;
import com.ixtaro.tennis.ground.AppContext;
import com.ixtaro.tennis.ground.dataresult.BaseData;
import com.ixtaro.tennis.ground.dataresult.BaseDataUtil;
import com.ixtaro.tennis.ground.dataresult.JSONUtil;
import com.ixtaro.tennis.ground.dataresult.StringDialogCallback;
import com.ixtaro.tennis.ground.dialog.UI;
import com.ixtaro.tennis.ground.listener.OnSuccessListener;
import com.ixtaro.tennis.ground.net.HttpUtilsOkGo;
import com.ixtaro.tennis.ground.sm.Res;
import com.ixtaro.tennis.ground.sm.SiteUnitSaleSM;
import com.ixtaro.tennis.ground.sm.order.FieldOrder;
import com.ixtaro.tennis.ground.utils.SignUtils;
import com.ixtaro.tennis.ground.vo.LockInfoVo;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The main screen's calls on slots: lock, lock info and booking info. Each listener hears only
 * code "0"; any other code shows result_msg.
 */
public class MainVM {

    /**
     * The activity is passed twice to the request helper and also owns the callback's dialog and
     * the toasts.
     */
    private Activity ctx;

    public MainVM(Activity ctx) {
        this.ctx = ctx;
    }

    /**
     * Locks the slots (time bucket ids, in the order given) with a remark; the listener gets the
     * server's message.
     */
    public void lockField(List<String> timebucketIds, String remark, final OnSuccessListener<Res> listener) {
        JSONObject params = new JSONObject();
        params.put("method", AppContext.SERVLET_SALES_STADIUM_SALES_LOCK.method);
        // The ids go as one JSON array text inside the parameters, e.g. ["12","13"], keeping the
        // given order.
        params.put("timebucketid", JSON.toJSONString(timebucketIds));
        params.put("remark", remark);
        // Only result_msg of the answer is passed on, wrapped in a new Res; the answer's data is
        // parsed as a plain JSONObject.
        post(AppContext.SERVLET_SALES_STADIUM_SALES_LOCK.url, params, JSONObject.class, data -> {
            Res res = new Res();
            res.msg = data.result_msg;
            listener.onOk(res);
        });
    }

    /**
     * What was stored when the slot was locked.
     */
    public void getLockInfo(String date, SiteUnitSaleSM slot, final OnSuccessListener<LockInfoVo> listener) {
        // The server method is named in the parameters, while the URL is the stadium sales
        // endpoint.
        JSONObject params = slotParams("getLockInfo", date, slot);
        post(AppContext.STADIUMSALES, params, LockInfoVo.class, data -> listener.onOk(data.result_data));
    }

    /**
     * The booking that holds the slot on that date.
     */
    public void getUserOrderInfoV2(String date, SiteUnitSaleSM slot, final OnSuccessListener<FieldOrder> listener) {
        JSONObject params = slotParams("apiGetStadiumOrdersByDate", date, slot);
        post(AppContext.API_HOME_ORDER_LIST_V2, params, FieldOrder.class, data -> listener.onOk(data.result_data));
    }

    /**
     * Both slot queries send these same five fields; only the method name and the URL differ.
     */
    private JSONObject slotParams(String method, String date, SiteUnitSaleSM slot) {
        JSONObject params = new JSONObject();
        params.put("method", method);
        params.put("date", date);
        params.put("fieldId", slot.fieldId);
        params.put("time", slot.time);
        params.put("timebucketid", slot.timebucketid);
        return params;
    }

    private <T> void post(String url, JSONObject params, final Class<T> type, final OnSuccessListener<BaseData<T>> onOk) {
        // A logged-in user is needed here; these two ids are put after the caller's fields, so
        // they replace any fields of the same name.
        params.put("stadiumId", App.getInstance().getUserBean().stadiumId);
        params.put("userId", App.getInstance().getUserBean().userid);
        // Signing comes after every field is in, so the sign covers all of them; the signed map is
        // sent as one JSON string.
        HttpUtilsOkGo.requestPostForOkGo(ctx, ctx, url, JSONUtil.getJsonString(SignUtils.sortedMapSign(params)),
                new StringDialogCallback(ctx) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            BaseData<T> data = BaseDataUtil.getDataObject(s, type);
                            // Only the code "0" counts as success; "0".equals also treats a
                            // missing code as failure.
                            if ("0".equals(data.result_code)) {
                                onOk.onOk(data);
                            } else {
                                UI.showIToast(ctx, data.result_msg);
                            }
                        } catch (Exception e) {
                            UI.showIToast(ctx, "数据异常");
                            e.printStackTrace();
                        }
                    }
                });
    }
}
