/*
 * Shows one training course's attendee list for the operator's stadium, loaded from the server by
 * the intent's trainid, and lets staff sign attendees in, add a back-dated sign-in or revoke a
 * sign-in record. The server's CourseSignInfoSM is kept in mCourseSignInfoSM and feeds both the
 * header and the list. The search box filters that list locally and highlights the typed text.
 * Each successful sign-in or revoke calls getData again, so the screen always redraws from a fresh
 * server copy rather than editing rows in place.
 */
package com.ixtaro.tennis.ground.activity.sign;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.TimePickerView;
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
import com.ixtaro.tennis.ground.listener.GroundSalesOperateListener;
import com.ixtaro.tennis.ground.net.HttpUtilsOkGo;
import com.ixtaro.tennis.ground.sm.CourseSignInfoSM;
import com.ixtaro.tennis.ground.sm.CourseSignInfoSM.UserListBean;
import com.ixtaro.tennis.ground.utils.DateUtil;
import com.ixtaro.tennis.ground.utils.DensityUtil;
import com.ixtaro.tennis.ground.utils.SignUtils;
import com.ixtaro.tennis.ground.utils.StringUtil;
import com.ixtaro.tennis.ground.utils.ToastUtils;
import com.ixtaro.tennis.ground.view.MyListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

