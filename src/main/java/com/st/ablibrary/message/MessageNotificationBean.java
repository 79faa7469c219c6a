/*
 * Configuration for the push notification, filled from server JSON by parseJSON and read by
 * MessageController. An integer switch counts as on only when it equals 1, and getGaId pulls the
 * app id out of gaUrl for event tracking.
 */
package com.st.ablibrary.message;

import com.st.basesdk.ab.DataLoadProvider;
import com.st.basesdk.ab.IDataBean;

import org.json.JSONObject;

public class MessageNotificationBean implements DataLoadProvider {

    //下发开关(0,1)0为关闭
    public int pushSwitch;
    //免打扰间隔值(单位天)
    public int intervalDay;
    //呼吸灯开关(0,1) 0为关闭
    public int lightSwitch;
    //铃声开关(0,1) 0为关闭
    public int ringSwitch;
    //震动开关(0,1) 0为关闭
    public int vibrateSwitch;
    //距离安装时长(单位小时)
    public int installTimeLong;
    //推送样式(1，2，3，4)
    public int showStyle;
    //推送类型
    public int pushPosition;
    //展示时段
    public String showHours;
    //点击广告goole的gaurl
    public String gaUrl;
    //广告图片的链接url
    public String iconUrl;
    //放大后图片的链接url
    public String picUrl;
    //广告文案标题
    public String appTitle;
    //广告文案副标题
    public String appSubtitle;
    //安装应用黑名单
    public String blackList;
    //安装应用白名单
    public String whiteList;
    public String userTraceId;
    public String configureId;
    public String landPage;
    /**
     * Not read from JSON; MessageController sets it to its config id.
     */
    public int id;
    /**
     * The last JSON passed to parseJSON, returned as is by toJSON.
     */
    private JSONObject json;

    public MessageNotificationBean copy() {
        MessageNotificationBean temp = new MessageNotificationBean();
        return temp;
    }

    /**
     * Any value other than 1 counts as off, including missing keys, which default to 0.
     */
    public boolean isLightEnabled() {
        return lightSwitch == 1;
    }

    public boolean isVibrateEnabled() {
        return vibrateSwitch == 1;
    }

    public boolean isRingEnabled() {
        return ringSwitch == 1;
    }

    /**
     * Takes the text after the first "id=" and cuts it at the next "/", or at the next "&" if
     * there is no "/". Example: "details?id=abc&hl=x" gives "abc". If neither separator follows,
     * substring throws and the text after "id=" is returned. A url without "id=" is returned
     * whole, and a null gaUrl returns null.
     */
    public String getGaId() {
        String gaId = gaUrl;
        try {
            if (gaId.contains("id=")) {
                gaId = gaId.substring(gaId.indexOf("id=") + ("id=").length());
                int spliceIndex = gaId.indexOf("/");
                if (spliceIndex < 0) spliceIndex = gaId.indexOf("&");
                gaId = gaId.substring(0, spliceIndex);
            }
        } catch (Exception ignored) {
        }
        return gaId;
    }

    @Override
    public IDataBean getData() {
        return copy();
    }

    @Override
    public void parseJSON(JSONObject json) {
        // A null json leaves every field as it was. Missing keys fall back to 0 for the switches
        // and interval, 1 for showStyle and pushPosition, and empty strings for text.
        if (json != null) {
            this.json = json;
            pushSwitch = json.optInt("push_switch".trim(), 0);
            intervalDay = json.optInt("interval_day".trim(), 0);
            lightSwitch = json.optInt("light_switch".trim(), 0);
            ringSwitch = json.optInt("ring_switch".trim(), 0);
            vibrateSwitch = json.optInt("vibrate_switch".trim(), 0);
            installTimeLong = json.optInt("install_time_long".trim(), 0);
            showStyle = json.optInt("show_style".trim(), 1);
            pushPosition = json.optInt("push_position".trim(), 1);
            showHours = json.optString("show_hours".trim(), "");
            gaUrl = json.optString("ga_url".trim(), "");
            iconUrl = json.optString("icon_url".trim(), "");
            picUrl = json.optString("pic_url".trim(), "");
            appTitle = json.optString("app_title".trim(), "");
            appSubtitle = json.optString("app_subtitle".trim(), "");
            blackList = json.optString("app_black_list".trim(), "");
            whiteList = json.optString("app_white_list".trim(), "");
            userTraceId = json.optString("user_trace_id".trim(), "");
            configureId = json.optString("configure_id".trim(), "");
            landPage = json.optString("land_page".trim(), "");
        }
    }

    @Override
    public JSONObject toJSON() {
        return json;
    }

    @Override
    public String toString() {
        // Lists every parsed field for logging; id and the stored JSON are left out.
        return "---mSwitch==" + pushSwitch + "---mIntervalDay==" + intervalDay + "---mLightSwitch==" + lightSwitch + "---mRingSwitch==" + ringSwitch + "---mVibrateSwitch==" + vibrateSwitch + "---mInstallTime==" + installTimeLong + "---mShowStyle==" + showStyle + "---mPushStyle==" + pushPosition + "---mShowHours==" + showHours + "---mGaUrl==" + gaUrl + "---mIconUrl==" + iconUrl + "---mPicUrl==" + picUrl + "---mAppTitle==" + appTitle + "---mAppSubTitle==" + appSubtitle + "---mBlackList==" + blackList + "---mWhiteList==" + whiteList + "---mUserTraceId==" + userTraceId + "---mConfigureId==" + configureId + "---mLandPage==" + landPage;
    }
}
