/*
 * Base screen that the app's activities extend. On creation it stores itself in ctx and registers
 * with ActivityManager, and on destruction it unregisters. In between, subclasses call helpers
 * that fill an optional shared top bar, read Intent extras with fallbacks, finish after a delay,
 * or fetch a day's booking count. getBookCount signs its parameters with SignUtils, posts them
 * through HttpUtilsOkGo, and passes the parsed ReserveAmountSM to the caller's listener.
 */
package com.ixtaro.tennis.ground.common;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.request.BaseRequest;
import com.ixtaro.tennis.ground.App;
import com.ixtaro.tennis.ground.AppContext;
import com.ixtaro.tennis.ground.R;
import com.ixtaro.tennis.ground.dataresult.BaseData;
import com.ixtaro.tennis.ground.dataresult.BaseDataUtil;
import com.ixtaro.tennis.ground.dataresult.JSONUtil;
import com.ixtaro.tennis.ground.dataresult.StringDialogCallback;
import com.ixtaro.tennis.ground.dialog.UI;
import com.ixtaro.tennis.ground.listener.onDataListener;
import com.ixtaro.tennis.ground.net.HttpUtilsOkGo;
import com.ixtaro.tennis.ground.sm.ReserveAmountSM;
import com.ixtaro.tennis.ground.utils.ActivityManager;
import com.ixtaro.tennis.ground.utils.SignUtils;

import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

public class BaseActivity extends AppCompatActivity {

	/**
	 * Set to this in onCreate, so it is null until then; used as the Context for toasts and
	 * requests.
	 */
	protected Activity ctx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		// Paired with the remove call in onDestroy, so every created instance stays tracked until
		// it is destroyed.
		ActivityManager.getInstance().addActivity(this);
	}

	/**
	 * Each top-bar helper looks up its view by id and returns null without failing when the
	 * current layout lacks that view, so callers must null-check the result.
	 */
	protected TextView setTopTitle(String title) {

		TextView tv = (TextView) findViewById(R.id.tb_ctv);
		if (tv != null) {
			tv.setVisibility(View.VISIBLE);
			tv.setText(title);
		}
		return tv;
	}

	protected TextView setTopRightTitle(String title) {
		TextView tv = (TextView) findViewById(R.id.tb_rtv);
		if (tv != null) {
			tv.setVisibility(View.VISIBLE);
			tv.setText(title);
		}
		return tv;
	}

	protected ImageView setTopRightIV(int resid) {
		ImageView iv = (ImageView) findViewById(R.id.tb_riv);
		if (iv != null) {
			iv.setVisibility(View.VISIBLE);
			iv.setImageResource(resid);
		}
		return iv;
	}

	protected ImageView setTopRightIV2(int resid) {
		ImageView iv = (ImageView) findViewById(R.id.tb_riv2);
		if (iv != null) {
			iv.setVisibility(View.VISIBLE);
			iv.setImageResource(resid);
		}
		return iv;
	}

	/**
	 * Shows the back view and makes a tap on it finish this activity.
	 */
	protected View setBack() {

		View backView = findViewById(R.id.tb_backiv);
		if (backView != null) {
			backView.setVisibility(View.VISIBLE);

			backView.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					finish();
				}
			});
		}
		return backView;
	}

	protected void postDelayFinish(long time) {

		// A Handler built with no argument binds to the calling thread's Looper, so this must run
		// on a thread that has one, such as the main thread.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				finish();
			}
		}, time);
	}

	/**
	 * Returns "" when the key is absent, so callers can tell a missing key apart only by comparing
	 * with the empty string.
	 */
	protected String getIntentFromBundle(String key) {
		if (!getIntent().hasExtra(key))
			return "";
		return getIntent().getStringExtra(key);
	}

	/**
	 * Both the hasExtra check and the fallback in getIntExtra return defaultValue when the key is
	 * missing.
	 */
	protected int getIntFromBundle(String key, int defaultValue) {
		if (!getIntent().hasExtra(key))
			return defaultValue;
		return getIntent().getIntExtra(key, defaultValue);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.getInstance().remove(this);
	}

	protected void getBookCount(final String datetime, final boolean isLoading,final onDataListener callBack) {
		// Returns at once, calling no listener at all, unless App reports the user as loaded,
		// because the user fields below come from the logged-in user.
		if(!App.getInstance().isLoad()){
			return;
		}

		JSONObject params = new JSONObject();
		params.put("date", datetime);
		params.put("userId", App.getInstance().getUserBean().userid);
		params.put("custId", App.getInstance().getUserBean().custId);
		params.put("stadiumId", App.getInstance().getUserBean().stadiumId);
		params.put("method",  "getBookCount");
		// The params go into a sorted, signed map, and only that map is serialized into the body;
		// adding a field after this line would leave it out of the request.
		SortedMap<String, String>  sortedMap = SignUtils.sortedMapSign(params);

		// isLoading decides whether StringDialogCallback shows progress, and it also decides
		// whether errors are toasted below.
		HttpUtilsOkGo.requestPostForOkGo(ctx,ctx, AppContext.ORDERLIST, JSONUtil.getJsonString(sortedMap), new StringDialogCallback(ctx, isLoading) {

			@Override
			public void onBefore(BaseRequest request) {
				super.onBefore(request);
			}

			@Override
			public void onSuccess(String s, Call call, Response response) {
				try {

					BaseData<ReserveAmountSM> bd = BaseDataUtil.getDataObject(s, ReserveAmountSM.class);
					// callBack gets result_data only when the response is OK; a null callBack just
					// drops the result.
					if (bd.isOk()) {
						if(callBack != null)
							callBack.onCallBack(bd.result_data);
					} else if (isLoading) {
						// A failed response is shown to the user only when this is a foreground
						// load; otherwise it is ignored silently.
						UI.showIToast(ctx, bd.result_msg);
					}
				} catch (Exception e) {
					// Any parse or callback exception is printed and swallowed, so the listener is
					// simply never called.
					e.printStackTrace();
				}
			}

		});
	}
}
