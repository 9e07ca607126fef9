package com.ixtaro.tennis.ground.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.ground.App;
import com.ixtaro.tennis.ground.AppContext;
import com.ixtaro.tennis.ground.R;
import com.ixtaro.tennis.ground.activity.sign.CourseInputNumActivity;
import com.ixtaro.tennis.ground.activity.sign.CourseQRCodeActivity;
import com.ixtaro.tennis.ground.common.BaseActivity;
import com.ixtaro.tennis.ground.dataresult.BaseData;
import com.ixtaro.tennis.ground.dataresult.BaseDataUtil;
import com.ixtaro.tennis.ground.dataresult.JSONUtil;
import com.ixtaro.tennis.ground.dataresult.StringDialogCallback;
import com.ixtaro.tennis.ground.dialog.UI;
import com.ixtaro.tennis.ground.net.HttpUtilsOkGo;
import com.ixtaro.tennis.ground.sm.OrdernormalDetailSM;
import com.ixtaro.tennis.ground.utils.IntentUtil;
import com.ixtaro.tennis.ground.utils.SignUtils;
import com.ixtaro.tennis.ground.utils.ToastUtils;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 扫描二维码
 */
public class ScanQRcodeActivity extends BaseActivity implements View.OnClickListener{

    public static final String TAG = "ScanQRcodeActivity";

    /**
     * Hosts the camera preview; decoded results reach analyzeCallback, which initView attaches to
     * it.
     */
    private CaptureFragment captureFragment; //二维码扫描

    private ImageView flashIV;

