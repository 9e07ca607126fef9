/*
 * Lets staff type a six-digit code and turns it, in up to two server calls, into a course check-in
 * or a stadium order confirmation. getData sends the code as apiGetQrcode, and the returned
 * targettype picks the next step: 3 calls getCheckQrcode and 5 calls getCheckStadium with the
 * returned targetid. Each request body is a JSON object signed into a sorted map by SignUtils and
 * posted through HttpUtilsOkGo. A first check-in or a matching order opens the next screen and
 * finishes this one. Every other outcome shows a toast.
 */
package com.ixtaro.tennis.ground.activity.sign;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.ixtaro.tennis.ground.App;
import com.ixtaro.tennis.ground.AppContext;
import com.ixtaro.tennis.ground.R;
import com.ixtaro.tennis.ground.activity.OrderConfirmActivity;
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
import com.ixtaro.tennis.ground.view.PowerfulEditText;

import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 课程输入验证码
 */
public class CourseInputNumActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Code input field. getData reads its text each time a lookup is sent.
	 */
	private PowerfulEditText numET;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_courseinputnum);
		initView();
	}

	private void initView() {
		setBack();
		// The top-right 确定 button sends the code by hand, including a code shorter than six
		// characters.
		setTopRightTitle("确定").setOnClickListener(this);
		numET = (PowerfulEditText) findViewById(R.id.numET);

		numET.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The lookup fires when the field reaches exactly six characters, as in "12345" to
				// "123456". Typing a seventh character does not send, and deleting back from seven
				// to six sends again.
				if (numET.length() == 6) {
					getData();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tb_rtv:
			getData();
			break;
		default:
			break;
		}
	}

	private void getData() {
		// Cancels earlier requests tagged with ctx, so an automatic send followed by a tap on 确定
		// does not leave two replies pending.
		OkGo.getInstance().cancelTag(ctx);
		JSONObject json = new JSONObject();
		json.put("method", "apiGetQrcode");
		// The code is trimmed, so leading and trailing spaces are not sent.
		json.put("code", numET.getText().toString().trim());
		json.put("uuid", "");
		json.put("type", "1");
		SortedMap<String, String> sortedMap = 	SignUtils.sortedMapSign(json);

		HttpUtilsOkGo.requestPostForOkGo(ctx, ctx, AppContext.QRCODEINFO, JSONUtil.getJsonString(sortedMap), new StringDialogCallback(ctx, false) {

			@Override
			public void onSuccess(String s, Call call, Response response) {
				try {
					BaseData data = BaseDataUtil.getDataObject(s, JSONObject.class);
					// The reply must have a "0" result_code and a non-null result_data. Any other
					// reply shows the server's result_msg.
					if ("0".equals(data.result_code) && data.result_data!=null) {
						int targettype=((JSONObject) data.result_data).getIntValue("targettype");
						int targetid=((JSONObject) data.result_data).getIntValue("targetid");
						// For example, targettype 5 with targetid 42 looks up order 42. Types
						// other than 3 and 5 only show a toast.
						if (targettype==3){
							getCheckQrcode(targetid);
						}else if (targettype==5){
							getCheckStadium(targetid);
						}else {
							ToastUtils.show(ctx, "暂不支持该类型");
						}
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
    /**
     * Checks in to course record targetid. The logged-in user's custId and stadiumId are sent as
     * operateuser and stadiumid.
     */
    private void getCheckQrcode(final int targetid) {
		JSONObject json = new JSONObject();
		json.put("operateuser", App.getInstance().getUserBean().custId);
		json.put("stadiumid", App.getInstance().getUserBean().stadiumId);
		json.put("epID", ""+targetid);
		json.put("method", "apiSetTrainCheckIn");
		SortedMap<String, String> sortedMap = 	SignUtils.sortedMapSign(json);
		HttpUtilsOkGo.requestPostForOkGo(ctx, ctx, AppContext.QRCODECHECK, JSONUtil.getJsonString(sortedMap), new StringDialogCallback(ctx, false) {

			@Override
			public void onSuccess(String s, Call call, Response response) {
				try {
					BaseData data = BaseDataUtil.getDataObject(s, JSONObject.class);
					if ("0".equals(data.result_code) && data.result_data!=null) {
						String createtime=((JSONObject) data.result_data).getString("createtime");
						String trainName=((JSONObject) data.result_data).getString("trainName");
						int count=((JSONObject) data.result_data).getIntValue("count");
						String attendeid=((JSONObject) data.result_data).getString("attendeid");
						String repeatcheck=((JSONObject) data.result_data).getString("repeatcheck");
						// A repeatcheck of "0" is a first check-in, and count is passed as a
						// string to CourseQRCodeActivity for display. A value of "1" means the
						// same course was checked too recently, and any other value shows
						// result_msg.
						if ("0".equals(repeatcheck)){//非重复验证
							Bundle bundle=new Bundle();
							bundle.putString("trainName",trainName);
							bundle.putString("count",""+count);
							IntentUtil.startActivity(ctx,CourseQRCodeActivity.class,bundle);
							// This input screen closes once the result screen has been started.
							finish();
						}else if ("1".equals(repeatcheck)){//重复验证
							UI.showIToast(ctx, "当前课程验劵间隔较短，请稍候再尝试验证");
						}else {
							UI.showIToast(ctx, data.result_msg);
						}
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
	/**
	 * Fetches order targetid through normalOrderDetail. OrderConfirmActivity opens only when the
	 * order's stadiumId equals the user's and its status is "1".
	 */
	private void getCheckStadium(final int targetid) {
		JSONObject json = new JSONObject();
		json.put("orderId", targetid);
		json.put("method", "normalOrderDetail");
		SortedMap<String, String> sortedMap = 	SignUtils.sortedMapSign(json);
		HttpUtilsOkGo.requestPostForOkGo(ctx, ctx, AppContext.ORDERLIST, JSONUtil.getJsonString(sortedMap), new StringDialogCallback(ctx) {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				try {
					//订单详情
					BaseData data = BaseDataUtil.getDataObject(s, OrdernormalDetailSM.class);
					// result_data is not null-checked here. A null result, stadiumId or status
					// makes the comparison below throw, and the catch turns that into the
					// data-error toast.
					if ("0".equals(data.result_code)) {
						OrdernormalDetailSM sm = (OrdernormalDetailSM) data.result_data;
						// Both conditions must hold. For example, an order from this stadium with
						// status "2" falls to the else branch.
						if (sm.stadiumId.equals(App.getInstance().getUserBean().stadiumId) && sm.status.equals("1")){
							Bundle bundle=new Bundle();
							bundle.putString("orderId",String.valueOf(targetid));
							bundle.putString("stadiumName",sm.staiumName);
							IntentUtil.startActivity(ctx, OrderConfirmActivity.class,bundle);
							finish();
						} else {
							// Another stadium's order starts the message as "请出示当前场馆二维码".
							// A status other than "1" replaces it.
							String msg=!sm.stadiumId.equals(App.getInstance().getUserBean().stadiumId)
									? "请出示当前场馆二维码" : "";
							if (!sm.status.equals("1")){
								msg="当前订单状态不支持验券";
							}
							UI.showIToast(ctx, msg);
						}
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
