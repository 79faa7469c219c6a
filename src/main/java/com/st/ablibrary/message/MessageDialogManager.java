/*
 * Decides whether to show the configured message dialog, shows it, and records what happened. init
 * reads the dialog's server id from the "message" object of the loaded configuration and registers
 * this object with ABTestManager for that id. showDialog fetches the config bean for that id and
 * runs it through canShowDialog's gates. For non-forced dialogs it then gives the intercept
 * listener a chance to block. After showing, it writes the time, count and day of year to shared
 * preferences for the next check, and tracks analytics events. dialogId is shared by all methods
 * and stays 0 until init runs.
 */
package com.st.ablibrary.message;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.snail.utilsdk.ConfigureFactory;
import com.snail.utilsdk.LogUtils;
import com.snail.utilsdk.SharePreferenceFactory;
import com.snail.utilsdk.SharedPreferencesUtils;
import com.st.ablibrary.ABTestManager;
import com.st.basesdk.ab.ABListener;

import org.json.JSONObject;

public class MessageDialogManager implements ABListener.IABTestManagerListener {

    private volatile static MessageDialogManager instance;
    /**
     * Set by init from the "dialog" key; while it is 0 or negative, init registers no observer.
     */
    public int dialogId = 0;

    /**
     * Lazily creates the single instance; the volatile field and the second null check inside the
     * lock keep two threads from each creating one.
     */
    public static MessageDialogManager getInstance() {
        if (instance == null) {
            synchronized (MessageDialogManager.class) {
                if (instance == null) {
                    instance = new MessageDialogManager();
                }
            }
        }
        return instance;
    }


    /**
     * Fails on an empty gaUrl, on any installed blacklisted package, or when a non-empty whitelist
     * has none installed; an empty whitelist does not block.
     */
    private static boolean isPackageAllowed(Context context, String gaUrl, String blacklist, String whitelist) {
        if (TextUtils.isEmpty(gaUrl)) {
            if(LogUtils.isLog()){
                LogUtils.d("ABTest","gaUrl为空，故不执行任务:");
            }
            return false;
        }

        if (MessageDialogUtils.isAnyBlacklistedAppInstalled(context, blacklist)) {
            return false;
        }

        boolean isWhitelistAllowed = MessageDialogUtils.isAnyWhitelistedAppInstalled(context, whitelist);
        if (!isWhitelistAllowed) {
            return false;
        }
        return true;

    }


    /**
     * Runs the gates in order and stops at the first failure, tracking "fupdate_show_fail" with a
     * reason code: 0 for package rules, 1 for the interval, 2 for the daily count and 3 for the
     * day gap; forced dialogs face only the package gate.
     */
    private static boolean canShowDialog(SharedPreferencesUtils sharedPreferencesUtils, Context context, MessageDialogBean entity) {


        boolean isAllowed = isPackageAllowed(context, entity.gaUrl, entity.blacklist, entity.whitelist);
        if (!isAllowed) {
            MessageDialogUtils.trackEventWithDetails(
                    "fupdate_show_fail",
                    entity.positionId + "",
                    entity.configureId,
                    entity.userTraceId,
                    entity.getToPackage(),
                    "",
                    "0");


            return false;
        }


        // Forced dialogs skip the interval, count and day limits
        if (entity.isForceShow()) {
            return true;
        }

        // Minutes become milliseconds: intervalMinutes 30 gives 30 * 60 * 1000 = 1,800,000.
        boolean isIntervalElapsed = MessageDialogUtils.isIntervalElapsed(sharedPreferencesUtils, "update_dialog_key", entity.intervalMinutes * 60 * 1000L);
        if (!isIntervalElapsed) {
            MessageDialogUtils.trackEventWithDetails(
                    "fupdate_show_fail",
                    entity.positionId + "",
                    entity.configureId,
                    entity.userTraceId,
                    entity.getToPackage(),
                    "",
                    "1");

            return false;
        }


        // The true flag clears the stored count on the first check of a new day, making
        // maxShowCount a per-day limit; a maxShowCount of 0 or less always counts as exceeded.
        boolean isCountExceeded = MessageDialogUtils.isCountExceeded(sharedPreferencesUtils, "update_count_dialog_key", entity.maxShowCount, true);
        if (isCountExceeded) {
            MessageDialogUtils.trackEventWithDetails(
                    "fupdate_show_fail",
                    entity.positionId + "",
                    entity.configureId,
                    entity.userTraceId,
                    entity.getToPackage(),
                    "",
                    "2");

            return false;
        }


        // Passes on the same day as the last show, or when the day gap exceeds intervalDays: last
        // shown on day 97, today 100, intervalDays 2 gives a gap of 3, which passes.
        boolean isDayElapsed = MessageDialogUtils.isDayDifferenceExceeded(sharedPreferencesUtils, "update_day_dialog_key", entity.intervalDays);
        if (!isDayElapsed) {
            MessageDialogUtils.trackEventWithDetails(
                    "fupdate_show_fail",
                    entity.positionId + "",
                    entity.configureId,
                    entity.userTraceId,
                    entity.getToPackage(),
                    "",
                    "3");

            return false;
        }


        return true;
    }


