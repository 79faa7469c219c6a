package com.st.ablibrary;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.st.abserver.ABServer;
import com.st.ablibrary.message.MessageController;
import com.st.ablibrary.message.MessageDialogManager;
import com.st.basesdk.ab.ABListener;
import com.st.basesdk.ab.DataLoadProvider;
import com.st.basesdk.ab.IDataBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AB test data by server id: fetched from the AB server, kept with its fetch time in the
 * preferences "ab_test", read back as beans, and announced to the observer of the id through
 * onGetSuccess(id, isCache). It also starts the message features that live on this data.
 */
public class ABTestManager {
    private static volatile ABTestManager instance;
    /** Beans older than this are not handed out by the form that checks the validity period. */
    static final long VALIDITY_MILLIS = 24 * 60 * 60 * 1000L;
    private SharedPreferences m_prefs;
    private boolean m_isTest = false;
    private final Map<Integer, ABListener.IABTestManagerListener> m_observers = new HashMap<>();
    private final List<IABTimeListener> m_timeListeners = new ArrayList<>();

    public interface IABTimeListener {
    }

    public interface IABInterceptListener {
        boolean needInterceptLead();
    }

    public static ABTestManager getInstance() {
        if (instance == null) {
            synchronized (ABTestManager.class) {
                if (instance == null) {
                    instance = new ABTestManager();
                }
            }
        }
        return instance;
    }

    /** Test mode: the AB server is asked for its test data. */
    public void setTest(boolean isTest) {
        m_isTest = isTest;
    }

    public void init(Context context) {
        m_prefs = context.getSharedPreferences("ab_test", Context.MODE_PRIVATE);
        NtpTimeManager.getInstance().init(context);
        MessageController.getInstance().init(context);
        MessageDialogManager.getInstance().init(context);
    }

    /** Fetches again the data of every observed id. */
    public void postRequest() {
        for (int id : new ArrayList<>(m_observers.keySet()))
            postRequest(id);
    }

    public void postRequest(int id) {
        String data = ABServer.fetch(id, m_isTest);
        if (data == null || m_prefs == null)
            return;
        try {
            new JSONObject(data);
        } catch (JSONException e) {
            return;
        }
        m_prefs.edit().putString("data_" + id, data).putLong("time_" + id, System.currentTimeMillis()).apply();
        notifyObserver(id, false);
    }

    private void notifyObserver(int id, boolean isCache) {
        ABListener.IABTestManagerListener listener = m_observers.get(id);
        if (listener != null)
            listener.onGetSuccess(id, isCache);
    }

    /** The kept JSON of an id, or null. */
    public JSONObject getABData(int id) {
        String data = m_prefs == null ? null : m_prefs.getString("data_" + id, null);
        try {
            return data == null ? null : new JSONObject(data);
        } catch (JSONException e) {
            return null;
        }
    }

    /** The kept data of an id read into a fresh bean of the given class, or null. */
    public <T> T getDataBeanByServerId(int serverId, Class<T> clazz) {
        JSONObject json = getABData(serverId);
        if (json == null)
            return null;
        try {
            Object bean = clazz.getDeclaredConstructor().newInstance();
            IDataBean data = bean instanceof DataLoadProvider ? ((DataLoadProvider) bean).getData() : (IDataBean) bean;
            data.parseJSON(json);
            return clazz.cast(data);
        } catch (ReflectiveOperationException | ClassCastException e) {
            return null;
        }
    }

    /** As above, but data past its validity period gives null. */
    public <T> T getDataBeanByServerId(int abAdId, int serverId, Class<T> clazz) {
        return needUpataData(serverId, VALIDITY_MILLIS) ? null : getDataBeanByServerId(serverId, clazz);
    }

    /**
     * One observer per id. With isNeedLocalData the kept data is announced at once (isCache true);
     * then the id's data is fetched.
     */
    public void registerObserver(int id, ABListener.IABTestManagerListener listener, boolean isNeedLocalData) {
        m_observers.put(id, listener);
        if (isNeedLocalData && getABData(id) != null)
            notifyObserver(id, true);
        postRequest(id);
    }

    public boolean unRegisterObserver(int id) {
        return m_observers.remove(id) != null;
    }

    /** True when the id has no data or its data is older than refreshTime milliseconds. */
    public boolean needUpataData(int id, long refreshTime) {
        long time = m_prefs == null ? 0 : m_prefs.getLong("time_" + id, 0);
        return time == 0 || System.currentTimeMillis() - time > refreshTime;
    }

    public void addABTimeListener(IABTimeListener listener) {
        m_timeListeners.add(listener);
    }

    public void removeABTimeListener(IABTimeListener listener) {
        m_timeListeners.remove(listener);
    }

    /** Shows the lead (update) dialog if its checks pass. */
    public static boolean showLeadDialog(Activity activity, IABInterceptListener listener) {
        return MessageDialogManager.getInstance().showDialog(activity, listener);
    }

    public void addPushListener(MessageController.IPushListener pushListener) {
        MessageController.getInstance().addPushListener(pushListener);
    }

    public void removePushListener(MessageController.IPushListener pushListener) {
        MessageController.getInstance().removePushListener(pushListener);
    }
}
