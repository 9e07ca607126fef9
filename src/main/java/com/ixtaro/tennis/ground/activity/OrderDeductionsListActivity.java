/*
 * Shows a paged, searchable list of deduction records for the logged-in user's stadium, loaded
 * from the server in pages of up to 15 rows. Two fields, pageNum and keyword, are shared by every
 * trigger. The search button, the keyboard search action, a pull-down and onRestart all set
 * pageNum back to 1, while a pull-up moves it forward. Every path then calls getData, which posts
 * the request and puts the result into mBeans and the adapter. Tapping a row opens the deduction
 * detail screen for that record.
 */
package com.ixtaro.tennis.ground.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.ground.App;
import com.ixtaro.tennis.ground.AppContext;
import com.ixtaro.tennis.ground.R;
import com.ixtaro.tennis.ground.adapter.OrderDeductionsAdapter;
import com.ixtaro.tennis.ground.common.BaseActivity;
import com.ixtaro.tennis.ground.dataresult.BaseData;
import com.ixtaro.tennis.ground.dataresult.BaseDataUtil;
import com.ixtaro.tennis.ground.dataresult.JSONUtil;
import com.ixtaro.tennis.ground.dataresult.StringDialogCallback;
import com.ixtaro.tennis.ground.dialog.UI;
import com.ixtaro.tennis.ground.net.HttpUtilsOkGo;
import com.ixtaro.tennis.ground.sm.OrderDeductionsSM;
import com.ixtaro.tennis.ground.utils.IntentUtil;
import com.ixtaro.tennis.ground.utils.SignUtils;
import com.garrotor.api.controls.IListView;
import com.garrotor.api.listener.OnIListViewRefreshListener;

import java.util.ArrayList;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 扣款管理列表
 */
public class OrderDeductionsListActivity extends BaseActivity implements View.OnClickListener
{

	/**
	 * Holds the rows the adapter shows. A first-page load replaces this reference instead of
	 * clearing it, so setData hands the adapter the current list after every load.
	 */
	private ArrayList<OrderDeductionsSM>		mBeans;
	private OrderDeductionsAdapter<OrderDeductionsSM>	mAdapter;
	private IListView							orderListView;

	private EditText							searchET;
	/** 页数: pageNum 列表第1页送1，第二页送2，第三页送3以此类推--- */
	private int									pageNum	= 1;
	/** 查询关键字 */
	private String								keyword	= "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdeductionslist);
		initView();
		init();
		getData();
	}

	private void initView()
	{
		setBack();
		setTopTitle("扣款管理");
		orderListView = (IListView) findViewById(R.id.orderListView);
		searchET = (EditText) findViewById(R.id.searchET);
		findViewById(R.id.searchTV).setOnClickListener(this);
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		// Coming back to this screen reloads from page one and scrolls to the top, so the list is
		// rebuilt from scratch rather than left at a later page.
		pageNum = 1;
		orderListView.setSelection(0);
		getData();
	}

	private void init()
	{
		orderListView.setTopRefresh(true);
		orderListView.setBottomRefresh(true);
		mBeans = new ArrayList<>();
		mAdapter = new OrderDeductionsAdapter<>(ctx, mBeans);
		orderListView.setAdapter(mAdapter);
		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Looks up the record by the row id cast to an int, and passes its deductId and
				// stadiumId to the detail screen as string extras.
				OrderDeductionsSM model = mAdapter.getData().get((int) id);
				Bundle bundle = new Bundle();
				bundle.putString("deductId", model.deductId);
				bundle.putString("stadiumId", model.stadiumId);
				IntentUtil.startActivity(ctx, OrderDeductionsDetailActivity.class, bundle);
			}
		});
		orderListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener()
		{
			@Override
			public void onTopRefresh()
			{
				pageNum = 1;
				getData();
			}

			@Override
			public void onBottomRefresh()
			{
				// The page number moves forward before the request is sent, and back again if
				// that page fails.
				pageNum += 1;
				getData();
			}
		});
		searchET.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
			{

				if (actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					pageNum = 1;
					// The keyword only changes when a search is run, so text that is typed but not
					// searched has no effect on later pull-ups.
					keyword = searchET.getText().toString();
					orderListView.setSelection(0);
					getData();
				}
				// Returning false does not consume the action, so the editor's default handling
				// still runs after the search starts.
				return false;
			}
		});
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.searchTV:
				// Runs the same steps as the keyboard search action, so both ways of searching
				// start a fresh first page with the current text.
				pageNum = 1;
				keyword = searchET.getText().toString();
				orderListView.setSelection(0);
				getData();
				break;
			default:
				break;
		}
	}

	/** 获取扣款列表 */
	private void getData()
	{
		JSONObject jso = new JSONObject();
		jso.put("stadiumId", App.getInstance().getUserBean().stadiumId);
		jso.put("method", "getOrderDeductList");
		jso.put("userId", App.getInstance().getUserBean().userid);
		jso.put("keyword", keyword);
		// Numbers are sent as strings. For example, after two pull-ups the request carries pageNum
		// "3".
		jso.put("pageNum", "" + pageNum);
		jso.put("maxPage", "15");
		// The order type, date range and status filters are always sent empty. Only the keyword
		// narrows the list.
		jso.put("orderType", "");
		jso.put("startDate", "");
		jso.put("endDate", "");
		jso.put("appStatus", "");
		// The request fields are turned into a sorted map by SignUtils, and its JSON string
		// becomes the body posted to ORDERLIST.
		SortedMap<String, String> maptemp = SignUtils.sortedMapSign(jso);

		HttpUtilsOkGo.requestPostForOkGo(ctx, ctx, AppContext.ORDERLIST, JSONUtil.getJsonString(maptemp), new StringDialogCallback(ctx)
		{

			@Override
			public void onSuccess(String respStr, Call call, Response response)
			{
				try
				{
					BaseData data = BaseDataUtil.getDataString(respStr);
					if ("0".equals(data.result_code))
					{
						JSONObject jsonObject = JSON.parseObject(data.result_data.toString());
						ArrayList<OrderDeductionsSM> mOrderBeans = (ArrayList<OrderDeductionsSM>) JSON.parseArray(jsonObject.getString("deductList"), OrderDeductionsSM.class);
						// Page 1 replaces the whole list, so a new search or a pull-down drops the
						// old rows. Later pages append: with 15 rows shown, page 2 brings the list
						// to 30 if it returns a full page.
						if (pageNum == 1)
						{
							mBeans = mOrderBeans;
						} else
						{
							mBeans.addAll(mOrderBeans);
						}

						mAdapter.setData(mBeans);
					} else
					{
						// A refused page is asked for again by the next pull-up.
						if (pageNum > 1) pageNum--;
						UI.showIToast(ctx, data.result_msg);
					}
				} catch (Exception pE)
				{
					// A parse or cast failure anywhere in the handling above ends in this generic
					// toast instead of escaping the callback.
					UI.showIToast(ctx, "数据异常");
					pE.printStackTrace();
				}

			}

			@Override
			public void onAfter(String s, Exception e)
			{
				super.onAfter(s, e);
				// onAfter runs whether the request succeeded or failed, so the refresh indicator
				// always stops. A page lost to the network is asked for again by the next pull-up.
				if (e != null && pageNum > 1) pageNum--;
				orderListView.stopRefresh();
			}
		});

	}
}
