/*
 * Caches a few local settings on top of SharePreferencesHelper behind one lazily created instance.
 * The refresh and SMS flags are loaded into fields once, at construction and again after remove.
 * The printer address, order page and insurance count are re-read from preferences on every get.
 * Each setter updates the field and writes the preference at once, so the cached flags and stored
 * values stay the same.
 */
package com.rennovex.carpp.helper;

import android.content.Context;

/*
 * 本地数据管理的Helper
 */
public class LocalDataHelper {

    /**
     * volatile so the double-checked lock in getInstance hands other threads a fully built object.
     */
    private static volatile LocalDataHelper instance = null;
    private Context context;

    private boolean refreshSwitch; // 顾客列表、会员列表刷新开关
    private boolean rechargeSendMsg; // 办理会员充值时发送短信开关
    private String btAddress; // 打印机硬件地址
    private int orderPage; // 订单管理Activity的选中页
    private int insuranceMsgCount; // 新证保险信息的数量

    /**
     * The constructor is public, so new LocalDataHelper(...) builds a separate object that does
     * not share state with the one from getInstance.
     */
    public LocalDataHelper(Context context) {
        this.context = context;
        getLocalData();
    }

    public static LocalDataHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (LocalDataHelper.class) {
                if (instance == null) {
                    instance = new LocalDataHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Both flags default to true when the key is absent, so a fresh install or a cleared
     * refreshSwitch key reads as enabled.
     */
    public void getLocalData() {
        refreshSwitch = SharePreferencesHelper.getInstance(context).getBoolean(
                "refreshSwitch", true);
        rechargeSendMsg = SharePreferencesHelper.getInstance(context)
                .getBoolean("rechargeSendMsg", true);
    }

    public boolean isRefreshSwitch() {
        return refreshSwitch;
    }

    public void setRefreshSwitch(boolean refreshSwitch) {
        this.refreshSwitch = refreshSwitch;
        SharePreferencesHelper.getInstance(context).saveBoolean("refreshSwitch",
                refreshSwitch);
    }

    public boolean isRechargeSendMsg() {
        return rechargeSendMsg;
    }

    public void setRechargeSendMsg(boolean rechargeSendMsg) {
        this.rechargeSendMsg = rechargeSendMsg;
        SharePreferencesHelper.getInstance(context).saveBoolean(
                "rechargeSendMsg", rechargeSendMsg);
    }

    /**
     * Reads the stored value each time, so the btAddress field is only the last value seen and an
     * absent key returns an empty string.
     */
    public String getBtAddress() {
        btAddress = SharePreferencesHelper.getInstance(context).getString(
                "btAddress", "");
        return btAddress;
    }

    public void setBtAddress(String btAddress) {
        this.btAddress = btAddress;
        SharePreferencesHelper.getInstance(context).saveString("btAddress",
                btAddress);
    }

    /**
     * Re-reads on every call and defaults to page 0 when nothing is stored.
     */
    public int getOrderPage() {
        orderPage = SharePreferencesHelper.getInstance(context).getInteger(
                "orderPage", 0);
        return orderPage;
    }

    public void setOrderPage(int orderPage) {
        this.orderPage = orderPage;
        SharePreferencesHelper.getInstance(context).saveInteger("orderPage",
                orderPage);
    }

    public int getInsuranceMsgCount() {
        insuranceMsgCount = SharePreferencesHelper.getInstance(context)
                .getInteger("insuranceMsgCount", 0);
        return insuranceMsgCount;
    }

    public void setInsuranceMsgCount(int insuranceMsgCount) {
        this.insuranceMsgCount = insuranceMsgCount;
        SharePreferencesHelper.getInstance(context).saveInteger(
                "insuranceMsgCount", insuranceMsgCount);
    }

    /**
     * 清除各种本地数据
     */
    public void remove() {
        SharePreferencesHelper.getInstance(context).remove("userId");
        SharePreferencesHelper.getInstance(context).remove("groupId");
        SharePreferencesHelper.getInstance(context).remove("loginId");
        SharePreferencesHelper.getInstance(context).remove("licenseKey");
        SharePreferencesHelper.getInstance(context).remove("userName");
        SharePreferencesHelper.getInstance(context).remove("projectlists");
        SharePreferencesHelper.getInstance(context).remove("refreshSwitch");
        SharePreferencesHelper.getInstance(context).remove("btAddress");
        SharePreferencesHelper.getInstance(context).remove("insuranceMsgCount");

        // Reloading puts refreshSwitch back to its default of true, since its key is gone;
        // rechargeSendMsg keeps its stored value.
        getLocalData();
        // Calls getUserData on UserDataHelper only after the user keys have been removed.
        UserDataHelper.getInstance(context).getUserData();
    }
}
