package com.st.ablibrary.message;

import com.st.basesdk.ab.DataLoadProvider;
import com.st.basesdk.ab.IDataBean;

import org.json.JSONObject;

/** The update (lead) dialog's AB data: its texts and images, the store link and the show limits. */
public class MessageDialogBean implements DataLoadProvider {
    public int id;
    /** The dialog's server id, set by MessageDialogManager so that every tracked event carries it. */
    public int positionId;
    public String bannerUrl;
    public String updateTitle;
    public String updateTips;
    public String iconUrl;
    public String appTitle;
    public String appSubtitle;
    public String buttonText;
    public String gaUrl;
    public String configureId;
    public String userTraceId;
    public String blacklist;
    public String whitelist;
    /** Minutes between two showings. */
    public int intervalMinutes;
    /** Showings a day. */
    public int maxShowCount;
    /** Days between showing days. */
    public int intervalDays;
    /** No back key, no close button, and it stays open after a click. */
    public int forceUpdate;
    /** Skips the interval, count and day limits and the listener's veto. */
    public int forceShow;
    private JSONObject json;

    public boolean isForceUpdate() {
        return forceUpdate == 1;
    }

    public boolean isForceShow() {
        return forceShow == 1;
    }

    /** The package named by gaUrl's "id=", as MessageNotificationBean reads it. */
    public String getGaId() {
        MessageNotificationBean link = new MessageNotificationBean();
        link.gaUrl = gaUrl;
        return link.getGaId();
    }

    public String getToPackage() {
        return getGaId();
    }

    @Override
    public IDataBean getData() {
        return new MessageDialogBean();
    }

    @Override
    public void parseJSON(JSONObject json) {
        if (json != null) {
            this.json = json;
            id = json.optInt("id", 0);
            bannerUrl = json.optString("banner_url", "");
            updateTitle = json.optString("update_title", "");
            updateTips = json.optString("update_tips", "");
            iconUrl = json.optString("icon_url", "");
            appTitle = json.optString("app_title", "");
            appSubtitle = json.optString("app_subtitle", "");
            buttonText = json.optString("button_text", "");
            gaUrl = json.optString("ga_url", "");
            configureId = json.optString("configure_id", "");
            userTraceId = json.optString("user_trace_id", "");
            blacklist = json.optString("app_black_list", "");
            whitelist = json.optString("app_white_list", "");
            intervalMinutes = json.optInt("interval_minutes", 0);
            maxShowCount = json.optInt("max_show_count", 0);
            intervalDays = json.optInt("interval_days", 0);
            forceUpdate = json.optInt("force_update", 0);
            forceShow = json.optInt("force_show", 0);
        }
    }

    @Override
    public JSONObject toJSON() {
        return json;
    }
}
