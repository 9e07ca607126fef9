/*
 * Shows one stadium's detail page for the logged-in user's stadium. onCreate first binds the views
 * and then posts a signed getStadiumDetail request. A reply with result code "0" goes to updateUI,
 * which fills the header photo, tag flow, name, address, hours, description and comment list.
 * While the page scrolls, onScrollChanged fades the toolbar background and title in as the header
 * scrolls away. The map item works only after the detail has loaded, and the lock item needs
 * permission "1701".
 */
package com.ixtaro.tennis.ground.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.ground.App;
import com.ixtaro.tennis.ground.AppContext;
import com.ixtaro.tennis.ground.R;
import com.ixtaro.tennis.ground.adapter.CommentAdapter;
import com.ixtaro.tennis.ground.common.BaseActivity;
import com.ixtaro.tennis.ground.dataresult.BaseData;
import com.ixtaro.tennis.ground.dataresult.BaseDataUtil;
import com.ixtaro.tennis.ground.dataresult.JSONUtil;
import com.ixtaro.tennis.ground.dataresult.StringDialogCallback;
import com.ixtaro.tennis.ground.dialog.PointDialog;
import com.ixtaro.tennis.ground.dialog.UI;
import com.ixtaro.tennis.ground.net.HttpUtilsOkGo;
import com.ixtaro.tennis.ground.sm.GroundDetail2SM;
import com.ixtaro.tennis.ground.utils.DensityUtil;
import com.ixtaro.tennis.ground.utils.ImageLoaderFactory;
import com.ixtaro.tennis.ground.utils.IntentUtil;
import com.ixtaro.tennis.ground.utils.MapUtil;
import com.ixtaro.tennis.ground.utils.SignUtils;
import com.ixtaro.tennis.ground.utils.ViewTag;
import com.ixtaro.tennis.ground.view.MyListView;
import com.ixtaro.tennis.ground.view.TranslucentScrollView;
import com.garrotor.api.controls.FlowLayout;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 场馆详情
 */
public class GroundDetailActivity extends BaseActivity implements View.OnClickListener, TranslucentScrollView.OnScrollChangedListener {

    /**
     * Reports every scroll change to onScrollChanged, which turns the scroll position into the
     * toolbar's alpha.
     */
    private TranslucentScrollView mTranslucentScrollView;
    private View                  view_toolbarColor;
    private MyListView            mListView;
    /**
     * Starts as the empty list handed to the adapter, and updateUI replaces it with the reply's
     * commentList.
     */
    private ArrayList<GroundDetail2SM.CommentListBean> commentListBeen;
    private CommentAdapter        commentAdapter;
    /**
     * headerHeight (180dp in pixels) minus minHeaderHeight (the toolbar height) is the scroll
     * distance over which the toolbar fades from invisible to opaque.
     */
    private float                 headerHeight;
    private float                 minHeaderHeight;