public class CourseSignInfoActivity extends BaseActivity implements OnClickListener {
    private TextView signTV, dateTV, courseNameTV;// 课程名
    private EditText contentET;
    private MyListView myListView;
    /**
     * Course id read from the intent; it is sent with every load and every sign-in request.
     */
    private String trainid;
    private MyBaseAdapter<UserListBean> mAdapter;
    private ArrayList<UserListBean> mBeans;
    private CourseSignInfoSM mCourseSignInfoSM;
    /**
     * Current trimmed search text. searchData filters with it, getExView highlights it and getData
     * sends it to the server.
     */
    private String keyword = "";
    /**
     * Userid of the one row whose sign-record area is open; the empty string means no row is open,
     * so at most one row is expanded at a time.
     */
    private String expanUserid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the slide-up entry animation matches the slide-down exit
        // set in finish.
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_noanim);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coursesigninfo);
        trainid = getIntentFromBundle("trainid");
        // initView runs before init, so the text watcher can exist before mAdapter does.
        // searchData's null check on mCourseSignInfoSM keeps it from reaching mAdapter until the
        // first load has finished.
        initView();
        init();
        getData(true);
    }

    private void initView() {
        setBack();
        signTV = (TextView) findViewById(R.id.signTV);
        dateTV = (TextView) findViewById(R.id.dateTV);
        contentET = (EditText) findViewById(R.id.contentET);
        courseNameTV = (TextView) findViewById(R.id.courseNameTV);
        myListView = (MyListView) findViewById(R.id.mylistview);
        // Keeps the nested list from taking focus, so typing in contentET is not interrupted.
        myListView.setFocusable(false);
        contentET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the trimmed field text rather than s, so leading or trailing spaces never
                // change the filter.
                keyword = contentET.getText().toString().trim();
                searchData(keyword);
            }
        });
    }

    /**
     * 搜索查询数据
     *
     * @param keyword
     */
    private void searchData(String keyword) {
        // Nothing is filtered before the first successful load; getData's result calls updataUI,
        // which fills the list anyway.
        if (mCourseSignInfoSM == null) {
            return;
        }
        // Clearing the search box shows the full server list again.
        if (TextUtils.isEmpty(keyword)) {
            mAdapter.setData(mCourseSignInfoSM.userList);
        } else {
            ArrayList<UserListBean> data = new ArrayList<>();
            for (int i = 0; i < mCourseSignInfoSM.userList.size(); i++) {
                // Case-sensitive substring match on the name shown (nickName when there is no
                // name) or mobile. Matching rows keep their original order.
                UserListBean user = mCourseSignInfoSM.userList.get(i);
                if ((TextUtils.isEmpty(user.name) ? user.nickName : user.name).contains(keyword) || user.mobile.contains(keyword)) {
                    data.add(user);
                }
            }
            // Gives the adapter a new list and leaves mCourseSignInfoSM.userList unchanged, so
            // later searches always start from the full list.
            mAdapter.setData(data);
        }

    }

    private void init() {
        mBeans = new ArrayList<>();
        mAdapter = new MyBaseAdapter<CourseSignInfoSM.UserListBean>(ctx, mBeans) {
            @Override
            protected View getExView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.item_coursesigninfo, parent, false);
                }
                TextView nameTV = ViewHolder.get(convertView, R.id.nameTV);
                TextView phoneTV = ViewHolder.get(convertView, R.id.phoneTV);
                TextView countTV = ViewHolder.get(convertView, R.id.countTV);
                TextView signStateTV = ViewHolder.get(convertView, R.id.signTV);
                TextView busignTV = ViewHolder.get(convertView, R.id.busignTV);
                TextView signRecordTV = ViewHolder.get(convertView, R.id.signRecordTV);
                LinearLayout userLayout = ViewHolder.get(convertView, R.id.userll);
                LinearLayout expandLayout = ViewHolder.get(convertView, R.id.expandll);
                // The nested record adapter and the click listeners below capture this bean, so
                // each recycled row is rebound to its current user.
                final UserListBean bean = beans.get(position);
                phoneTV.setText(Html.fromHtml(getHtmlStr(keyword, bean.mobile)));
                if (TextUtils.isEmpty(bean.name)) {
                    nameTV.setText(Html.fromHtml(getHtmlStr(keyword, bean.nickName)));
                } else {
                    nameTV.setText(Html.fromHtml(getHtmlStr(keyword, bean.name)));
                }
                // Make-up sign-in is allowed only while attended sessions are fewer than booked
                // ones: classNumber "10" with attendeCount "9" enables it, and "10" with "10"
                // disables it.
                busignTV.setEnabled(StringUtil.string2int(bean.classNumber) > StringUtil.string2int(bean.attendeCount));
                countTV.setText(bean.attendeCount + "/" + bean.classNumber);
                signRecordTV.setText("签到记录 (" + bean.attendeCount + "/" + bean.classNumber + ")");
                // In this data isAttende "0" means the user is already signed in, so the button is
                // enabled and reads "签到" only for "1".
                signStateTV.setEnabled("1".equals(bean.isAttende));
                signStateTV.setText("0".equals(bean.isAttende) ? "已签到" : "签到");
                signStateTV.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //已经签到
                        if ("0".equals(bean.isAttende)) {
                            return;
                        }
                        // An empty timestamp marks an immediate sign-in, unlike the picker-chosen
                        // time used for a make-up sign-in.
                        sign(bean.userid, "");
                    }
                });
                busignTV.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDate(bean.userid);
                    }
                });
                userLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the open row closes it; tapping another row opens that one and
                        // closes the previous one. The full redraw then applies the new
                        // visibility.
                        if (expanUserid.equals(bean.userid)) {
                            expanUserid = "";
                        } else {
                            expanUserid = bean.userid;
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                });
                MyListView listView = ViewHolder.get(convertView, R.id.listview);
                listView.setFocusable(false);
                expandLayout.setVisibility(expanUserid.equals(bean.userid) ? View.VISIBLE : View.GONE);
                // Gives the nested adapter a list to read when the server sent none, so that row's
                // record area shows no entries.
                if (bean.attendeList == null) {
                    bean.attendeList = new ArrayList<>();
                }
                // A new adapter is built for the inner list each time the row is drawn, so it
                // always shows the current bean's records.
                listView.setAdapter(new MyBaseAdapter<UserListBean.AttendeListBean>(CourseSignInfoActivity.this.ctx, bean.attendeList) {
                    @Override
                    protected View getExView(int position, View convertView, ViewGroup parent) {
                        if (convertView == null) {
                            convertView = mInflater.inflate(R.layout.item_coursesignrecord, parent, false);
                        }
                        final UserListBean.AttendeListBean attendeBean = bean.attendeList.get(position);
                        TextView timesTV = ViewHolder.get(convertView, R.id.timesTV);
                        TextView dateTV = ViewHolder.get(convertView, R.id.dateTV);
                        TextView cancelTV = ViewHolder.get(convertView, R.id.cancelTV);
                        timesTV.setText("第" + attendeBean.index + "次");
                        dateTV.setText(DateUtil.dateToStamp(attendeBean.createtime, "yyyy-MM-dd HH:mm:ss"));
                        cancelTV.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showDialog(attendeBean.attendeid);
                            }
                        });
                        return convertView;
                    }
                });
                return convertView;
            }
        };
        myListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * 处理高亮
     *
     * @param key  用户输入的关键字
     * @param text 原始字符串
     * @return
     */
    private String getHtmlStr(String key, String text) {
        String replace = "<font color=\"#45b649\">" + key + "</font>";
        // Wraps every case-sensitive occurrence of key in a green font tag for Html.fromHtml,
        // matching the case-sensitive filter in searchData.
        return text.replace(key, replace);
    }

    private void updataUI() {
        if (mCourseSignInfoSM == null) {
            return;
        }
        // Shows the full user list, even if a search term is still typed in the box.
        mAdapter.setData(mCourseSignInfoSM.userList);
        String content = "已签到 " + mCourseSignInfoSM.attendeCount + " 人";
        Spannable spanText = new SpannableString(content);
        // The span enlarges only the count: "已签到 " is 4 characters and " 人" is 2. For a count of
        // 12 the text has 8 characters, so the span covers indices 4 to 6, which is "12".
        spanText.setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(ctx, 30)), 4, content.length() - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        signTV.setText(spanText);
        courseNameTV.setText(mCourseSignInfoSM.trainName);
        dateTV.setText(DateUtil.dateToStamp(mCourseSignInfoSM.currentDate, "yyyy-MM-dd"));
    }

    private void getData(final boolean loading) {
        // Cancels any OkGo requests tagged with ctx, so an older load cannot finish after this one
        // and overwrite its data.
        OkGo.getInstance().cancelTag(ctx);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("trainid", trainid);
        jsonObject.put("keyword", keyword);
        jsonObject.put("stadiumid", App.getInstance().getUserBean().stadiumId);
        jsonObject.put("method", "apiGetAttendeList");
        // All request fields, including the method name, go through SignUtils.sortedMapSign before
        // being serialised as the POST body.
        final SortedMap<String, String> map = SignUtils.sortedMapSign(jsonObject);
        // The loading flag is passed to StringDialogCallback to decide whether a progress dialog
        // is shown.
        HttpUtilsOkGo.requestPostForOkGo(ctx, ctx, AppContext.TRAINSIGNINFO, JSONUtil.getJsonString(map), new StringDialogCallback(ctx, loading) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData baseData = BaseDataUtil.getDataObject(s, CourseSignInfoSM.class);
                    String result_code = baseData.result_code;
                    // Result code "0" means success; any other code shows the server's own
                    // message. Parse errors end in the catch block and show a generic toast.
                    if ("0".equals(result_code)) {
                        mCourseSignInfoSM = (CourseSignInfoSM) baseData.result_data;
                        updataUI();
                    } else {
                        UI.showIToast(ctx, baseData.result_msg);
                    }
                } catch (Exception e) {
                    UI.showIToast(ctx, "数据异常");
                    e.printStackTrace();
                }
            }
        });
    }

    private void showDialog(final String attendeid) {
        // Nothing is sent unless the user confirms; choosing cancel does nothing.
        UI.showOperateDialog(ctx, "温馨提示", "是否撤销该签到记录", "取消", "确定", new GroundSalesOperateListener() {
            @Override
            public void operate() {
                calectSign(attendeid);
            }

            @Override
            public void cancel() {

            }
        });
    }

    private void showDate(final String userid) {
        Calendar startDate = Calendar.getInstance();
        // The earliest selectable day is 1 January 2018. The range ends now, so future times
        // cannot be chosen.
        startDate.set(2018, Calendar.JANUARY, 1);
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Date.getTime gives milliseconds and the server gets whole seconds as a string:
                // 1530000000123 ms becomes "1530000000".
                showDialogToSign(userid, date.getTime() / 1000 + "");
            }
        }).setType(new boolean[]{true, true, true, true, true, false}).setRangDate(startDate, Calendar.getInstance()).build();
        // The picker opens on the current time, which is also the upper end of the allowed range.
        pvTime.setDate(Calendar.getInstance());
        pvTime.show();
    }

    private void showDialogToSign(final String userid, final String timedate) {
        // The confirmation text formats the chosen seconds value back into a full date and time,
        // so the user checks the exact moment before it is sent.
        UI.showOperateDialog(ctx, "温馨提示", "是否补签" + DateUtil.dateToStamp(timedate, "yyyy-MM-dd HH:mm:ss"), "取消", "确定", new GroundSalesOperateListener() {
            @Override
            public void operate() {
                sign(userid, timedate);
            }

            @Override
            public void cancel() {

            }
        });
    }

    /**
     * Removes one sign-in record by attendeid and records the logged-in user as operateuser. On
     * success the whole screen reloads so the counts and records match the server.
     */
    private void calectSign(final String attendeid) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("attendeid", attendeid);
        jsonObject.put("operateuser", App.getInstance().getUserBean().custId);
        jsonObject.put("method", "apiDeleteAttendeRecord");
        final SortedMap<String, String> map = SignUtils.sortedMapSign(jsonObject);
        // Uses the StringDialogCallback constructor without the loading flag, unlike getData.
        HttpUtilsOkGo.requestPostForOkGo(ctx, ctx, AppContext.DELETETRAINSIGN, JSONUtil.getJsonString(map), new StringDialogCallback(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData baseData = BaseDataUtil.getDataNull(s);
                    String result_code = baseData.result_code;
                    if ("0".equals(result_code)) {
                        ToastUtils.show(ctx, "撤销成功");
                        getData(true);
                    } else {
                        UI.showIToast(ctx, baseData.result_msg);
                    }
                } catch (Exception e) {
                    UI.showIToast(ctx, "数据异常");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Serves both cases. An empty timestamp comes from the row's sign button, and a seconds string
     * comes from the make-up picker. Stadium and operator ids come from the logged-in user.
     */
    private void sign(final String userid, final String timestamp) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userid", userid);
        jsonObject.put("trainid", trainid);
        jsonObject.put("timestamp", timestamp);
        jsonObject.put("operateuser", App.getInstance().getUserBean().custId);
        jsonObject.put("stadiumid", App.getInstance().getUserBean().stadiumId);
        jsonObject.put("method", "apiTrainAttende");
        final SortedMap<String, String> map = SignUtils.sortedMapSign(jsonObject);
        HttpUtilsOkGo.requestPostForOkGo(ctx, ctx, AppContext.TRAINSIGN, JSONUtil.getJsonString(map), new StringDialogCallback(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData baseData = BaseDataUtil.getDataNull(s);
                    String result_code = baseData.result_code;
                    if ("0".equals(result_code)) {
                        ToastUtils.show(ctx, "签到成功");
                        // Reloads from the server, so the sign state, the counts and the header
                        // total are all redrawn together.
                        getData(true);
                    } else {
                        UI.showIToast(ctx, baseData.result_msg);
                    }
                } catch (Exception e) {
                    UI.showIToast(ctx, "数据异常");
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void finish() {
        // The exit animation is set after super.finish, so the screen slides down out of view.
        super.finish();
        overridePendingTransition(R.anim.push_noanim, R.anim.push_bottom_out);
    }
}
