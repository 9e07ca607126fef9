/*
 * Lists the stadium's courses for check-in, filtered by a search keyword that is highlighted in
 * each name. getData posts apiGetStadiumTrainList with the user's custId, stadiumId and the
 * current keyword, then replaces the adapter's rows with the returned "trainList". It runs on
 * create, on every change to the search box and on pull-to-refresh. Each call first cancels
 * requests tagged with ctx, so an older query still pending is dropped. Tapping a row opens
 * CourseSignInfoActivity with that course's trainid.
 */
package com.ixtaro.tennis.ground.activity.sign;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.ixtaro.tennis.ground.App;
import com.ixtaro.tennis.ground.AppContext;
import com.ixtaro.tennis.ground.R;
import com.ixtaro.tennis.ground.adapter.MyBaseAdapter;
import com.ixtaro.tennis.ground.adapter.ViewHolder;
import com.ixtaro.tennis.ground.common.BaseActivity;
import com.ixtaro.tennis.ground.dataresult.BaseData;
import com.ixtaro.tennis.ground.dataresult.BaseDataUtil;
import com.ixtaro.tennis.ground.dataresult.JSONUtil;
import com.ixtaro.tennis.ground.dataresult.StringDialogCallback;
import com.ixtaro.tennis.ground.dialog.UI;
import com.ixtaro.tennis.ground.net.HttpUtilsOkGo;
import com.ixtaro.tennis.ground.sm.CourseSM;
import com.ixtaro.tennis.ground.utils.IntentUtil;
import com.ixtaro.tennis.ground.utils.SignUtils;
import com.garrotor.api.controls.IListView;
import com.garrotor.api.listener.OnIListViewRefreshListener;

import java.util.ArrayList;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 课程签到
 */
public class CourseSignActivity extends BaseActivity implements View.OnClickListener {

    private IListView orderListView;
    private MyBaseAdapter mAdapter;
    private ArrayList<CourseSM> mBeans;
    private EditText contentET;
    /**
     * Search text shared by the request in getData and the highlighting in the adapter. It starts
     * empty, so the first load asks with no filter.
     */
    private String keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coursesign);
        initView();
        init();
        getData(true);
    }

    private void initView() {
        setBack();
        setTopTitle("课程签到");
        orderListView = (IListView) findViewById(R.id.orderListView);
        contentET = (EditText) findViewById(R.id.contentET);

        contentET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit sends a new query, including clearing the box. These calls pass false
                // as isShow, while the first load and pull-refresh pass true.
                keyword = contentET.getText().toString().trim();
                getData(false);
            }
        });
    }

    private void init() {
        // Pull-down is on and load-more is off, so each reply replaces the whole list.
        // onBottomRefresh is left empty.
        orderListView.setTopRefresh(true);
        orderListView.setBottomRefresh(false);
        mBeans = new ArrayList<>();
        mAdapter = new MyBaseAdapter<CourseSM>(ctx, mBeans) {
            @Override
            protected View getExView(final int position, View convertView, ViewGroup parent) {
                // A recycled row view is reused, and only an empty slot inflates item_course.
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.item_course, parent, false);
                }
                TextView courseNameTV = ViewHolder.get(convertView, R.id.courseNameTV);
                CourseSM sm = beans.get(position);
                // The name is rendered as HTML after the keyword is wrapped. For example, keyword
                // "网球" in "少儿网球班" becomes "少儿<font color=...>网球</font>班".
                courseNameTV.setText(Html.fromHtml(getHtmlStr(keyword, sm.trainName)));
                return convertView;
            }
        };
        orderListView.setAdapter(mAdapter);
        orderListView.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {
            @Override
            public void onTopRefresh() {
                // The reload is posted 500 ms later with isShow true.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        getData(true);
                    }
                }, 500);
            }

            @Override
            public void onBottomRefresh() {

            }
        });
        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The row id is used as an index into mBeans, which getData keeps as the same list
                // it hands to the adapter.
                bundle.putString("trainid", mBeans.get((int) id).trainid);

                IntentUtil.startActivity(ctx, CourseSignInfoActivity.class, bundle);
            }
        });

    }

    // Highlights every occurrence of the keyword in the course name
    private String getHtmlStr(String keyword, String str) {
        return str.replace(keyword, "<font color=\"#45b649\">" + keyword + "</font>");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    private void getData(final boolean isShow) {
        OkGo.getInstance().cancelTag(ctx);
        JSONObject json = new JSONObject();
        json.put("userId", App.getInstance().getUserBean().custId);
        json.put("stadiumid", App.getInstance().getUserBean().stadiumId);
        json.put("keyword", keyword);
        json.put("method", "apiGetStadiumTrainList");
        SortedMap<String, String> sortedMap = SignUtils.sortedMapSign(json);

        HttpUtilsOkGo.requestPostForOkGo(ctx, ctx, AppContext.TRAINLIST, JSONUtil.getJsonString(sortedMap), new StringDialogCallback(ctx, isShow) {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // Parses the "trainList" array of the reply into CourseSM items.
                    BaseData data = BaseDataUtil.getDataList(s, "trainList", CourseSM.class);
                    if ("0".equals(data.result_code)) {
                        // mBeans is reassigned as well as handed to the adapter, so item clicks
                        // index the rows currently shown.
                        mBeans = (ArrayList<CourseSM>) data.result_data;
                        mAdapter.setData(mBeans);

                    } else {
                        UI.showIToast(ctx, data.result_msg);
                    }
                } catch (Exception e) {
                    UI.showIToast(ctx, "数据异常");
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // onAfter follows both success and failure, so the pull-refresh indicator stops
                // either way.
                orderListView.stopRefresh();
            }


        });
    }
}
