/*
 * Keeps each attribution value under a fixed key in one SharedPreferences file. All reads and
 * writes go through the helpers flag, text and the two set overloads, so init must run before any
 * other call or the store is null. Flags that were never set read false, and strings that were
 * never set read as empty.
 */
package com.st.channeltrack;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The install attribution: whether the user was bought and in which tier, and the media source,
 * campaign, ad set and ad group it came from. The referrer arrives once, so all of it is kept in
 * the preferences "buy_user".
 */
public class BuyUserManager {
    private static SharedPreferences s_prefs;

    public static void init(Context context) {
        // Taking the application context ties the store to the app rather than to whichever
        // component calls init.
        s_prefs = context.getApplicationContext().getSharedPreferences("buy_user", Context.MODE_PRIVATE);
    }

    private static boolean flag(String key) {
        return s_prefs.getBoolean(key, false);
    }

    private static void set(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the change.
        s_prefs.edit().putBoolean(key, value).apply();
    }

    private static String text(String key) {
        return s_prefs.getString(key, "");
    }

    private static void set(String key, String value) {
        s_prefs.edit().putString(key, value).apply();
    }

    public static boolean isBuyUser() {
        return flag("buy_user");
    }

    public static void setBuyUser(boolean buyUser) {
        set("buy_user", buyUser);
    }

    public static boolean isSecondBuyUser() {
        return flag("second_buy_user");
    }

    /**
     * Through this class, the tier flags can only be set to true and never cleared.
     */
    public static void setSecondBuyUser() {
        set("second_buy_user", true);
    }

    public static boolean isThirdBuyUser() {
        return flag("third_buy_user");
    }

    public static void setThirdBuyUser() {
        set("third_buy_user", true);
    }

    public static boolean isFourthBuyUser() {
        return flag("fourth_buy_user");
    }

    public static void setFourthBuyUser() {
        set("fourth_buy_user", true);
    }

    public static String getMediaSource() {
        return text("media_source");
    }

    public static void setMediaSource(String mediaSource) {
        set("media_source", mediaSource);
    }

    public static String getMediaCampaign() {
        return text("campaign");
    }

    public static void setMediaCampaign(String campaign) {
        set("campaign", campaign);
    }

    public static void setAdset(String adset) {
        set("adset", adset);
    }

    public static void setAdsetID(String adsetId) {
        set("adset_id", adsetId);
    }

    public static void setAdgroup(String adgroup) {
        set("adgroup", adgroup);
    }

    public static void setAdgroupID(String adgroupId) {
        set("adgroup_id", adgroupId);
    }

    /** The ad set and its id as "name_id"; either may be empty. */
    public static String getAdsetAdsetID() {
        return join(text("adset"), text("adset_id"));
    }

    public static String getAdgroupAdgroupID() {
        return join(text("adgroup"), text("adgroup_id"));
    }

    private static String join(String name, String id) {
        // Example: "summer" and "42" give "summer_42"; with an empty id the result is just
        // "summer", and two empty parts give an empty string.
        return name.isEmpty() || id.isEmpty() ? name + id : name + "_" + id;
    }
}
