/*
 * Loads one order, named by the "orderId" intent extra, shows its fields, and offers cancel and
 * confirm actions depending on the order's status and type. getData fetches the detail and stores
 * it in mOrderDetailSM, and updateUI then fills the text views and decides which action buttons to
 * show. Each button opens a yes/no dialog. On yes, confirmOrder or cancleOrder posts the change.
 * When that succeeds, the method stores canMainRefresh as true through SPUtils and calls getData
 * again, so the screen and its buttons follow the new status.
 */
package com.ixtaro.tennis.ground.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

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
import com.ixtaro.tennis.ground.listener.GroundSalesOperateListener;
import com.ixtaro.tennis.ground.net.HttpUtilsOkGo;
import com.ixtaro.tennis.ground.sm.OrderDetailSM;
import com.ixtaro.tennis.ground.utils.DateUtil;
import com.ixtaro.tennis.ground.utils.SPUtils;
import com.ixtaro.tennis.ground.utils.SignUtils;
import com.ixtaro.tennis.ground.utils.StringUtil;
import com.ixtaro.tennis.ground.utils.ToastUtils;

import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener
{

	/**
	 * Taken from the intent extras. It is sent as "orderId" by the detail and cancel requests, and
	 * as "fieldOrderId" by the confirm request.
	 */
	private String				orderId;

	private TextView			statusTV, bookDateTV, fieldTimebucketTV, expenseTV, payExpenseTV, orderTypeTV, normalUIDTV, nicknameTV, mobileTV, createTimeTV;
	private TextView			deductionsTV;
	private TextView			cancleTV, confirmTV;
	private LinearLayout		handll;

	/**
	 * Stays null until the first successful load, and updateUI does nothing while it is null.
	 */
	private OrderDetailSM		mOrderDetailSM;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		orderId = getIntentFromBundle("orderId");
		initView();
		getData();
	}

	private void initView()
	{
		setBack();
		setTopTitle("订单详情");
		statusTV = (TextView) findViewById(R.id.statusTV);
		bookDateTV = (TextView) findViewById(R.id.bookDateTV);
		fieldTimebucketTV = (TextView) findViewById(R.id.fieldTimebucketTV);
		expenseTV = (TextView) findViewById(R.id.expenseTV);
		deductionsTV = (TextView) findViewById(R.id.deductionsTV);
		payExpenseTV = (TextView) findViewById(R.id.payExpenseTV);
		orderTypeTV = (TextView) findViewById(R.id.orderTypeTV);
		normalUIDTV = (TextView) findViewById(R.id.normalUIDTV);
		nicknameTV = (TextView) findViewById(R.id.nicknameTV);
		mobileTV = (TextView) findViewById(R.id.mobileTV);
		createTimeTV = (TextView) findViewById(R.id.createTimeTV);

		handll = (LinearLayout) findViewById(R.id.handll);
		cancleTV = (TextView) findViewById(R.id.cancleTV);
		cancleTV.setOnClickListener(this);
		confirmTV = (TextView) findViewById(R.id.confirmTV);
		confirmTV.setOnClickListener(this);
	}

	private void updateUI()
	{
		if (mOrderDetailSM == null)
		{
			return;
		}
		// The action row is hidden first because getData runs again after each action. Without
		// this, a row shown for an earlier status would stay visible. Only statuses 1 and 2 open
		// it again, so statuses 0, 3, 4 and any unknown status show no actions.
		handll.setVisibility(View.GONE);
		if (mOrderDetailSM.status.equals("0"))
		{
			statusTV.setText("未付款");
			statusTV.setTextColor(ContextCompat.getColor(ctx, R.color.red));
		} else if (mOrderDetailSM.status.equals("1"))
		{
			statusTV.setText("未消费");
			statusTV.setTextColor(ContextCompat.getColor(ctx, R.color.pro_green));
			// An unused order (status 1) can always be confirmed, but only orderType 1 can also be
			// cancelled here.
			handll.setVisibility(View.VISIBLE);
			confirmTV.setVisibility(View.VISIBLE);
			if ("1".equals(mOrderDetailSM.orderType))
			{
				cancleTV.setVisibility(View.VISIBLE);
			} else
			{

				cancleTV.setVisibility(View.GONE);
			}

		} else if (mOrderDetailSM.status.equals("2"))
		{
			statusTV.setText("已完成");
			statusTV.setTextColor(ContextCompat.getColor(ctx, R.color.tv_orange2));
			// A finished order (status 2) offers only cancel, and only for orderType 1 or 3. For
			// any other type the row stays hidden.
			if ("1".equals(mOrderDetailSM.orderType) || "3".equals(mOrderDetailSM.orderType))
			{
				handll.setVisibility(View.VISIBLE);
				cancleTV.setVisibility(View.VISIBLE);
				confirmTV.setVisibility(View.GONE);
			}
		} else if (mOrderDetailSM.status.equals("3"))
		{
			statusTV.setText("已撤销");
			statusTV.setTextColor(ContextCompat.getColor(ctx, R.color.tv_gray));
		} else if (mOrderDetailSM.status.equals("4"))
		{

			statusTV.setText("处理中");
			statusTV.setTextColor(ContextCompat.getColor(ctx, R.color.red));
		}
		// DateUtil rewrites the booking date from the yyyyMMdd pattern into a year-month-day
		// pattern with Chinese unit characters.
		bookDateTV.setText(DateUtil.dateToStamp(mOrderDetailSM.bookDate, "yyyyMMdd", "yyyy年MM月dd日"));
		fieldTimebucketTV.setText(mOrderDetailSM.fieldTimebucket);
		expenseTV.setText("¥" + mOrderDetailSM.expense);
		// The deduction is parsed as a float. A positive value such as "5" shows as "¥5", and zero
		// or less shows the no-discount text.
		if (StringUtil.string2float(mOrderDetailSM.deductions) > 0)
		{
			deductionsTV.setText("¥" + mOrderDetailSM.deductions);
		} else
		{
			deductionsTV.setText("无平台优惠");
		}
		payExpenseTV.setText("¥" + mOrderDetailSM.payExpense);
		// Order types 3, 1, 2 and 31 get their own labels. Any other value, including an empty or
		// missing one, is shown as an online booking.
		if ("3".equals(mOrderDetailSM.orderType))
		{
			orderTypeTV.setText("免费订场");
		} else if ("1".equals(mOrderDetailSM.orderType))
		{
			orderTypeTV.setText("代客订场");
		} else if ("2".equals(mOrderDetailSM.orderType))
		{
			orderTypeTV.setText("长定订单");
		} else if ("31".equals(mOrderDetailSM.orderType))
		{
			orderTypeTV.setText("文体中心");
		} else
		{
			orderTypeTV.setText("线上预订");
		}
		// When normalUID is empty, orderUID is shown in its place.
		normalUIDTV.setText(mOrderDetailSM.normalUID.isEmpty() ? mOrderDetailSM.orderUID : mOrderDetailSM.normalUID);
		nicknameTV.setText(mOrderDetailSM.nickname);
		mobileTV.setText(mOrderDetailSM.mobile);
		createTimeTV.setText(mOrderDetailSM.createTime);

	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.cancleTV:
				// Checks the order type again even though updateUI only shows this button for
				// types 1 and 3. For any other type the click returns without opening a dialog.
				if (!("1".equals(mOrderDetailSM.orderType) || "3".equals(mOrderDetailSM.orderType)))
				{
					return;
				}
				// Only the confirming choice calls cancleOrder. The other choice does nothing, so
				// the order is left as it is.
				UI.showOperateDialog(ctx, "温馨提示", "是否撤销该订单?", "取消", "确定", new GroundSalesOperateListener()
				{

					@Override
					public void operate()
					{
						cancleOrder();
					}

					@Override
					public void cancel()
					{

					}

				});
				break;
			case R.id.confirmTV:

				// Unlike cancel, confirm checks no order type before opening its dialog.
				UI.showOperateDialog(ctx, "温馨提示", "是否确定该订单?", "取消", "确定", new GroundSalesOperateListener()
				{

					@Override
					public void operate()
					{
						confirmOrder();

					}

					@Override
					public void cancel()
					{

					}

				});

				break;
		}
	}

	/** 获取数据 */
	private void getData()
	{

		JSONObject jso = new JSONObject();
		jso.put("method", "orderDetail");
		jso.put("orderId", orderId);
		// Posted to the same ORDERLIST address as the deduction list and the cancel request. The
		// "method" field tells the requests apart.
		SortedMap maptemp = SignUtils.sortedMapSign(jso);

		HttpUtilsOkGo.requestPostForOkGo(ctx, ctx, AppContext.ORDERLIST, JSONUtil.getJsonString(maptemp), new StringDialogCallback(ctx)
		{

			@Override
			public void onSuccess(String respStr, Call call, Response response)
			{
				try
				{
					// Parses result_data as an OrderDetailSM, which is why the cast below holds on
					// success.
					BaseData data = BaseDataUtil.getDataObject(respStr, OrderDetailSM.class);
					if ("0".equals(data.result_code))
					{
						mOrderDetailSM = (OrderDetailSM) data.result_data;
						updateUI();
					} else
					{
						UI.showIToast(ctx, data.result_msg);
					}
				} catch (Exception pE)
				{
					UI.showIToast(ctx, "数据异常");
					pE.printStackTrace();
				}
			}

		});

	}

	/** 确认订单 消费 */
	private void confirmOrder()
	{
		JSONObject jso = new JSONObject();
		// The order id goes under fieldOrderId, while orderId and fieldOrderCode are sent empty.
		// The request is posted to ORDERCONFIRM.
		jso.put("fieldOrderId", orderId);
		jso.put("orderId", "");
		jso.put("fieldOrderCode", "");
		jso.put("userId", App.getInstance().getUserBean().userid);
		jso.put("method", "apiOrderConfirm");
		SortedMap maptemp = SignUtils.sortedMapSign(jso);

		HttpUtilsOkGo.requestPostForOkGo(ctx, ctx, AppContext.ORDERCONFIRM, JSONUtil.getJsonString(maptemp), new StringDialogCallback(ctx)
		{

			@Override
			public void onSuccess(String respStr, Call call, Response response)
			{
				try
				{
					// Only the result code and message are used from this reply, so no data object
					// is parsed.
					BaseData data = BaseDataUtil.getDataNull(respStr);
					if ("0".equals(data.result_code))
					{
						// Stores canMainRefresh as true, then reloads the detail so the status
						// text and buttons show the confirmed state.
						SPUtils.getInstance(ctx).putBoolean("canMainRefresh", true);
						ToastUtils.show(ctx, "确定成功");
						getData();
					} else
					{
						UI.showIToast(ctx, data.result_msg);
					}
				} catch (Exception pE)
				{
					UI.showIToast(ctx, "数据异常");
					pE.printStackTrace();
				}

			}

		});

	}

	/** 取消订单 */
	private void cancleOrder()
	{
		JSONObject jso = new JSONObject();
		jso.put("method", "saveCancelOrder");
		jso.put("userId", App.getInstance().getUserBean().userid);
		// Besides the user id, the cancel request also sends the logged-in user's custId.
		jso.put("custId", App.getInstance().getUserBean().custId);
		jso.put("orderId", orderId);
		SortedMap maptemp = SignUtils.sortedMapSign(jso);

		HttpUtilsOkGo.requestPostForOkGo(ctx, ctx, AppContext.ORDERLIST, JSONUtil.getJsonString(maptemp), new StringDialogCallback(ctx)
		{

			@Override
			public void onSuccess(String respStr, Call call, Response response)
			{
				try
				{
					BaseData data = BaseDataUtil.getDataNull(respStr);
					if ("0".equals(data.result_code))
					{
						ToastUtils.show(ctx, "撤单成功");
						SPUtils.getInstance(ctx).putBoolean("canMainRefresh", true);
						// Reloads the order so the new status hides or changes the action buttons.
						getData();
					} else
					{
						UI.showIToast(ctx, data.result_msg);
					}
				} catch (Exception pE)
				{
					UI.showIToast(ctx, "数据异常");
					pE.printStackTrace();
				}

			}
		});

	}
}
