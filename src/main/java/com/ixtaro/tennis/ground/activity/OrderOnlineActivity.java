/*
 * Shows the user's selected court slots for one date with their total price and monthly online
 * quota, then places an online order and pays it through Alipay. onCreate sorts the slots passed
 * in the intent, sends a pre-order request that decides whether the AI training option is offered,
 * and loads the quota, whose callback fills the screen. The submit button checks the quota and
 * posts the order with the slots merged into continuous time ranges. The returned payment string
 * goes to Alipay, and the stored orderId and payment string are reused on success and on a retry
 * after cancel.
 */
package com.ixtaro.tennis.ground.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.ground.App;
import com.ixtaro.tennis.ground.AppContext;
import com.ixtaro.tennis.ground.R;
import com.ixtaro.tennis.ground.adapter.OrderDetailFiledAdapter;
import com.ixtaro.tennis.ground.alipay.Alipay;
import com.ixtaro.tennis.ground.common.BaseActivity;
import com.ixtaro.tennis.ground.dataresult.BaseData;
import com.ixtaro.tennis.ground.dataresult.BaseDataUtil;
import com.ixtaro.tennis.ground.dataresult.JSONUtil;
import com.ixtaro.tennis.ground.dataresult.StringDialogCallback;
import com.ixtaro.tennis.ground.dialog.PointDialog;
import com.ixtaro.tennis.ground.dialog.UI;
import com.ixtaro.tennis.ground.listener.GroundSalesOperateListener;
import com.ixtaro.tennis.ground.listener.onClickBack;
import com.ixtaro.tennis.ground.listener.onDataListener;
import com.ixtaro.tennis.ground.net.HttpUtilsOkGo;
import com.ixtaro.tennis.ground.sm.ReserveAmountSM;
import com.ixtaro.tennis.ground.sm.SiteUnitSaleSM;
import com.ixtaro.tennis.ground.utils.DateUtil;
import com.ixtaro.tennis.ground.utils.DensityUtil;
import com.ixtaro.tennis.ground.utils.ImageLoaderFactory;
import com.ixtaro.tennis.ground.utils.IntentUtil;
import com.ixtaro.tennis.ground.utils.SPUtils;
import com.ixtaro.tennis.ground.utils.SignUtils;
import com.ixtaro.tennis.ground.utils.StringUtil;
import com.ixtaro.tennis.ground.utils.ToastUtils;
import com.ixtaro.tennis.ground.view.MyListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

public class OrderOnlineActivity extends BaseActivity implements View.OnClickListener{

	private static final String TAG = "emdd--OrderOnlineActivity";

	private TextView tvName;
	private TextView tvPhone;
	private TextView tvdate;
	private TextView tvfiledCount;
	private TextView tvprogressOnlineX;
	private ProgressBar progressOnlineX;
	private ProgressBar progressOnlineM;
	private TextView tvprogressOnlineM;
	private TextView tvPayMoney;
	private MyListView mListView;
	private OrderDetailFiledAdapter mAdapter;
	/**
	 * Selected slots from the intent, sorted in onCreate by fieldId then by numeric time; pricing,
	 * quota checks and range grouping all read this list.
	 */
	private ArrayList<SiteUnitSaleSM> selectField;

	private String mDate;
	/**
	 * Null until the getBookCount callback stores it; while it is null, updataUI does nothing and
	 * submit shows an error.
	 */
	private ReserveAmountSM mReserveAmountSM;
	/**
	 * Empty list the adapter starts with; updataUI switches the adapter's data to selectField once
	 * the quota has arrived.
	 */
	private ArrayList<SiteUnitSaleSM> mBeans;
	/**
	 * Order id from the order response, passed to OrderOkActivity after a successful payment.
	 */
	private String orderId;

	/**
	 * Payment parameter string from the order response, kept so that a cancelled payment can be
	 * retried with the same string.
	 */
	private String content = "";

