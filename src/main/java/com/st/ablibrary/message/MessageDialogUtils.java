/*
 * Static helpers behind the message dialog's display rules: package checks against comma-separated
 * lists, time, count and day limits kept in SharedPreferencesUtils under keys the caller chooses,
 * and analytics events. The check methods read the stored state and the record methods
 * (recordTime, incrementCount, recordToday) write it, so callers check first and record after
 * showing. Day comparisons use Calendar DAY_OF_YEAR, so only the day number is compared, never the
 * year.
 */
package com.st.ablibrary.message;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.snail.statics.SnailStaticsAPI;
import com.snail.statics.event.Event;
import com.snail.utilsdk.LogUtils;
import com.snail.utilsdk.SharedPreferencesUtils;
import com.st.ablibrary.NtpTimeManager;

import java.util.Calendar;

public class MessageDialogUtils {

    /**
     * Stores wall-clock milliseconds, which isIntervalElapsed later measures against.
     */
    public static void recordTime(SharedPreferencesUtils sharedPreferencesUtils,String key){
        sharedPreferencesUtils.putLong(key, System.currentTimeMillis());
    }


    /**
     * Passes empty close type and reason code, so those two properties are left off the event.
     */
    public static void trackEvent(String eventName, String positionId, String configureId, String userTraceId,
                                  String toPkg){

        trackEventWithDetails(eventName, positionId, configureId, userTraceId, toPkg, "", "");
    }

    /**
     * Each property is put only when its value is non-empty; commit() sends the event after all
     * the puts.
     */
    public static void trackEventWithDetails(String eventName, String positionId, String configureId, String userTraceId,
                                             String toPkg, String closeType, String reasonCode) {
        Event event = SnailStaticsAPI.sharedInstance().trackEvent512(eventName);
        if (!TextUtils.isEmpty(positionId)) {
            event.put("position_id", positionId);
        }
        if (!TextUtils.isEmpty(configureId)) {
            event.put("configure_id", configureId);
        }
        if (!TextUtils.isEmpty(userTraceId)) {
            event.put("user_trace_id", userTraceId);
        }

        if (!TextUtils.isEmpty(toPkg)) {
            event.put("to_pkg", toPkg);
        }

        if (!TextUtils.isEmpty(closeType)) {
            event.put("close_type", closeType);
        }

        if (!TextUtils.isEmpty(reasonCode)) {
            event.put("reason_code", reasonCode);
        }

        event.commit();
    }

    /**
     * A limit of 0 or less passes at once; otherwise true when more than alertTimeMillis lies, in
     * either direction, between now and NtpTimeManager's first-start time.
     */
    public static boolean isBeyondSinceFirstStart(long alertTimeMillis) {

        if (alertTimeMillis <= 0) {
            return true;
        }

        NtpTimeManager ntpTimeUtils = NtpTimeManager.getInstance();
        long installTimeMillis = ntpTimeUtils.getFirstStartSystemTime();
        long currentTimeMillis = System.currentTimeMillis();
        long timeDifference = Math.abs(currentTimeMillis - installTimeMillis);


        return timeDifference > alertTimeMillis;
    }


    /**
     * Counts as installed only if both the package-info and the application-info lookups succeed;
     * a null context or name, or any exception from either lookup, gives false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {

        if (context == null) {
            return false;
        }

        if (packageName == null) {
            return false;
        }

        boolean installed = false;
        try {

            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_GIDS);


            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);

            installed = true;
        } catch (Exception e) {
        }

        return installed;

    }

    /**
     * Returns true at the first comma-separated entry found installed, with entries used exactly
     * as split; an empty or null list gives false.
     */
    public static boolean isAnyBlacklistedAppInstalled(Context context, String blacklist) {

        if (!TextUtils.isEmpty(blacklist)) {
            String[] blackApps = blacklist.split(",");
            for (int i = 0; i < blackApps.length; i++) {
                if (isPackageInstalled(context, blackApps[i])) {
                    if(LogUtils.isLog()){
                        LogUtils.d("ABTest","黑名单，已安装该应用，故不执行任务:" + blackApps[i]);
                    }
                    return true;
                }
            }
        }


        return false;
    }