    private ImageView             item_img;
    private TextView              item_name;
    private TextView              item_address;
    private TextView              item_runtime;
    private TextView              item_info;
    private FlowLayout            mFlowLayout;
    /**
     * Stays null until a detail reply arrives, so onClick checks it before reading coordinates.
     */
    private GroundDetail2SM       mGroundDetail2SM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        initView();
        // initView must run first because the network callback writes into the views it looks up.
        getGroundDetail();
    }

    private void initView() {
        setBack();
        setTopTitle("场馆详情");

        view_toolbarColor = findViewById(R.id.rl_toolbar);
        mTranslucentScrollView = (TranslucentScrollView) findViewById(R.id.scrollview);
        item_img = (ImageView) findViewById(R.id.item_img);
        mFlowLayout = (FlowLayout) findViewById(R.id.mFlowLayout);
        item_name = (TextView) findViewById(R.id.item_name);
        item_address = (TextView) findViewById(R.id.item_address);
        item_runtime = (TextView) findViewById(R.id.item_runtime);
        item_info = (TextView) findViewById(R.id.item_info);
        mListView = (MyListView) findViewById(R.id.mListView);
        findViewById(R.id.item_map).setOnClickListener(this);
        findViewById(R.id.locksmart).setOnClickListener(this);


        commentListBeen = new ArrayList<>();
        commentAdapter = new CommentAdapter(ctx, commentListBeen);
        mListView.setAdapter(commentAdapter);
        // Keeping the list unfocusable stops it taking focus when data loads, which would make the
        // enclosing scroll view jump to it.
        mListView.setFocusable(false);

        // Both start fully transparent, which is the alpha onScrollChanged works out at scroll
        // position 0.
        view_toolbarColor.setAlpha(0f);
        findViewById(R.id.tb_ctv).setAlpha(0f);
        mTranslucentScrollView.setOnScrollChangedListener(this);
        headerHeight = DensityUtil.dp2px(ctx, 180);
        minHeaderHeight = getResources().getDimension(R.dimen.ui_toolbar);
        ((ImageView) findViewById(R.id.tb_backiv)).setImageResource(R.drawable.detail_back);
    }

    @Override
    public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
        float tempScrollY = who.getScrollY();//获取ScrolView滑动的Y方向距离
        // Example with a 300 px range: at scrollY 0, de is 1 and f is 0; at scrollY 150, de is 0.5
        // and f is 0.5; at scrollY 300 or beyond, de is 0 or less, is clamped to 0, and f stays at
        // 1.
        float tempHeaderHeightDy = headerHeight - minHeaderHeight;//头部可滑动的高度
        float i = tempHeaderHeightDy - tempScrollY;//头部剩余未滑过的高度i
        Float de = i / tempHeaderHeightDy; //剩余高度占头部可滑动高度的比例
        float dd = Math.max(de, 0);//但最小不小于0
        Float f = 1 - dd;//滑动越多，透明度越接近1
        view_toolbarColor.setAlpha(f);
        findViewById(R.id.tb_ctv).setAlpha(f);

        // Once more than 70% of the fade range has been scrolled, the toolbar-style back icon
        // replaces the over-image one.
        if (f > 0.7f) {
            ((ImageView) findViewById(R.id.tb_backiv)).setImageResource(R.drawable.toolbar_back);
        } else {
            ((ImageView) findViewById(R.id.tb_backiv)).setImageResource(R.drawable.detail_back);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_map:
                if (mGroundDetail2SM != null)
                    MapUtil.goMap(ctx, mGroundDetail2SM.latitude, mGroundDetail2SM.longitude, mGroundDetail2SM.address);
                break;
            case R.id.locksmart:
                // Without permission the method returns before launching the control screen.
                if (!App.getInstance().hasPermissions("1701")) {
                    new PointDialog(ctx).show("该账号尚无操作权限");
                    return;
                }
                IntentUtil.startActivity(ctx, GroundControlActivity2.class);
                break;
        }
    }

    /**
     * 更新UI
     */
    private void updateUI(GroundDetail2SM groundDetail2SM) {
        // Kept so that the map click can read latitude, longitude and address later.
        mGroundDetail2SM = groundDetail2SM;
        // Only the first photo is shown, and an empty photo list leaves the image view as it was.
        if (groundDetail2SM.stadiumphotos.size() > 0) {
            ImageLoaderFactory.displayImageNoRounded(ctx, groundDetail2SM.stadiumphotos.get(0).srcPath, item_img);
        }
        // Dynamic labels come before static ones in the tag flow.
        ArrayList<String> labels = new ArrayList<>();
        for (int i = 0; i < groundDetail2SM.dynamicLabelList.size(); i++) {
            labels.add(groundDetail2SM.dynamicLabelList.get(i).labelName);
        }
        for (int i = 0; i < groundDetail2SM.staticLabelList.size(); i++) {
            labels.add(groundDetail2SM.staticLabelList.get(i).labelName);
        }
        ViewTag.addTagView(getApplicationContext(), mFlowLayout, labels);
        item_name.setText(groundDetail2SM.stadiumName);
        item_address.setText(groundDetail2SM.address);
        // Hours are printed as whole hours, so a workStartTime of 8 and a workEndTime of 22 give
        // "营业时间：8:00-22:00".
        item_runtime.setText("营业时间：" + groundDetail2SM.workStartTime + ":00-" + groundDetail2SM.workEndTime + ":00");
        // This call runs inside onSuccess's try block, so any exception here, such as a null
        // description, ends in the "数据异常" toast.
        item_info.setText(groundDetail2SM.description.trim());
        commentListBeen = groundDetail2SM.commentList;
        commentAdapter.setData(commentListBeen);
        // The comment section is hidden when the reply holds no comments.
        findViewById(R.id.lljxly).setVisibility(commentListBeen.size() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * 获取详情
     */
    public void getGroundDetail() {
        // With no connection only a dialog is shown, no request is sent, and the views stay empty.
        if (!NetWorkUtils.isConnected(ctx)) {
            UI.showPointDialog(ctx, "无网络连接");
            return;
        }
        JSONObject body = new JSONObject();
        body.put("method", "getStadiumDetail");
        body.put("stadiumId", App.getInstance().getUserBean().stadiumId);
        // The parameters are sorted and signed before being serialised to JSON for the POST body.
        SortedMap<String, String> smap = SignUtils.sortedMapSign(body);
        String json = JSONUtil.getJsonString(smap);
        HttpUtilsOkGo.requestPostForOkGo(ctx, ctx, AppContext.STADIUMSALES, json, new StringDialogCallback(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData data = BaseDataUtil.getDataObject(s, GroundDetail2SM.class);
                    // "0" is the success code; any other code shows the server's result_msg
                    // instead.
                    if ("0".equals(data.result_code)) {
                        updateUI((GroundDetail2SM) data.result_data);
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