	//智无人训练相关
	private CheckBox cbAICV = null; //智无人训练checkBox
	/**
	 * Result data of the pre-order request; it stays null if that request fails, and the order is
	 * then sent with a null preVideos.
	 */
	private JSONObject preOrderInfo = null; //预约信息
	private LinearLayout llAicv = null; //智无人训练布局

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_online);
		mDate=this.getIntentFromBundle("mDate");
		selectField= this.getIntent().getParcelableArrayListExtra("selectFields");
		// Slots of one field are ordered by integer hour and fields by string comparison, so
		// getFieldIds sees each field's slots next to each other and ascending. Example:
		// (B,9),(A,10),(A,8) becomes (A,8),(A,10),(B,9).
		Collections.sort(selectField, (l, r) -> l.fieldId.equals(r.fieldId) ? StringUtil.string2int(l.time) - StringUtil.string2int(r.time) : l.fieldId.compareTo(r.fieldId));
		initView();
		init();

		// Runs after the sort because the request includes the merged time ranges from
		// getFieldIds.
		preOrder();

		// The quota arrives asynchronously, and the screen is filled only when it comes back,
		// because updataUI needs both the slots and the quota.
		getBookCount("", true, new onDataListener() {

			@Override
			public void onCallBack(ReserveAmountSM data) {
				mReserveAmountSM=data;
				updataUI();
			}
		});

	}

	private void initView() {
		setBack();
		setTopTitle("线上预订");	
		llAicv = (LinearLayout) findViewById(R.id.ll_aicv);
		cbAICV = (CheckBox) findViewById(R.id.cb_aicv);
		tvName=(TextView) findViewById(R.id.tvName);
		tvPhone=(TextView) findViewById(R.id.tvPhone);
		tvdate=(TextView) findViewById(R.id.tvdate);
		tvfiledCount=(TextView) findViewById(R.id.tvfiledCount);
		tvprogressOnlineX=(TextView) findViewById(R.id.tvprogressOnlineX);
		progressOnlineX=(ProgressBar) findViewById(R.id.progressOnlineX);
		progressOnlineM=(ProgressBar) findViewById(R.id.progressOnlineM);
		tvprogressOnlineM=(TextView) findViewById(R.id.tvprogressOnlineM);
		tvPayMoney=(TextView) findViewById(R.id.tvPayMoney);
		mListView=(MyListView) findViewById(R.id.mListView);
		findViewById(R.id.ivClick).setOnClickListener(this);
		findViewById(R.id.ivClick2).setOnClickListener(this);
		findViewById(R.id.sumbitBt).setOnClickListener(this);
		findViewById(R.id.ivClick3).setOnClickListener(this);
		// Only logs the change; the checked state is read directly when the order is submitted.
		cbAICV.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				Log.i(TAG, "onCheckedChanged: " + b);
			}
		});
	}

	private void init() {
		//购买信息
		mBeans = new ArrayList<>();	
		mAdapter=  new OrderDetailFiledAdapter(ctx,mBeans);
		mListView.setAdapter(mAdapter);
		mListView.setFocusable(false);
	}

	/**
	 * Runs only when both the slot list and the quota exist. Both bars use getOnlineMaxInt as
	 * their maximum. The idle bar shows getOnlineIdleElse as progress and onlineIdleBalance as
	 * secondary progress, and the busy bar shows the matching busy values; each label reads them
	 * as else/balance, e.g. 3/8.
	 */
	private void updataUI() {
		if (selectField==null) {
			return;
		}
		if (mReserveAmountSM==null) {
			return;
		}
		tvName.setText(App.getInstance().getUserBean().custName);
		tvPhone.setText(App.getInstance().getUserBean().mobile);
		// Converts the yyyy-MM-dd intent date to the Chinese year-month-day display form.
		tvdate.setText(DateUtil.dateToStamp(mDate,"yyyy-MM-dd","yyyy年MM月dd日"));
		tvfiledCount.setText(String.format("共%s片",selectField.size()));

		mAdapter.setData(selectField);

		int onlineMaxInt=mReserveAmountSM.getOnlineMaxInt();

		progressOnlineX.setMax(onlineMaxInt);//设置最大
		progressOnlineX.setProgress(mReserveAmountSM.getOnlineIdleElse());// 进度
		progressOnlineX.setSecondaryProgress(mReserveAmountSM.onlineIdleBalance);// 副进度
		tvprogressOnlineX.setText(mReserveAmountSM.getOnlineIdleElse()+"/"+mReserveAmountSM.onlineIdleBalance);
		progressOnlineM.setMax(onlineMaxInt);//设置最大
		progressOnlineM.setProgress(mReserveAmountSM.getOnlineBusyElse());// 进度
		progressOnlineM.setSecondaryProgress(mReserveAmountSM.onlineBusyBalance);// 副进度
		tvprogressOnlineM.setText(mReserveAmountSM.getOnlineBusyElse()+"/"+mReserveAmountSM.onlineBusyBalance);

		calutePriceAndFild();
	}

	/**
	 * Sums each slot's relprice parsed as a float and shows it after a yuan sign; e.g. prices 80
	 * and 120 show the formatted 200.
	 */
	private void calutePriceAndFild() {
		float total=0;
		for (int i = 0; i < selectField.size(); i++) {
			total+=StringUtil.string2float(selectField.get(i).relprice);
		}
		tvPayMoney.setText("¥"+StringUtil.decimalFormat(total));	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivClick2:
				new PointDialog(ctx).show("请留意当月预订额度，超出额度则无法预订。");			
				break;
			case R.id.ivClick3: //显示智无人AI训练介绍
				showAICVInfoDlg();
				break;
			case R.id.sumbitBt:
				// The quota has not loaded yet or its request failed; without it the balance check
				// cannot run.
				if (mReserveAmountSM==null) {
					ToastUtils.show(ctx, "额度获取失败");
					return;
				}
				if (isOutOnlineBalance()) {
					return;
				}
				onLineMakeFieldOrderAndPay();
				break;
			default:
				break;
		}
	}

	/**
	 * A slot counts as busy when its hour is above 15 or the date's week index from DateUtil is
	 * above 5, and as idle otherwise. Each group's count is then compared with balance minus used
	 * count. Example: balance 4, used 3 and two busy slots gives 1 < 2, so the busy toast appears
	 * and true is returned. Busy is checked before idle, so only one message shows.
	 */
	private boolean isOutOnlineBalance() {
		boolean isOutIdle=false;
		boolean isOutBusy=false;
		int dayOfWeek=DateUtil.getWeekIndex(mDate,"yyyy-MM-dd");
		
		int idleCount=0;
		int busyCount=0;
		for (int i = 0; i < selectField.size(); i++) {
			if ((StringUtil.string2int(selectField.get(i).time)>15)||(dayOfWeek>5)) {
				busyCount++;
			}else {
				idleCount++;
			}
		}
		// A category with no selected slots is never reported as exhausted, even if its balance is
		// already used up.
		if (busyCount>0) {
			isOutBusy = mReserveAmountSM.onlineBusyBalance-mReserveAmountSM.onlineBusyCount<busyCount;
		}
		if (idleCount>0) {
			isOutIdle = mReserveAmountSM.onlineIdleBalance-mReserveAmountSM.onlineIdleCount<idleCount;
		}
		if (isOutBusy) {		
			ToastUtils.show(ctx, "线上忙时额度已用完");
			return isOutBusy;
		}else if (isOutIdle) {
			ToastUtils.show(ctx, "线上闲时额度已用完");
			return isOutIdle;
		}

		return false;
	}

	/**
	 * 同一块场地且时间连续为一起	
	 */
	private String getFieldIds() {

		// Requires selectField to be sorted and to hold at least one slot, since the first group
		// is seeded with its first element.
		ArrayList<ArrayList<SiteUnitSaleSM>> countIDs=new ArrayList<>();

		ArrayList<SiteUnitSaleSM> countBeans=new ArrayList<>();
		countBeans.add(selectField.get(0));
		countIDs.add(countBeans);

		// j is the index of the last group in countIDs; it advances only when a new group is
		// opened, because the matched case continues past the increment.
		int j=0;
		for (int i = 1; i < selectField.size(); i++) {

			if (selectField.get(i).fieldId.equals(selectField.get(i-1).fieldId)) {

				// An hour difference of at most one keeps the slot in the current group; a larger
				// gap or a different field starts a new group.
				if ((StringUtil.string2int(selectField.get(i).time)-StringUtil.string2int(selectField.get(i-1).time))<=1) {
					countIDs.get(j).add(selectField.get(i));
					continue;
				}else {

					ArrayList<SiteUnitSaleSM> countBeans2=new ArrayList<>();
					countBeans2.add(selectField.get(i));
					countIDs.add(countBeans2);		
				}	
			}else {

				ArrayList<SiteUnitSaleSM> countBeans2=new ArrayList<>();
				countBeans2.add(selectField.get(i));
				countIDs.add(countBeans2);	
			}

			j++;

		}

		JSONArray jsonArray=new JSONArray();

		for (int i = 0; i < countIDs.size(); i++) {

			JSONObject json=new JSONObject();
			json.put("fieldid", countIDs.get(i).get(0).fieldId);
			json.put("startTime", countIDs.get(i).get(0).time);
			// endTime is the first hour plus the group size, so field A hours 8, 9, 10 and 14
			// yield the ranges 8-11 and 14-15.
			json.put("endTime", ""+(StringUtil.string2int(countIDs.get(i).get(0).time)+countIDs.get(i).size()));
			jsonArray.add(json);
		}
		return jsonArray.toJSONString();
	}

	/**
	 * Same sum as calutePriceAndFild, but returned as the formatted string instead of being shown.
	 */
	private String getPayFieldMoney() {
		float total=0;
		for (int i = 0; i < selectField.size(); i++) {
			total+=StringUtil.string2float(selectField.get(i).relprice);
		}
		return StringUtil.decimalFormat(total);
	}

	/**
	 * 显示智无人AI训练介绍对话框
	 */
	private void showAICVInfoDlg() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View dlgView = LayoutInflater.from(this).inflate(R.layout.aicv_dlg_layout, null, false);
		ImageView ivAicvInfo = (ImageView) dlgView.findViewById(R.id.iv_aicv_info);
		builder.setView(dlgView);
		builder.setCancelable(true);
		final AlertDialog dialog = builder.create();

		dialog.show();
		// The width is set after show() and becomes 76% of the screen width; the window's other
		// attributes are copied over unchanged.
		if(dialog.getWindow() != null) {
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			lp.copyFrom(dialog.getWindow().getAttributes());
			lp.width = (int) (DensityUtil.getScreenWidth(this) * 0.76);
			dialog.getWindow().setAttributes(lp);
		} else Log.i(TAG, "showAICVInfoDlg: getWindow() == null");

		ImageLoaderFactory.displayImageNoRounded(this, AppContext.AICV_DESCRIP_IMAGE, ivAicvInfo);
	}

	/**
	 * 获取预订前信息（智无人训练是否可用）
	 */
	private void preOrder() {
		// Request body for the pre-order query; SignUtils.sortedMapSign signs it into a sorted
		// map, which is then sent as JSON.
		JSONObject json = new JSONObject();
		json.put("stadiumId", App.getInstance().getUserBean().stadiumId);
		json.put("custId", App.getInstance().getUserBean().custId);
		json.put("userId", App.getInstance().getUserBean().userid);
		json.put("biz", "apiGetPreOrderInfo");
		json.put("bookname", App.getInstance().getUserBean().custName);
		json.put("bookmobile", App.getInstance().getUserBean().mobile);
		json.put("date", DateUtil.dateToStamp(mDate, "yyyy-MM-dd", "yyyyMMdd"));
		json.put("orderList", getFieldIds());
		json.put("method", "apiGetPreOrderInfo");

		SortedMap<String, String> sortedMap = SignUtils.sortedMapSign(json);

		StringDialogCallback callback = new StringDialogCallback(ctx) {
			@Override
			public void onSuccess(String content, Call call, Response response) {
				try {
					BaseData baseData = BaseDataUtil.getDataObject(content, JSONObject.class);
					Log.i(TAG, "onSuccess: " + content);
					Log.i(TAG, "baseData: " + baseData.result_data);
					// A result_code of "0" means success; any other code shows the server message
					// and leaves preOrderInfo null.
					if("0".equals(baseData.result_code)) {
						preOrderInfo = (JSONObject) baseData.result_data;

						// isAvailable both ticks and enables the checkbox, and when it is false
						// the whole training row is hidden.
						boolean aicvIsAvailable = preOrderInfo.getBoolean("isAvailable");

						Log.i(TAG, "aicvIsAvailable: " + aicvIsAvailable);
						if(cbAICV != null) {
							cbAICV.setChecked(aicvIsAvailable);
							cbAICV.setEnabled(aicvIsAvailable);
						}
						llAicv.setVisibility(aicvIsAvailable ? View.VISIBLE : View.GONE);
					} else UI.showIToast(ctx, baseData.result_msg);
				}catch (Exception e) {
					ToastUtils.show(ctx, "数据异常");
					e.printStackTrace();
				}
			}
		};

		HttpUtilsOkGo.requestPostForOkGo(ctx, ctx, AppContext.PREORDERURL, JSONUtil.getJsonString(sortedMap), callback);
	}

	/**
	 * 线上预订提交订单接口
	 */
	private void onLineMakeFieldOrderAndPay() {

		// The order body carries the merged ranges, the training flag as 1 or 0, and the
		// preOrderResList from the pre-order response, or null if that response was never stored.
		JSONObject json =new JSONObject();
		json.put("stadiumId", App.getInstance().getUserBean().stadiumId);
		json.put("date", DateUtil.dateToStamp(mDate, "yyyy-MM-dd", "yyyyMMdd"));
		json.put("orderList", getFieldIds());
		json.put("method", "onLineMakeFieldOrderAndPay");
		json.put("custId", App.getInstance().getUserBean().custId);
		json.put("userId", App.getInstance().getUserBean().userid);
		json.put("isTraing", cbAICV.isChecked() ? 1 : 0);
		json.put("preVideos", preOrderInfo != null ? preOrderInfo.getJSONArray("preOrderResList") : null);

		SortedMap<String, String> sortedMap = SignUtils.sortedMapSign(json);
		Log.i(TAG, "onLineMakeFieldOrderAndPay params: " + sortedMap);

		StringDialogCallback callback = new StringDialogCallback(ctx) {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				try {
					BaseData baseData = BaseDataUtil.getDataObject(s, JSONObject.class);
					if("0".equals(baseData.result_code)) {
						// Sets canMainRefresh in SPUtils after each successful order, before
						// payment starts.
						SPUtils.getInstance(ctx).putBoolean("canMainRefresh", true);
						orderId=((JSONObject) baseData.result_data).getString("orderId");
						content=((JSONObject) baseData.result_data).getString("content");
						doAlipay(content);
					} else UI.showIToast(ctx, baseData.result_msg);
				}catch (Exception e) {
					ToastUtils.show(ctx, "数据异常");
					e.printStackTrace();
				}
			}
		};
		HttpUtilsOkGo.requestPostForOkGo(ctx, ctx, AppContext.ORDERLIST, JSONUtil.getJsonString(sortedMap), callback);
		
	}

	/**
	 * Starts Alipay with the given parameter string. Success opens OrderOkActivity with orderId
	 * and closes this screen, an error shows a message and then closes it, and cancel offers a
	 * retry.
	 */
	private void doAlipay(String pay_param){

		Alipay alipay = new Alipay(this,pay_param, new Alipay.AlipayResultCallBack() {

			@Override
			public void onSuccess() {
				ToastUtils.show(ctx, "支付成功");

				Bundle bundle=new Bundle();
				bundle.putString("orderId", orderId);
				IntentUtil.startActivity(ctx, OrderOkActivity.class,bundle);
				finish();
			}

			@Override
			public void onDealing() {
				ToastUtils.show(ctx, "支付处理中...");
			}

			@Override
			public void onError(int error_code) {
				String content="";
				// Codes 1 to 3 get specific messages; any other code shows a generic payment
				// error.
				switch (error_code) {
					case 1:
						content="支付失败:支付结果解析错误";
						break;
					case 2:
						content="支付错误:支付码支付失败";
						break;
					case 3:
						content="支付失败:网络连接错误";
						break;

					default:
						content="支付错误";
						break;
				}
				UI.showPointDialog(ctx, content, new onClickBack() {

					@Override
					public void onBack(View v) {
						finish();
					}
				});
			}

			@Override
			public void onCancel() {
				UI.showOperateDialog(ctx, "温馨提示", "是否再次支付？", "取消", "确定", new GroundSalesOperateListener() {

					@Override
					public void operate() {
						// Retries with the content field, the payment string from the last order
						// response, without creating a new order.
						doAlipay(content);				
					}

					@Override
					public void cancel() {
						finish();
					}
				});
			}
		});
		alipay.doPay();
	}



}