    /**
     * True once at least alertTimeMillis has passed since the stored time, using the absolute gap.
     * Nothing stored reads as 0, so the gap is the whole epoch time and passes. With a stored
     * 10:00, the time now 10:20 and a limit of 1,800,000 ms, the gap of 1,200,000 ms is under the
     * limit, so it returns false.
     */
    public static boolean isIntervalElapsed(SharedPreferencesUtils sharedPreferencesUtils,String key,long alertTimeMillis) {
        long currentTimeMillis = System.currentTimeMillis();
        long installTimeMillis = sharedPreferencesUtils.getLong(key, 0);
        long elapsedMillis = currentTimeMillis - installTimeMillis;

        boolean tip = Math.abs(elapsedMillis) < alertTimeMillis;
        if (tip) {
            if (LogUtils.isLog()) {
                LogUtils.d("ABTest","没超过时间:已超过分钟"+elapsedMillis/(1000 * 60));
            }
        }


        return !tip;
    }


    /**
     * True on the same day of year as the stored one; otherwise true only when the absolute gap
     * exceeds alertDay. Nothing stored reads as -1, so today 5 with alertDay 3 gives a gap of 6
     * and returns true; from day 365 to day 2 the gap is 363.
     */
    public static boolean isDayDifferenceExceeded(SharedPreferencesUtils sharedPreferencesUtils, String key, int alertDay) {
        int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        int lastDay = sharedPreferencesUtils.getInt(key, -1);
        if(currentDay == lastDay){

            return true;
        }




        int gap = Math.abs(currentDay - lastDay);



        boolean tip = gap > alertDay;


        return tip;
    }


    /**
     * With the stored count at 3 and alertCount 3, this returns true.
     */
    public static boolean isCountExceeded(SharedPreferencesUtils sharedPreferencesUtils, String key, int alertCount, boolean resetDaily) {


        if(alertCount <= 0){

            return true;
        }

        // On the first check of a new day the stored count starts again from zero
        if (resetDaily) {
            // The day marker lives under key + "day_key"; checkAndMarkToday stores today when the
            // marker differs, so the reset runs at most once per day.
            if (!checkAndMarkToday(sharedPreferencesUtils, key + "day_key", true)) {
                sharedPreferencesUtils.putInt(key, 0);
            }
        }

        int lastCount = sharedPreferencesUtils.getInt(key, 0);
        if (lastCount >= alertCount) {
            if (LogUtils.isLog()) {
                LogUtils.d("ABTest","已超过次数-lastCount:"+lastCount);
            }
            return true;
        }

        return false;
    }



    /**
     * True when the stored day under key equals today; on a mismatch it writes today only if save
     * is set, and returns false.
     */
    private static boolean checkAndMarkToday(SharedPreferencesUtils sharedPreferencesUtils,String key, boolean save) {
        boolean isToday = false;

        Calendar calendar = Calendar.getInstance();
        int today = calendar.get(Calendar.DAY_OF_YEAR);


        int record = sharedPreferencesUtils.getInt(key, -1);
        if (today == record) {

            isToday = true;
        } else {

            if (save) {
                sharedPreferencesUtils.putInt(key, today);
            }

        }
        return isToday;
    }



    public static void recordToday(SharedPreferencesUtils sharedPreferencesUtils, String key) {

        Calendar calendar = Calendar.getInstance();
        int today = calendar.get(Calendar.DAY_OF_YEAR);

        sharedPreferencesUtils.putInt(key, today);
    }


    /**
     * An empty or null whitelist allows everything, unlike the blacklist; a non-empty list needs
     * at least one entry installed.
     */
    public static boolean isAnyWhitelistedAppInstalled(Context context, String whitelist) {
        if (TextUtils.isEmpty(whitelist)) {
            return true;
        }

        String[] cardApps = whitelist.split(",");
        if (cardApps == null) {
            return true;
        }
        if (cardApps.length == 0) {
            return true;
        }

        for (int i = 0; i < cardApps.length; i++) {
            if (isPackageInstalled(context, cardApps[i])) {
                if(LogUtils.isLog()){
                    LogUtils.d("ABTest","白名单，安装该应用，故执行任务:" + cardApps[i]);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Adds one to the stored count, which starts at 0 when absent; isCountExceeded clears it on a
     * new day when its daily reset is on.
     */
    public static void incrementCount(SharedPreferencesUtils sharedPreferencesUtils, String key) {
        int lastCount = sharedPreferencesUtils.getInt(key, 0);
        lastCount = lastCount + 1;
        sharedPreferencesUtils.putInt(key, lastCount);
    }



}