    /**
     * Must run before showDialog, which looks up the bean by the id read here.
     */
    public void init(Context context) {
        JSONObject json = ConfigureFactory.load(context);
        if (json != null) {
            JSONObject jsonObject = json.optJSONObject("message");
            if (jsonObject != null) {
                dialogId = jsonObject.optInt("dialog", 0);
            }
        }

        if (dialogId > 0) {
            ABTestManager.getInstance().registerObserver(dialogId, this, true);
        }

    }


    public boolean showDialog(Activity activity, ABTestManager.IABInterceptListener interceptListener) {

        MessageDialogBean entity = ABTestManager.getInstance().getDataBeanByServerId(dialogId, MessageDialogBean.class);
        // With no bean for the id, the listener is still told through needInterceptLead, and its
        // return value is not used on this path.
        if (entity == null) {
            if (interceptListener != null) {
                interceptListener.needInterceptLead();
            }

            return false;
        }

        // Every event tracked below reports this id as its position.
        entity.positionId = dialogId;

        SharedPreferencesUtils sharedPreferencesUtils = SharePreferenceFactory.getSharedPreferencesUtils(activity);
        boolean canShowDialog = canShowDialog(sharedPreferencesUtils, activity, entity);
        if (!canShowDialog) {

            if (interceptListener != null) {
                interceptListener.needInterceptLead();
            }


            return false;
        }

        // A true from needInterceptLead blocks a non-forced dialog and is tracked with reason code
        // 4; forced dialogs never consult the listener.
        if (!entity.isForceShow()) {
            if (interceptListener != null) {
                if (interceptListener.needInterceptLead()) {
                    MessageDialogUtils.trackEventWithDetails(
                            "fupdate_show_fail",
                            entity.positionId + "",
                            entity.configureId,
                            entity.userTraceId,
                            entity.getToPackage(),
                            "",
                            "4");
                    return false;
                }
            }
        }


        MessageDialog dialog = new MessageDialog(activity, entity);
        dialog.show();


        // These writes feed the next canShowDialog: the time for the interval gate, the count for
        // the daily limit and the day of year for the day gap.
        MessageDialogUtils.recordTime(sharedPreferencesUtils, "update_dialog_key");
        MessageDialogUtils.incrementCount(sharedPreferencesUtils, "update_count_dialog_key");
        MessageDialogUtils. recordToday(sharedPreferencesUtils, "update_day_dialog_key");

        MessageDialogUtils.trackEvent(
                "fupdate_show",
                entity.positionId + "",
                entity.configureId,
                entity.userTraceId,
                entity.getToPackage());

        return true;
    }

    /**
     * Tracks "fupdate_req_s" only for this dialog's id and only when the data did not come from
     * cache; a missing bean tracks nothing.
     */
    @Override
    public void onGetSuccess(int id, boolean isCache) {

        if (id == dialogId) {
            MessageDialogBean entity = ABTestManager.getInstance().getDataBeanByServerId(dialogId, MessageDialogBean.class);
            if (entity == null) {
                return;
            }

            entity.positionId = dialogId;
            if(!isCache){

                MessageDialogUtils.trackEvent(
                        "fupdate_req_s",
                        entity.positionId + "",
                        entity.configureId,
                        entity.userTraceId,
                        entity.getToPackage());
            }
        }
    }
}