    /**
     * Holds the last order detail loaded by getCheckStadium.
     */
    private OrdernormalDetailSM ordernormalDetailSM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, which is why it comes
        // first; Android rejects the request once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_qrcode);
        initView();
    }

    private void initView(){
        setBack();
        // Tapping flashIV goes to manual number entry, as handled in onClick.
        flashIV = (ImageView) findViewById(R.id.flashIV);flashIV.setOnClickListener(this);
        /**
         * 二维码解析回调函数
         */
        captureFragment = new CaptureFragment();
        // The scanner is built with layout_camera as its view and then placed into
        // fl_my_container. Using replace keeps at most one scanner fragment in that container.
        CodeUtils.setFragmentArgs(captureFragment, R.layout.layout_camera);
        captureFragment.setAnalyzeCallback(analyzeCallback);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.flashIV://手动输入
                IntentUtil.startActivity(ctx,CourseInputNumActivity.class);
                // The scanner is finished so that pressing back from manual entry does not return
                // to it.
                finish();
                break;
        }
    }

    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            // After every decode, restart_preview is posted to the fragment's handler with a 2000
            // ms delay, so scanning resumes two seconds later. This happens before the format
            // checks, so rejected codes also restart the preview.
            Handler handler = captureFragment.getHandler();
            Message message = Message.obtain();
            message.what = R.id.restart_preview;
            handler.sendMessageDelayed(message, 2000);
            if(result.startsWith("http://")){
                Uri uri = Uri.parse(result);
                String uuid = uri.getQueryParameter("uuid");
                if(TextUtils.isEmpty(uuid)){
                    failed();
                }else {
                    getData(uuid);
                }
            }else{
                failed();
            }
        }
        @Override
        public void onAnalyzeFailed() {
            // A decode failure shows the same toast as a badly formatted code.
            failed();
        }
    };

    private void failed(){
        ToastUtils.show(ctx,"扫描失败，二维码格式有误");
    }

    /**
     * 校验二维码
     */
    private void getData(String uuid){
        JSONObject params = new JSONObject();
        params.put("method","apiGetQrcode");
        params.put("code","");
        params.put("uuid",uuid);
        params.put("type","2");
        // The params become a key-sorted map through SignUtils.sortedMapSign, and JSONUtil
        // serializes that map as the POST body. The same pattern is used by all three requests.
        SortedMap<String, String> mSorted = SignUtils.sortedMapSign(params);
        HttpUtilsOkGo.requestPostForOkGo(ctx, ctx, AppContext.QRCODEINFO, JSONUtil.getJsonString(mSorted),new StringDialogCallback(ctx,false) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<JSONObject> lData = BaseDataUtil.getDataObject(s, JSONObject.class);
                    String result_code = lData.result_code;
                    String result_msg = lData.result_msg;
                    // Success needs both result_code "0" and a non-null result_data; otherwise the
                    // server's result_msg is shown.
                    if ("0".equals(result_code) &&lData.result_data !=null) {
                        // fastjson's getIntValue returns 0 for a missing key, so a reply without
                        // targettype ends in the "unsupported type" toast.
                        int targettype = lData.result_data.getIntValue("targettype");
                        int targetid = lData.result_data.getIntValue("targetid");
                        if(targettype ==3){//课程
                            getCheckQrcode(targetid);
                        }else if(targettype ==5){//场馆
                            getCheckStadium(targetid);
                        }else{
                            ToastUtils.show(ctx,"暂不支持该类型");
                        }
                    }else {
                        UI.showIToast(ctx, result_msg);
                    }
                } catch (Exception e) {
                    UI.showIToast(ctx, "数据异常");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 课程签到
     */
    private void getCheckQrcode(final int targetid){
        JSONObject params = new JSONObject();
        // The operator and stadium ids come from the logged-in user held by App, and epID is the
        // target id sent as a string.
        params.put("operateuser", App.getInstance().getUserBean().custId);
        params.put("stadiumid",App.getInstance().getUserBean().stadiumId);
        params.put("epID", ""+targetid);
        params.put("method","apiSetTrainCheckIn");
        SortedMap<String, String> mSorted = SignUtils.sortedMapSign(params);
        HttpUtilsOkGo.requestPostForOkGo(ctx, ctx, AppContext.QRCODECHECK, JSONUtil.getJsonString(mSorted),new StringDialogCallback(ctx,false) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<JSONObject> lData = BaseDataUtil.getDataObject(s, JSONObject.class);
                    String result_code = lData.result_code;
                    String result_msg = lData.result_msg;
                    if ("0".equals(result_code) &&lData.result_data !=null) {
                        String createtime = lData.result_data.getString("createtime");
                        String trainName = lData.result_data.getString("trainName");
                        int count = lData.result_data.getIntValue("count");
                        String attendeid = lData.result_data.getString("attendeid");
                        // A repeatcheck of "0" opens the result screen, "1" reports that the
                        // checks are too close together, and any other value falls back to showing
                        // result_msg.
                        String repeatcheck = lData.result_data.getString("repeatcheck");//是否重复验证（0:不重复、1重复）
                        if("0".equals(repeatcheck)){//正常
                            Bundle bundle = new Bundle();
                            bundle.putString("trainName", trainName);
                            // count is passed on as a string, for example 3 becomes "3".
                            bundle.putString("count", "" + count);
                            IntentUtil.startActivity(ctx, CourseQRCodeActivity.class, bundle);
                            finish();
                        }else if("1".equals(repeatcheck)){
                            UI.showIToast(ctx, "当前课程验劵间隔较短，请稍候再尝试验证");
                        }else{
                            UI.showIToast(ctx, result_msg);
                        }
                    }else {
                        UI.showIToast(ctx, result_msg);
                    }
                } catch (Exception e) {
                    UI.showIToast(ctx, "数据异常");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 订单是否支持验证
     */
    private void getCheckStadium(final int targetid){
        JSONObject params = new JSONObject();
        // orderId is put as an int here, while epID in the course request is a string.
        params.put("orderId", targetid);
        params.put("method","normalOrderDetail");
        SortedMap<String, String> mSorted = SignUtils.sortedMapSign(params);
        HttpUtilsOkGo.requestPostForOkGo(ctx, ctx, AppContext.ORDERLIST, JSONUtil.getJsonString(mSorted),new StringDialogCallback(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<OrdernormalDetailSM> lData = BaseDataUtil.getDataObject(s, OrdernormalDetailSM.class);
                    String result_code = lData.result_code;
                    String result_msg = lData.result_msg;
                    // Only result_code is checked here. If result_data is null, the dereference
                    // below throws and the catch shows "数据异常".
                    if ("0".equals(result_code)) {
                        ordernormalDetailSM = lData.result_data;
                        // An order is accepted only when its stadiumId equals the logged-in user's
                        // stadiumId and its status is "1".
                        if(ordernormalDetailSM.stadiumId.equals(App.getInstance().getUserBean().stadiumId) && ordernormalDetailSM.status.equals("1")){
                            // The order-level nickName, mobile and headImg are copied onto each
                            // sonList entry of the stored ordernormalDetailSM. Only orderId and
                            // the stadium name go into the bundle.
                            for (int i = 0; i < ordernormalDetailSM.sonList.size(); i++) {
                                OrdernormalDetailSM.SonArrayBean bean = ordernormalDetailSM.sonList.get(i);
                                bean.nickName = ordernormalDetailSM.nickName;
                                bean.mobile = ordernormalDetailSM.mobile;
                                bean.headImg= ordernormalDetailSM.headImg;
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("orderId",String.valueOf(targetid));
                            // The field is read under its own name, staiumName.
                            bundle.putString("stadiumName",ordernormalDetailSM.staiumName);
                            IntentUtil.startActivity(ctx, OrderConfirmActivity.class,bundle);
                            finish();
                        }else{
                            String msg = "";
                            if(!ordernormalDetailSM.stadiumId.equals(App.getInstance().getUserBean().stadiumId)){
                                msg = "请出示当前场馆二维码";
                            }
                            // The status check runs second, so its message wins when both tests
                            // fail. Example: an order from another stadium with status "2" shows
                            // "当前订单状态不支持验券".
                            if(!ordernormalDetailSM.status.equals("1")){
                                msg = "当前订单状态不支持验券";
                            }
                            UI.showIToast(ctx, msg);
                        }
                    }else {
                        UI.showIToast(ctx, result_msg);
                    }
                } catch (Exception e) {
                    UI.showIToast(ctx, "数据异常");
                    e.printStackTrace();
                }
            }
        });
    }
}
