/*
 * Application subclass that keeps a static handle to itself, sets up the OkGo HTTP client and the
 * ZXing scanner at startup, and caches the signed-in user. The user bean lives in memory and is
 * mirrored to UserLocalData: setUserBean and saveCurrentUserBean write through, clearUser wipes
 * both, and getUserBean reloads from storage whenever the field is null. The login, role and
 * permission checks all read through getUserBean.
 */
package com.ixtaro.tennis.ground;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.ixtaro.tennis.ground.common.UserLocalData;
import com.ixtaro.tennis.ground.sm.UserBean;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import java.util.ArrayList;

public class App extends Application {
    private static App instance;
    private UserBean mUserBean;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the init calls, so getInstance and getContext already return this object
        // while they run.
        instance = this;
        initOkGo();
        initUser();
        initZXing();
    }

    public static App getInstance() {
        return instance;
    }

    private void initZXing() {
        ZXingLibrary.initDisplayOpinion(this);
    }

    private void initOkGo() {
        OkGo.init(this);
        try {
            // Certificates are checked by the system trust store
            OkGo.getInstance().debug("OkGo")
                    .setConnectTimeout(60000L)
                    .setReadTimeOut(60000L)
                    .setWriteTimeOut(60000L)
                    .setCacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                    .setCacheTime(-1L)
                    .setRetryCount(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Android calls attachBaseContext before onCreate, so the secondary dex files are
        // installed before any init code loads their classes.
        MultiDex.install(this);
    }

    private void initUser(){
        mUserBean = UserLocalData.getUser(this.getApplicationContext());
    }

    public UserBean getUserBean() {
        if(mUserBean == null){
            initUser();
        }
        return mUserBean;
    }

    public void setUserBean(UserBean user) {
        this.mUserBean = user;
        UserLocalData.putUser(this.getApplicationContext(), mUserBean);
    }

    public void saveCurrentUserBean(){
        UserLocalData.putUser(this.getApplicationContext(), mUserBean);
    }

    public void clearUser(){
        mUserBean = null;
        UserLocalData.clearUser(this.getApplicationContext());
    }

    /**
     * 是否登录
     */
    public boolean isLoad(){
        // Null and empty userid are treated alike by TextUtils.isEmpty, and both count as not
        // logged in.
        return !TextUtils.isEmpty(getUserBean().userid);
    }

    public boolean isCoach(){
        // Calling equals on the literal gives false instead of throwing when roleCode is null.
        return "700102".equals(getUserBean().roleCode);
    }

    public boolean hasPermissions(String code) {
        ArrayList<UserBean.MenuArrayBean> menuArray = getUserBean().menuArray;
        // Linear scan that returns true on the first menuId equal to code, and false when none
        // match or the list is empty.
        for (int i = 0; i < menuArray.size(); i++) {
            if(menuArray.get(i).menuId.equals(code)){
                return true;
            }
        }
        return false;
    }
}
