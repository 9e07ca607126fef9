/*
 * Drives the venue's main booking screen. It has a date strip, an hour axis, a column of court
 * names and a grid of per-court time slots, all built from the sales detail fetched from the
 * server, plus a navigation drawer whose header items open other screens. Start-up wires the
 * views, fills the drawer header from the App's cached user bean and sends the sales-detail,
 * message-count and user-info requests; each sales-detail response replaces mGroundSaleSM and
 * rebuilds the grid through updateUI. Slot taps go through areaClick, which applies the selection
 * rules and keeps selectField and each slot's isSelected flag in step, after which
 * calculatePriceAndField redraws the selection strip and total. The bottom buttons either pass
 * selectField to order screens or send lock, unlock and cancel requests, and a successful write
 * clears the selection and refetches the sales detail.
 */
package com.ixtaro.tennis.ground.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.navigation.NavigationView;
import com.lzy.okgo.callback.StringCallback;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.ixtaro.tennis.ground.App;
import com.ixtaro.tennis.ground.AppContext;
import com.ixtaro.tennis.ground.R;
import com.ixtaro.tennis.ground.activity.config.HelpActivity;
import com.ixtaro.tennis.ground.activity.config.LoginActivity2;
import com.ixtaro.tennis.ground.activity.config.SettingActivity;
import com.ixtaro.tennis.ground.activity.sign.CourseSignActivity;
import com.ixtaro.tennis.ground.cellview.GroundArea2View;
import com.ixtaro.tennis.ground.cellview.GroundFiledView;
import com.ixtaro.tennis.ground.cellview.GroundSelectAreaView;
import com.ixtaro.tennis.ground.cellview.GroundTimeView2;
import com.ixtaro.tennis.ground.common.BaseActivity;
import com.ixtaro.tennis.ground.constant.StadiumDeviceType;
import com.ixtaro.tennis.ground.constant.TimePointOrderStatus;
import com.ixtaro.tennis.ground.dataresult.BaseData;
import com.ixtaro.tennis.ground.dataresult.BaseDataUtil;
import com.ixtaro.tennis.ground.dataresult.JSONUtil;
import com.ixtaro.tennis.ground.dataresult.StringDialogCallback;
import com.ixtaro.tennis.ground.dialog.PointDialog;
import com.ixtaro.tennis.ground.dialog.UI;
import com.ixtaro.tennis.ground.listener.GroundAreaClickListener;
import com.ixtaro.tennis.ground.listener.GroundSalesOperateListener;
import com.ixtaro.tennis.ground.listener.GroundTimeListener;
import com.ixtaro.tennis.ground.net.HttpUtilsOkGo;
import com.ixtaro.tennis.ground.permission.CheckPermissionUtils;
import com.ixtaro.tennis.ground.sm.GroundSaleSM;
import com.ixtaro.tennis.ground.sm.OrderSonSM;
import com.ixtaro.tennis.ground.sm.SiteUnitSM;
import com.ixtaro.tennis.ground.sm.SiteUnitSaleSM;
import com.ixtaro.tennis.ground.sm.UserBean;
import com.ixtaro.tennis.ground.sm.order.FieldOrder;
import com.ixtaro.tennis.ground.utils.AppUpdateUtils;
import com.ixtaro.tennis.ground.utils.DateUtil;
import com.ixtaro.tennis.ground.utils.DensityUtil;
import com.ixtaro.tennis.ground.utils.IntentUtil;
import com.ixtaro.tennis.ground.utils.SPUtils;
import com.ixtaro.tennis.ground.utils.SignUtils;
import com.ixtaro.tennis.ground.utils.StringUtil;
import com.ixtaro.tennis.ground.utils.ToastUtils;
import com.ixtaro.tennis.ground.viewmodel.MainVM;
import com.ixtaro.tennis.ground.vo.LockInfoVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.SortedMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 主页面
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,
        GroundTimeListener, GroundAreaClickListener,
        ActivityCompat.OnRequestPermissionsResultCallback {
    private static final String TAG = "emdd--MainActivity";

    /**
     * Strip of GroundTimeView2 cells, one per entry of mGroundSaleSM.gLeftList, recreated on every
     * updateUI.
     */
    private LinearLayout timeLayout;
    /**
     * Court name labels, one per entry of mGroundSaleSM.statusList.
     */
    private LinearLayout groundNameLayout;
    /**
     * Hour labels taken from the first court's slots, plus one extra closing-hour label.
     */
    private LinearLayout groundTimeLayout;
    /**
     * One GroundFiledView per court, recreated by updateUI, updateOrderSonUI and
     * updateOrderSonUICancel.
     */
    private LinearLayout groundFiledLayout;
    private NavigationView mNavigationView;
    private DrawerLayout mDrewerLayout;
    /**
     * Latest sales detail from getStadiumSaleDetail; null until the first successful response,
     * which is why updateUI returns early when it is null.
     */
    private GroundSaleSM mGroundSaleSM;

    /**
     * Unread-message badge in the drawer header, set by getStadiumMessageCount and hidden when the
     * message list is opened.
     */
    private TextView msgNumTV;
    private TextView stadiumTV;
    private TextView roleTV;
    private TextView nameTV;
    private ImageView headIV;
    private LinearLayout item_lock;
    private LinearLayout item_unlock;
    private LinearLayout item_online;
    private LinearLayout item_offline;
    private LinearLayout item_free;
    private LinearLayout item_cancel;
    private LinearLayout item_selectArea;
    private TextView pay_money;
    /**
     * Currently selected slots. The entries are the same SiteUnitSaleSM objects held inside
     * mGroundSaleSM, so list membership and each object's isSelected flag are changed together.
     * areaClick caps manual additions at four, and all entries share one flag value, so handlers
     * inspect only element 0.
     */
    private ArrayList<SiteUnitSaleSM> selectField;

    /**
     * Position of the highlighted date cell; when it is 0, areaClick refuses slots whose hour is
     * earlier than the current hour.
     */
    private int timeLayoutIndex = 0;
    /**
     * Date sent with the sales-detail request. It is empty on the very first request, is
     * overwritten by updateUI with the server's date converted from the yyyyMMdd pattern to
     * yyyy-MM-dd, and is then forwarded to order screens and order-info lookups.
     */
    private String mDate = "";
    private AppUpdateUtils updateUtils;
    /**
     * Created last in onCreate and used only from click handlers, for locking a field and for the
     * long-press info lookups.
     */
    private MainVM mainVM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The navigation view must be found before initHeadView reads its header.
        mNavigationView = (NavigationView) findViewById(R.id.nav_view);
        initView();
        initHeadView();
        // init writes to header TextViews and bottom items, so it must run after both initView and
        // initHeadView.
        init();
        mDrewerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle keeps the drawer indicator in sync with the drawer's open state; syncState
        // applies the current state once.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrewerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrewerLayout.addDrawerListener(toggle);
        toggle.syncState();
        // Starts the app-version check; its permission result comes back through
        // onRequestPermissionsResult.
        updateUtils = new AppUpdateUtils(MainActivity.this, this, true);
        updateUtils.updateVersion(false, this);
        mainVM = new MainVM(ctx);
    }

    /**
     * Asks for the camera permission through CheckPermissionUtils, giving it the title, the
     * rationale and the denial texts, and opens ScanQRcodeActivity only when the callback reports
     * a grant; a cancel does nothing.
     */
    public void toQrCodePage() {
        CheckPermissionUtils.checkPermission(ctx, "开启相机访问", "扫码验券需要获取您的相机权限，是否开启？",
                "没有获取到 相机权限 无法完成扫码验券功能，请去手机设置页面给予权限。",
                new CheckPermissionUtils.CheckPermissionCallback() {
                    @Override
                    public void onPermissionGranted(boolean isGranted) {
                        if (isGranted) {
                            IntentUtil.startActivity(ctx, ScanQRcodeActivity.class);
                        }
                    }

                    @Override
                    public void onPermissionCancel() {
                    }
                }, Manifest.permission.CAMERA);
    }


    /**
     * Looks up the views in the navigation header at index 0 and routes all nine header items to
     * onClick, which tells them apart by view id.
     */
    private void initHeadView() {
        View headerView = mNavigationView.getHeaderView(0);
        stadiumTV = headerView.findViewById(R.id.stadiumTV);
        roleTV = headerView.findViewById(R.id.roleTV);
        nameTV = headerView.findViewById(R.id.nameTV);
        msgNumTV = headerView.findViewById(R.id.msgNumTV);
        headIV = headerView.findViewById(R.id.headIV);

        headerView.findViewById(R.id.itemll1).setOnClickListener(this);
        headerView.findViewById(R.id.itemll2).setOnClickListener(this);
        headerView.findViewById(R.id.itemll3).setOnClickListener(this);
        headerView.findViewById(R.id.itemll4).setOnClickListener(this);
        headerView.findViewById(R.id.itemll5).setOnClickListener(this);
        headerView.findViewById(R.id.itemll6).setOnClickListener(this);
        headerView.findViewById(R.id.itemll7).setOnClickListener(this);
        headerView.findViewById(R.id.itemll8).setOnClickListener(this);
        headerView.findViewById(R.id.itemllqr).setOnClickListener(this);
    }

    /**
     * Binds the booking grid containers and the bottom buttons. The title stays on a placeholder
     * until updateBottomView sets the stadium name. selectField is created here, so every later
     * method can assume it is non-null.
     */
    private void initView() {
        setTopTitle("加载中...");
        findViewById(R.id.tb_menu).setVisibility(View.VISIBLE);
        findViewById(R.id.tb_menu).setOnClickListener(this);
        timeLayout = (LinearLayout) findViewById(R.id.timeLayout);
        groundNameLayout = (LinearLayout) findViewById(R.id.groundNameLayout);
        groundTimeLayout = (LinearLayout) findViewById(R.id.groundTimeLayout);
        groundFiledLayout = (LinearLayout) findViewById(R.id.groundFiledLayout);

        item_selectArea = (LinearLayout) findViewById(R.id.item_selectArea);
        item_lock = (LinearLayout) findViewById(R.id.item_lock);
        item_unlock = (LinearLayout) findViewById(R.id.item_unlock);
        item_online = (LinearLayout) findViewById(R.id.item_online);
        item_offline = (LinearLayout) findViewById(R.id.item_offline);
        item_free = (LinearLayout) findViewById(R.id.item_free);
        item_cancel = (LinearLayout) findViewById(R.id.item_cancel);
        pay_money = (TextView) findViewById(R.id.pay_money);
        selectField = new ArrayList<>();

        item_lock.setOnClickListener(this);
        item_unlock.setOnClickListener(this);
        item_online.setOnClickListener(this);
        item_offline.setOnClickListener(this);
        item_free.setOnClickListener(this);
        item_cancel.setOnClickListener(this);
        setTopRightIV(R.drawable.icon_help_white).setOnClickListener(this);
        setTopRightIV2(R.drawable.icon_gift).setOnClickListener(this);
    }

    /**
     * Fills the header from the cached user bean and sends the first sales-detail request (with
     * mDate still empty) and the message-count request. It hides every bottom button and then
     * shows only the allowed ones; updateUserInfo repeats updateBottomView once fresher
     * permissions arrive.
     */
    private void init() {
        stadiumTV.setText(App.getInstance().getUserBean().stadiumName);
        roleTV.setText(App.getInstance().getUserBean().roleName);
        nameTV.setText(App.getInstance().getUserBean().loginname);
        getStadiumSaleDetail();
        getStadiumMessageCount();
        setBootomGone();
        updateUserInfo();
        updateBottomView();
    }

    /**
     * Only ever turns buttons visible, so callers hide all of them first with setBootomGone. For
     * the smart-device type, the online, offline, free and cancel buttons each depend on the
     * permission code checked beside them, and lock/unlock stay hidden. For any other type, lock
     * and unlock are shown and their permission codes are checked only when clicked.
     */
    private void updateBottomView() {
        setTopTitle(App.getInstance().getUserBean().stadiumName);
        if (StadiumDeviceType.SMART_DEVICE.is(App.getInstance()
                .getUserBean().device)) {
            item_online.setVisibility(App.getInstance().hasPermissions("1703") ? View.VISIBLE : View.GONE);
            item_offline.setVisibility(App.getInstance().hasPermissions("1702") ? View.VISIBLE : View.GONE);
            item_free.setVisibility(App.getInstance().hasPermissions("1704") ? View.VISIBLE : View.GONE);
            item_cancel.setVisibility(App.getInstance().hasPermissions("1201") ? View.VISIBLE : View.GONE);
        } else {
            item_lock.setVisibility(View.VISIBLE);
            item_unlock.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取新的用户信息{刷新用户权限}
     */
    private void updateUserInfo() {
        // Signs the request through SignUtils.sortedMapSign, like every request in this screen. A
        // result_code of "0" replaces the App's user bean and re-applies button visibility. A code
        // of "2" clears the user and opens the login screen. Other codes are ignored without a
        // message, and parse failures are only printed.
        JSONObject requestData = new JSONObject();
        requestData.put("method", "getHomepageInfoByLoginname");
        requestData.put("loginname", App.getInstance().getUserBean().loginname);
        SortedMap<String, String> sortedMap = SignUtils.sortedMapSign(requestData);
        HttpUtilsOkGo.requestPostForOkGo(ctx, ctx, AppContext.STADIUMMEMBER, JSONUtil.getJsonString(sortedMap),
                new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            BaseData data = BaseDataUtil.getDataObject(s, UserBean.class);
                            if ("0".equals(data.result_code)) {
                                App.getInstance().setUserBean((UserBean) data.result_data);
                                updateBottomView();
                            } else if ("2".equals(data.result_code)) {
                                App.getInstance().clearUser();
                                UI.showIToast(ctx, "用户信息已过期，请重新登录");
                                IntentUtil.startActivity(ctx, LoginActivity2.class);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Hides all six bottom action buttons; updateBottomView relies on this because it never hides
     * anything itself.
     */
    private void setBootomGone() {
        item_lock.setVisibility(View.GONE);
        item_unlock.setVisibility(View.GONE);
        item_online.setVisibility(View.GONE);
        item_offline.setVisibility(View.GONE);
        item_free.setVisibility(View.GONE);
        item_cancel.setVisibility(View.GONE);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // While logged in, the header and grid are refetched only if some other screen stored
        // canMainRefresh as true; the flag is then reset to false, so later restarts skip the
        // refetch unless it is set again.
        if (App.getInstance().isLoad()) {//根据登录状态刷新界面
            if (SPUtils.getInstance(ctx).getBoolean("canMainRefresh", false)) {
                stadiumTV.setText(App.getInstance().getUserBean().stadiumName);
                roleTV.setText(App.getInstance().getUserBean().roleName);
                nameTV.setText(App.getInstance().getUserBean().loginname);
                getStadiumSaleDetail();
                getStadiumMessageCount();
                selectField.clear();
                calculatePriceAndField();
            }
            SPUtils.getInstance(ctx).putBoolean("canMainRefresh", false);
            // Button visibility is recomputed on every restart, whether or not a refetch happened.
            setBootomGone();
            updateBottomView();
        } else {
            // When logged out, the selection is dropped and all grid layouts are emptied, so no
            // data from the previous account stays on screen; calculatePriceAndField shows a total
            // of zero.
            selectField.clear();
            calculatePriceAndField();
            stadiumTV.setText("");
            roleTV.setText("");
            nameTV.setText("");
            setBootomGone();
            timeLayout.removeAllViews();
            groundTimeLayout.removeAllViews();
            groundNameLayout.removeAllViews();
            groundFiledLayout.removeAllViews();
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open drawer instead of leaving.
        if (mDrewerLayout.isDrawerOpen(Gravity.START)) {
            mDrewerLayout.closeDrawer(Gravity.START);
        } else {
            // Leaving needs two presses within 2000 ms. For example, a press 1500 ms after the one
            // that showed the toast gives 1500, which is not greater than 2000, so the activity
            // finishes. A press after 2500 ms shows the toast again and restarts the window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                UI.showIToast(getApplicationContext(), "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                super.onBackPressed();
            }
        }

    }

    /**
     * Returns false and offers to open the login screen when the App reports no loaded user;
     * otherwise returns true. Every drawer-item branch in onClick returns at once on false.
     */
    private boolean isLogin() {
        if (!App.getInstance().isLoad()) {
            UI.showOperateDialog(ctx, "温馨提示", "还没登录，是否去登录?",
                    "取消", "确定", new GroundSalesOperateListener() {
                        @Override
                        public void operate() {
                            IntentUtil.startActivity(ctx, LoginActivity2.class);
                        }

                        @Override
                        public void cancel() {

                        }
                    });
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            case R.id.itemll1://消息中心
                if (!isLogin()) return;
                if (!App.getInstance().hasPermissions("1601")) {
                    new PointDialog(ctx).show("该账号尚无操作权限");
                    break;
                }
                // The badge is hidden before the message list opens; the next
                // getStadiumMessageCount response sets it again.
                msgNumTV.setVisibility(View.GONE);
                IntentUtil.startActivity(ctx, MassageListActivity.class);
                mDrewerLayout.closeDrawer(Gravity.START);
                break;
            case R.id.itemll2://设置
                if (!isLogin()) return;
                IntentUtil.startActivity(ctx, SettingActivity.class);
                mDrewerLayout.closeDrawer(Gravity.START);
                break;
            case R.id.itemll3://场馆信息
                if (!isLogin()) return;
                IntentUtil.startActivity(ctx, GroundDetailActivity.class);
                mDrewerLayout.closeDrawer(Gravity.START);
                break;
            case R.id.itemll4://营业数据
                if (!isLogin()) return;
                if (!App.getInstance().hasPermissions("1708")) {
                    new PointDialog(ctx).show("该账号尚无操作权限");
                    break;
                }
                IntentUtil.startActivity(ctx, BusinessDataActivity.class);
                mDrewerLayout.closeDrawer(Gravity.START);
                break;
            case R.id.itemll5://订单列表
                if (!isLogin()) return;
                if (!App.getInstance().hasPermissions("1201")) {
                    new PointDialog(ctx).show("该账号尚无操作权限");
                    break;
                }
                IntentUtil.startActivity(ctx, OrderListActivity3.class);
                mDrewerLayout.closeDrawer(Gravity.START);
                break;
            case R.id.itemll6://减免订单
                if (!isLogin()) return;
                if (!App.getInstance().hasPermissions("1202")) {
                    new PointDialog(ctx).show("该账号尚无操作权限");
                    break;
                }
                IntentUtil.startActivity(ctx, OrderDeductionsListActivity.class);
                mDrewerLayout.closeDrawer(Gravity.START);
                break;
            case R.id.itemll7://联系客服
                if (!isLogin()) return;
                // An empty customer-service number ends the branch with a toast and leaves the
                // drawer open.
                if (TextUtils.isEmpty(App.getInstance().getUserBean().ydbTel)) {
                    ToastUtils.show(ctx, "客户电话获取失败");
                    break;
                }
                UI.showOperateDialog(ctx, "温馨提示", "是否拨打电话给客服" + App.getInstance().getUserBean().ydbTel, "取消", "确定",
                        new GroundSalesOperateListener() {
                            @Override
                            public void operate() {
                                // ACTION_DIAL opens the dialer with the number filled in and does
                                // not place the call itself.
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + App.getInstance().getUserBean().ydbTel));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }

                            @Override
                            public void cancel() {

                            }
                        });
                mDrewerLayout.closeDrawer(Gravity.START);
                break;
            case R.id.itemll8:
                if (!isLogin()) return;
                if (!App.getInstance().hasPermissions("1709")) {
                    new PointDialog(ctx).show("该账号尚无操作权限");
                    break;
                }
                IntentUtil.startActivity(ctx, CourseSignActivity.class);
                mDrewerLayout.closeDrawer(Gravity.START);
                break;
            case R.id.itemllqr://扫码验券
                if (!isLogin()) return;
                toQrCodePage();
                mDrewerLayout.closeDrawer(Gravity.START);
                break;
            case R.id.tb_menu:
                // Only this header menu button opens the drawer; the drawer items close it after
                // they navigate.
                mDrewerLayout.openDrawer(Gravity.START);
                break;
            case R.id.item_cancel://点击撤单
                if (!App.getInstance().hasPermissions("1201")) {
                    new PointDialog(ctx).show("该账号尚无操作权限");
                    break;
                }
                if (selectField.size() == 0) {
                    ToastUtils.show(ctx, "当前未选择任何场地");
                } else {
                    // Selections flagged "5" or "2" are cancelled through cancelFreeOrder, and
                    // flag "3" goes through the unlock request with every selected timebucketid.
                    // Any other flag gets the toast below.
                    if ("5".equals(selectField.get(0).flag)
                            || "2".equals(selectField.get(0).flag)) {
                        UI.showOperateDialog(ctx, "温馨提示", "是否确认撤单", "取消", "确认", new GroundSalesOperateListener() {
                                    @Override
                                    public void operate() {
                                        // Only the first slot's fieldorderid is sent; this is
                                        // enough because updateOrderSonUI stamps the same order id
                                        // on every slot it selects for one order.
                                        cancelFreeOrder(selectField.get(0).fieldorderid);
                                    }

                                    @Override
                                    public void cancel() {

                                    }
                                });
                    } else if ("3".equals(selectField.get(0).flag)) {//长订订单撤单
                        UI.showOperateDialog(ctx, "温馨提示", "是否确认长订订单撤单", "取消", "确认", new GroundSalesOperateListener() {
                                    @Override
                                    public void operate() {
                                        toLockAndUnLockField("unlock");
                                    }

                                    @Override
                                    public void cancel() {

                                    }
                                });
                    } else {
                        ToastUtils.show(ctx, "只支持长订订单、免费订单撤单功能");
                    }
                }
                break;
            case R.id.item_offline://点击线下订单
                if (!App.getInstance().hasPermissions("1702")) {
                    new PointDialog(ctx).show("该账号尚无操作权限");
                    break;
                }
                if (selectField.size() == 0) {
                    ToastUtils.show(ctx, "当前未选择任何场地");
                } else {
                    // Flags "5" and "3" are refused here; any other selection is passed on with
                    // mDate to the order screen as a Parcelable list.
                    if ("5".equals(selectField.get(0).flag)) {
                        ToastUtils.show(ctx, "免费订单只支持撤单功能");
                    } else if ("3".equals(selectField.get(0).flag)) {
                        ToastUtils.show(ctx, "长订订单只支持撤单功能");
                    } else {
                        bundle = new Bundle();
                        bundle.putString("mDate", mDate);
                        bundle.putParcelableArrayList("selectFields", selectField);
                        // Nothing is refreshed on return; onRestart refetches only if the opened
                        // screen sets canMainRefresh.
                        IntentUtil.startActivity(ctx, OrderOfflineActivity.class, bundle);
                    }
                }
                break;
            case R.id.item_online://点击线上订单
                if (!App.getInstance().hasPermissions("1703")) {
                    new PointDialog(ctx).show("该账号尚无操作权限");
                    break;
                }
                if (selectField.size() == 0) {
                    ToastUtils.show(ctx, "当前未选择任何场地");
                } else {
                    if ("5".equals(selectField.get(0).flag)) {
                        ToastUtils.show(ctx, "免费订单只支持撤单功能");
                    } else if ("3".equals(selectField.get(0).flag)) {
                        ToastUtils.show(ctx, "长订订单只支持撤单功能");
                    } else {
                        bundle = new Bundle();
                        bundle.putString("mDate", mDate);
                        bundle.putParcelableArrayList("selectFields", selectField);
                        IntentUtil.startActivity(ctx, OrderOnlineActivity.class, bundle);
                    }
                }
                break;
            case R.id.item_free://点击免费预约
                if (!App.getInstance().hasPermissions("1704")) {
                    new PointDialog(ctx).show("该账号尚无操作权限");
                    break;
                }
                if (selectField.size() == 0) {
                    ToastUtils.show(ctx, "当前未选择任何场地");
                } else {
                    if ("5".equals(selectField.get(0).flag)) {
                        ToastUtils.show(ctx, "免费订单只支持撤单功能");
                    } else if ("3".equals(selectField.get(0).flag)) {
                        ToastUtils.show(ctx, "长订订单只支持撤单功能");
                    } else {
                        bundle = new Bundle();
                        bundle.putString("mDate", mDate);
                        bundle.putParcelableArrayList("selectFields", selectField);
                        IntentUtil.startActivity(ctx, OrderFreeActivity.class, bundle);
                    }
                }
                break;
            case R.id.item_lock:
                if (!App.getInstance().hasPermissions("1705")) {
                    new PointDialog(ctx).show("该账号尚无操作权限");
                    break;
                }
                if (selectField.isEmpty()) {
                    ToastUtils.show(ctx, "当前未选择任何场地");
                    break;
                }
                // Checked through TimePointOrderStatus.ORDER_FOR_FREE rather than a string
                // literal; unlike the unlock branch, this branch does not refuse flag "3".
                if (TimePointOrderStatus.ORDER_FOR_FREE.is(
                        selectField.get(0).flag)) {
                    ToastUtils.show(ctx, "免费订单只支持撤单功能");
                    break;
                }
                // The remark lives in an AtomicReference because the anonymous listener cannot
                // reassign a local. edit stores each typed value, and operate reads the latest one
                // when confirmed.
                final AtomicReference<String> lockRemarkStr = new AtomicReference<>("");
                UI.showOperateEditableDialog(ctx, "是否确定锁定场地", "取消", "确定", new GroundSalesOperateListener() {
                    @Override
                    public void operate() {
                        // The MainVM callback shows res.msg, then clears the selection and
                        // refetches the grid.
                        mainVM.lockField(getSelectedTimeBucketIds(), lockRemarkStr.get(), res -> {
                            UI.showIToast(ctx, res.msg);
                            selectField.clear();
                            calculatePriceAndField();
                            getStadiumSaleDetail();
                        });
                    }

                    @Override
                    public void edit(String msg) {
                        lockRemarkStr.set(msg);
                    }
                });
                break;
            case R.id.item_unlock:
                if (!App.getInstance().hasPermissions("1706")) {
                    new PointDialog(ctx).show("该账号尚无操作权限");
                    break;
                }
                if (selectField.size() == 0) {
                    ToastUtils.show(ctx, "当前未选择任何场地");
                } else {
                    // Flags "5" and "3" are refused; any other selection is unlocked after
                    // confirmation, using the same request as the long-term-order cancel.
                    if ("5".equals(selectField.get(0).flag)) {
                        ToastUtils.show(ctx, "免费订单只支持撤单功能");
                    } else if ("3".equals(selectField.get(0).flag)) {
                        ToastUtils.show(ctx, "长订订单只支持撤单功能");
                    } else {//解锁场地
                        UI.showOperateDialog(ctx, "温馨提示", "是否确定解锁场地", "取消", "确定", new GroundSalesOperateListener() {
                                    @Override
                                    public void operate() {
                                        toLockAndUnLockField("unlock");
                                    }

                                    @Override
                                    public void cancel() {

                                    }
                                });
                    }
                }
                break;
            case R.id.tb_riv:
                IntentUtil.startActivity(ctx, HelpActivity.class);
                break;
            case R.id.tb_riv2:
                IntentUtil.startActivity(ctx, ReserveAmountActivity.class);
                break;
        }
    }


    /**
     * Rebuilds the date strip, hour axis, court names and court grid from mGroundSaleSM without
     * any network call. The court views are bound to the same model objects whose isSelected flags
     * areaClick changes, so calling this after a tap redraws from the current selection.
     */
    private void updateUI() {
        if (mGroundSaleSM == null) return;
        //时间
        mDate = DateUtil.dateToStamp(mGroundSaleSM.date, "yyyyMMdd", "yyyy-MM-dd");
        timeLayout.removeAllViews();
        for (int i = 0; i < mGroundSaleSM.gLeftList.size(); i++) {
            GroundTimeView2 timeView = new GroundTimeView2(ctx, this);
            timeView.bind(i, mGroundSaleSM.gLeftList.get(i));
            // Highlights the cell whose position matches timeLayoutIndex, so the choice made in
            // selectGTime shows after the refetch.
            timeView.setSelected(timeLayoutIndex == i ? true : false);
            timeLayout.addView(timeView);
        }
        //场地时间轴
        groundTimeLayout.removeAllViews();
        // The first court's slots define the hour axis for every court; with no courts, no hour
        // labels are added.
        Optional<SiteUnitSM> first = mGroundSaleSM.statusList.stream().findFirst();
        String lastTime = "";
        if (first.isPresent()) {
            for (SiteUnitSaleSM item : first.get().siteStatus) {
                lastTime = item.time;
                TextView tv = new TextView(ctx);
                LayoutParams p = new LayoutParams(DensityUtil.dip2px(ctx, 60), DensityUtil.dip2px(ctx, 35));
                tv.setGravity(Gravity.CENTER);
                tv.setSingleLine(true);
                tv.setLayoutParams(p);
                // Each slot's time is an hour number, shown with ":00" appended.
                tv.setText(item.time + ":00");
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                groundTimeLayout.addView(tv);
            }
            //补上最后一格的结束时间
            if (!StringUtil.isEmpty(lastTime)) {
                // Adds the closing hour of the last slot; for example, a last slot time of "21"
                // gives a final label of "22:00", so the axis has one more label than there are
                // slots.
                lastTime = String.valueOf(Integer.valueOf(lastTime) + 1);
                TextView tv = new TextView(ctx);
                LayoutParams p = new LayoutParams(DensityUtil.dip2px(ctx, 60), DensityUtil.dip2px(ctx, 35));
                tv.setGravity(Gravity.CENTER);
                tv.setSingleLine(true);
                tv.setLayoutParams(p);
                tv.setText(lastTime + ":00");
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                groundTimeLayout.addView(tv);
            }
        }
        //场地名称
        groundNameLayout.removeAllViews();
        for (int i = 0; i < mGroundSaleSM.statusList.size(); i++) {
            TextView tv = new TextView(ctx);
            // Name labels are 80 by 25 dp, while hour labels are 60 by 35 dp.
            LayoutParams p = new LayoutParams(DensityUtil.dip2px(ctx, 80), DensityUtil.dip2px(ctx, 25));
            tv.setGravity(Gravity.CENTER);
            tv.setSingleLine(true);
            tv.setLayoutParams(p);
            tv.setText(mGroundSaleSM.statusList.get(i).name);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            groundNameLayout.addView(tv);
        }
        //场地
        groundFiledLayout.removeAllViews();
        for (int i = 0; i < mGroundSaleSM.statusList.size(); i++) {
            GroundFiledView fieldView = new GroundFiledView(ctx, this);
            fieldView.bind(i, mGroundSaleSM.statusList.get(i));
            groundFiledLayout.addView(fieldView);
        }
    }

    /**
     * 日期选择回调
     */
    @Override
    public void selectGTime(View view) {
        // Any selection belongs to the previous date, so it is cleared before switching. mDate
        // takes the tapped cell's date and the grid is refetched; updateUI then highlights the new
        // timeLayoutIndex.
        GroundTimeView2 groundTimeView2 = (GroundTimeView2) view;
        timeLayoutIndex = groundTimeView2.getIndex();
        selectField.clear();
        calculatePriceAndField();
        mDate = groundTimeView2.getData().date;
        getStadiumSaleDetail();
    }

    /**
     * 订单场地选择
     */
    @Override
    public void areaClick(View view) {
        // Applies the selection rules for one tapped slot and then redraws the grid and totals.
        // Which flags are tappable depends on the user's device type, mixed flags are refused,
        // order-backed flags select or release a whole order, and plain slots toggle with a cap of
        // four.
        GroundArea2View groundArea2View = (GroundArea2View) view;
        SiteUnitSaleSM siteUnitSaleSM = groundArea2View.getData();
        String fieldId = siteUnitSaleSM.fieldId;
        String status = siteUnitSaleSM.flag;
        String fieldorderid = siteUnitSaleSM.fieldorderid;
        // With device type "0", every flag except "4" can be tapped; with any other device type,
        // only flags "0" and "4" can.
        if ("0".equals(App.getInstance().getUserBean().device)) {
            if ("4".equals(status)) {
                return;
            }
        } else {
            if (!"0".equals(status) && !"4".equals(status)) {
                return;
            }
        }
        //选择第一个之后，只能选择同一种状态的场地
        if (selectField.size() > 0) {
            String selectingFlag = selectField.get(0).flag;
            if (!status.equals(selectingFlag)) {
                ToastUtils.show(ctx, "只能选择状态相同的场地");
                return;
            } else {
                if (TimePointOrderStatus.ORDER_FOR_FREE.is(
                        selectingFlag)
                        || TimePointOrderStatus.ORDER_OFFLINE.is(
                        selectingFlag)) {
                    if (siteUnitSaleSM.isSelected) {//取消选中
                        updateOrderSonUICancel(fieldId, fieldorderid);
                    } else {
                        ToastUtils.show(ctx, "只能选择同一订单里连续的场地");
                    }
                    return;
                }
            }
        } else {//查询订单子单
            // The first tap on a free or offline-order slot marks it selected and asks the server
            // for the order's slots; updateOrderSonUI then adds all of them to selectField, so
            // this tapped slot is not added here.
            try {
                if (TimePointOrderStatus.ORDER_FOR_FREE.is(
                        status) || TimePointOrderStatus.ORDER_OFFLINE.is(
                        status)) {
                    if (!siteUnitSaleSM.isSelected) {//选中
                        siteUnitSaleSM.isSelected = true;
                        // Builds the slot's start from mDate and the hour padded to two digits;
                        // for example, time "9" yields mDate followed by " 09:00:00".
                        String validstarttime = String.format(Locale.CHINA, "%s %02d:00:00", mDate,
                                StringUtil.string2int(siteUnitSaleSM.time));
                        getTimepiontOrderInfo(siteUnitSaleSM.fieldId, validstarttime, status);
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //判定只能预订当前时间之后的时间段
        if (timeLayoutIndex == 0) {
            int coverTime = StringUtil.string2int(siteUnitSaleSM.time);
            int currentTime = StringUtil.string2int(
                    DateUtil
                            .getCurrentDate("HH"));
            if (coverTime < currentTime) {
                ToastUtils.show(ctx, "订场时间已过");
                return;
            }
        }

        //设备类型为"0"且最后两个时段绑定销售时，倒数第二个与最后一个一起选中或取消
        int index = groundArea2View.getFiledIndex();
        // Number of slots on the tapped court; the paired-slot rule below uses the last index
        // (unitLength - 1) and the second-to-last (unitLength - 2).
        int unitLength = mGroundSaleSM.statusList.get(index).siteStatus.size();
        if ("0".equals(App.getInstance().getUserBean().device)) {
            if (siteUnitSaleSM.isSelected) {//取消选中
                selectField.remove(siteUnitSaleSM);
                siteUnitSaleSM.isSelected = !siteUnitSaleSM.isSelected;
                // When the court limits binding sales, deselecting the last slot also deselects
                // the second-to-last one if it is flagged "0" and selected. Deselecting the
                // second-to-last slot does not touch the last.
                if (groundArea2View.isLimitBindSale() && groundArea2View.getTimeIndex() == unitLength - 1) {//取消选中最后一个，同时取消倒数第二个
                    SiteUnitSaleSM lastSiteItem = mGroundSaleSM.statusList.get(index).siteStatus.get(unitLength - 2);
                    if ("0".equals(lastSiteItem.flag) && lastSiteItem.isSelected) {
                        lastSiteItem.isSelected = false;
                        selectField.remove(lastSiteItem);
                    }
                }
            } else {//选中
                if (selectField.size() < 4) {
                    // Selecting the second-to-last slot also selects the last one when both are
                    // flagged "0" and the last is not yet selected. This adds two slots, so with
                    // three already selected it is refused; with two selected, the pair brings the
                    // count to exactly four.
                    if (groundArea2View.isLimitBindSale() && groundArea2View.getTimeIndex() == unitLength - 2) {// 选中的是倒数第二个，同时选中最后一个
                        SiteUnitSaleSM lastSiteItem = mGroundSaleSM.statusList.get(index).siteStatus.get(unitLength - 1);
                        if ("0".equals(siteUnitSaleSM.flag) && "0".equals(lastSiteItem.flag) && !lastSiteItem.isSelected) {
                            if (selectField.size() == 3) {
                                ToastUtils.show(ctx, "最后两小时绑定销售，同时选定的片区不能超过四个");
                                return;
                            }
                            lastSiteItem.isSelected = true;
                            selectField.add(lastSiteItem);
                        }
                    }
                    selectField.add(siteUnitSaleSM);
                    siteUnitSaleSM.isSelected = !siteUnitSaleSM.isSelected;
                } else {
                    ToastUtils.show(ctx, "同时最多操作4片场地");
                }
            }
        } else {
            // Other device types use a plain toggle with the same four-slot cap.
            if (siteUnitSaleSM.isSelected) {
                selectField.remove(siteUnitSaleSM);
                siteUnitSaleSM.isSelected = !siteUnitSaleSM.isSelected;
            } else if (selectField.size() < 4) {
                selectField.add(siteUnitSaleSM);
                siteUnitSaleSM.isSelected = !siteUnitSaleSM.isSelected;
            } else {
                ToastUtils.show(ctx, "同时最多操作4片场地");
            }
        }

        // The grid is redrawn from the local model rather than refetched, and then the selection
        // strip and total are rebuilt.
        updateUI();
        calculatePriceAndField();
    }


    /**
     * Shows the booker's nickname, mobile, booked time and amount paid as four list items; tapping
     * an item does nothing. The dialog_default layout is set as content before show.
     */
    private void showUserOrderInfoDialog(FieldOrder data) {
        String[] arrayList = new String[4];
        arrayList[0] = "预订人：" + data.userNickName;
        arrayList[1] = "手机号：" + data.mobile;
        arrayList[2] = "订场时间：" + data.timeDetail;
        arrayList[3] = "实际支付：" + data.expense;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("订单信息");
        builder.setItems(arrayList, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        AlertDialog copyAlert = builder.create();
        copyAlert.setContentView(getLayoutInflater().inflate(R.layout.dialog_default, null));
        copyAlert.show();
    }

    /**
     * Shows a fixed heading line with the field, the time and the remark for a locked slot, in the
     * same read-only list dialog layout as the order info.
     */
    private void showLockGroundInfoDialog(LockInfoVo vo) {
        String[] arrayList = new String[4];
        arrayList[0] = "场馆方锁定";
        arrayList[1] = "场地：" + vo.ground;
        arrayList[2] = "订场时间：" + vo.orderTime;
        arrayList[3] = "备注：" + vo.remark;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("锁场信息");
        builder.setItems(arrayList, (dialogInterface, i) -> {
        });
        AlertDialog lockDialog = builder.create();
        lockDialog.setContentView(getLayoutInflater().inflate(R.layout.dialog_default, null));
        lockDialog.show();
    }

    @Override
    public void areaLongClick(View view) {
        GroundArea2View groundArea2View = (GroundArea2View) view;
        SiteUnitSaleSM siteUnitSaleSM = groundArea2View.getData();
        if (TimePointOrderStatus.LOCKED.is(siteUnitSaleSM.flag)) {
            mainVM.getLockInfo(mDate, siteUnitSaleSM, vo -> showLockGroundInfoDialog(vo));
        } else {
            mainVM.getUserOrderInfoV2(mDate, siteUnitSaleSM, data -> showUserOrderInfoDialog(data));
        }
    }

    /**
     * 计算当前场地的金额
     */
    private void calculatePriceAndField() {
        // Recreates one GroundSelectAreaView per selected slot and sums their relprice values
        // parsed as floats. For example, "80" and "120.5" give 200.5, which is passed to
        // StringUtil.decimalFormat and shown after a yuan sign; an empty selection shows the
        // formatted zero.
        item_selectArea.removeAllViews();
        float price = 0;
        for (int i = 0; i < selectField.size(); i++) {
            GroundSelectAreaView arealayout = new GroundSelectAreaView(ctx);
            arealayout.bind(selectField.get(i));
            item_selectArea.addView(arealayout);
            price += StringUtil.string2float(selectField.get(i).relprice);
        }
        pay_money.setText("¥" + StringUtil.decimalFormat(price));
    }

    /**
     * 获取场馆售卖详情
     */
    private void getStadiumSaleDetail() {
        // Sends the stadium id, mDate and user id. On an ok result, mGroundSaleSM is replaced and
        // the grid redrawn; otherwise the server message is shown. selectField is not touched
        // here, and after a reply its entries would no longer be the grid's objects, so callers
        // that change data clear the selection first.
        JSONObject requestData = new JSONObject();
        requestData.put("stadiumId", App.getInstance().getUserBean().stadiumId);
        requestData.put("date", mDate);
        requestData.put("method", "getStadiumSalesDetail");
        requestData.put("userId", App.getInstance().getUserBean().userid);
        SortedMap<String, String> sortedMap = SignUtils.sortedMapSign(requestData);
        HttpUtilsOkGo.requestPostForOkGo(ctx, ctx, AppContext.STADIUMSALES, JSONUtil.getJsonString(sortedMap),
                new StringDialogCallback(ctx) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            BaseData data = BaseDataUtil.getDataObject(s, GroundSaleSM.class);
                            if (data.isOk()) {
                                mGroundSaleSM = (GroundSaleSM) data.result_data;
                                updateUI();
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
     * 锁场解锁定
     */
    private void toLockAndUnLockField(String urlType) {
        // Posts the selected timebucketids as a JSON array string inside the signed map, with
        // urlType as the method; every call in this class passes "unlock". On success the
        // selection is cleared and the grid refetched; on failure only the message is shown and
        // the selection is kept.
        JSONObject requestData = new JSONObject();
        requestData.put("userId", App.getInstance().getUserBean().userid);
        requestData.put("stadiumId", App.getInstance().getUserBean().stadiumId);
        ArrayList<String> timebucketids = new ArrayList<>();
        for (int i = 0; i < selectField.size(); i++) {
            timebucketids.add(selectField.get(i).timebucketid);
        }
        requestData.put("timebucketid", JSON.toJSONString(timebucketids));
        requestData.put("method", urlType);
        SortedMap<String, String> sortedMap = SignUtils.sortedMapSign(requestData);
        HttpUtilsOkGo.requestPostForOkGo(ctx, ctx, AppContext.STADIUMSALES, JSONUtil.getJsonString(sortedMap),
                new StringDialogCallback(ctx) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            BaseData data = BaseDataUtil.getDataNull(s);
                            if ("0".equals(data.result_code)) {
                                UI.showIToast(ctx, data.result_msg);
                                selectField.clear();
                                calculatePriceAndField();
                                getStadiumSaleDetail();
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
     * 获得未读消息统计[消息小红点]
     */
    private void getStadiumMessageCount() {
        // Reads messageCount from the result. Any count of 1 or more shows the badge, with counts
        // above 99 shown as "99+" (for example, 150 gives "99+" and 7 gives "7"); a count of 0 or
        // less hides it.
        JSONObject requestData = new JSONObject();
        requestData.put("stadiumId", App.getInstance().getUserBean().stadiumId);
        requestData.put("method", "getStadiumMessageCount");
        SortedMap<String, String> sortedMap = SignUtils.sortedMapSign(requestData);
        HttpUtilsOkGo.requestPostForOkGo(ctx, ctx, AppContext.MESSAAGE, JSONUtil.getJsonString(sortedMap),
                new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            BaseData data = BaseDataUtil.getDataObject(s, JSONObject.class);
                            if ("0".equals(data.result_code)) {
                                JSONObject jsonObject = (JSONObject) data.result_data;
                                int messageCount = jsonObject.getIntValue("messageCount");
                                if (messageCount > 0) {
                                    msgNumTV.setVisibility(View.VISIBLE);
                                    if (messageCount > 99) {
                                        msgNumTV.setText("99+");
                                    } else {
                                        msgNumTV.setText(messageCount + "");
                                    }
                                } else {
                                    msgNumTV.setVisibility(View.GONE);
                                }
                            } else {
                                UI.showIToast(ctx, data.result_msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 查询订单子单
     */
    private void getTimepiontOrderInfo(String fieldid, String validstarttime, String selectingFlag) {
        // Looks up the order that owns a slot, identified by court id and start time; the flag is
        // added only when it is non-empty. On an error code the grid is refetched, which replaces
        // the model and so drops the isSelected flag areaClick set before calling.
        JSONObject requestData = new JSONObject();
        requestData.put("method", "apiGetTimepiontOrderInfo");
        requestData.put("fieldid", fieldid);
        requestData.put("validstarttime", validstarttime);
        if (!StringUtil.isEmpty(selectingFlag)) {
            requestData.put("flag", selectingFlag);
        }
        SortedMap<String, String> sortedMap = SignUtils.sortedMapSign(requestData);
        HttpUtilsOkGo.requestPostForOkGo(ctx, ctx, AppContext.GETORDERINFO, JSONUtil.getJsonString(sortedMap),
                new StringDialogCallback(ctx) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            BaseData baseData = BaseDataUtil.getDataObject(s, OrderSonSM.class);
                            if ("0".equals(baseData.result_code)) {
                                OrderSonSM orderSonSM = (OrderSonSM) baseData.result_data;
                                updateOrderSonUI(orderSonSM);
                            } else {
                                UI.showIToast(ctx, baseData.result_msg);
                                getStadiumSaleDetail();
                            }
                        } catch (Exception e) {
                            UI.showIToast(ctx, "数据异常");
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Finds the court whose fid equals the order's fieldid and marks each of its slots whose
     * timebucketid appears in the order's bucket list. Each match is stamped with the order id and
     * appended to selectField. All court views are rebuilt, not just the matched one.
     */
    private void updateOrderSonUI(OrderSonSM orderSonSM) {
        //场地
        groundFiledLayout.removeAllViews();
        String fieldorderid = orderSonSM.fieldorderid;
        String fieldid = orderSonSM.fieldid;
        for (int i = 0; i < mGroundSaleSM.statusList.size(); i++) {
            if (mGroundSaleSM.statusList.get(i).fid.equals(orderSonSM.fieldid)) {
                for (int j = 0; j < mGroundSaleSM.statusList.get(i).siteStatus.size(); j++) {
                    for (int k = 0; k < orderSonSM.fieldTimebucketList.size(); k++) {
                        if (mGroundSaleSM.statusList.get(i).siteStatus.get(j).timebucketid.equals(orderSonSM.fieldTimebucketList.get(k).fieldTimebucketid)) {
                            mGroundSaleSM.statusList.get(i).siteStatus.get(j).isSelected = true;
                            mGroundSaleSM.statusList.get(i).siteStatus.get(j).fieldorderid = orderSonSM.fieldorderid;
                            selectField.add(mGroundSaleSM.statusList.get(i).siteStatus.get(j));
                        }
                    }
                }
            }
            GroundFiledView fieldView = new GroundFiledView(ctx, this);
            fieldView.bind(i, mGroundSaleSM.statusList.get(i));
            groundFiledLayout.addView(fieldView);
        }
        calculatePriceAndField();
    }

    /**
     * Clears isSelected and the stamped order id on every slot of the given court that carries
     * this fieldorderid, then empties selectField completely, since an order-based selection
     * cannot hold anything else.
     */
    private void updateOrderSonUICancel(String fieldId, String fieldorderid) {
        //场地
        groundFiledLayout.removeAllViews();
        for (int i = 0; i < mGroundSaleSM.statusList.size(); i++) {
            if (mGroundSaleSM.statusList.get(i).fid.equals(fieldId)) {
                for (int j = 0; j < mGroundSaleSM.statusList.get(i).siteStatus.size(); j++) {
                    if (mGroundSaleSM.statusList.get(i).siteStatus.get(j).fieldorderid.equals(fieldorderid)) {
                        mGroundSaleSM.statusList.get(i).siteStatus.get(j).isSelected = false;
                        mGroundSaleSM.statusList.get(i).siteStatus.get(j).fieldorderid = "";
                    }
                }
            }
            GroundFiledView fieldView = new GroundFiledView(ctx, this);
            fieldView.bind(i, mGroundSaleSM.statusList.get(i));
            groundFiledLayout.addView(fieldView);
        }
        selectField.clear();
        calculatePriceAndField();
    }

    /**
     * 取消免费订单撤单
     */
    private void cancelFreeOrder(String fieldorderid) {
        JSONObject requestData = new JSONObject();
        requestData.put("custid", App.getInstance().getUserBean().custId);
        requestData.put("fieldorderid", fieldorderid);
        requestData.put("method", "apiCancelFieldOrder");
        SortedMap<String, String> sortedMap = SignUtils.sortedMapSign(requestData);
        HttpUtilsOkGo.requestPostForOkGo(ctx, ctx, AppContext.CANCELORDERINFO, JSONUtil.getJsonString(sortedMap),
                new StringDialogCallback(ctx) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            BaseData data = BaseDataUtil.getDataNull(s);
                            if ("0".equals(data.result_code)) {
                                UI.showIToast(ctx, "撤单成功");
                                selectField.clear();
                                calculatePriceAndField();
                                getStadiumSaleDetail();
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
     * Time of the back press that last showed the exit toast. It starts at 0, so the first press
     * always gives a difference far above 2000 ms and shows the toast.
     */
    public long exitTime = 0L;

    /**
     * Requests the camera permission through Acp and opens ScanQRcodeActivity when it is granted;
     * a denial only shows a toast.
     */
    private void premissionRequst() {
        Acp.getInstance(ctx).request(new AcpOptions.Builder()
                .setPermissions(Manifest.permission.CAMERA)
                .build(), new AcpListener() {
            @Override
            public void onGranted() {
                IntentUtil.startActivity(ctx, ScanQRcodeActivity.class);
            }

            @Override
            public void onDenied(List<String> permissions) {
                ToastUtils.show(ctx, "权限拒绝，将影响正常使用");
            }
        });
    }

    /**
     * Maps the selection, in selection order, to its timebucketids for the lock request.
     */
    private List<String> getSelectedTimeBucketIds() {
        return selectField.stream().map(sm -> sm.timebucketid).collect(Collectors.toList());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 123 is forwarded to the update helper; every other result goes only to
        // the superclass.
        if (requestCode == 123) {
            updateUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
