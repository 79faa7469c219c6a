/*
 * Fills the game's platform-service interface for a desktop run: the logging and ad, store and
 * leaderboard calls only write to util.logDebug under TAG, the ad checks answer false, and the
 * only state is the helper reference and a first-start time in libGDX preferences.
 */
package com.pribenia.diamondpuzzle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.calrivio.util;
import com.pribenia.helper.GameHelperInterface;
import com.pribenia.helper.GameSdkInterface;

import java.util.Map;

/**
 * The platform services on a desktop: there is no ad, store, leaderboard or AB service, so ads are
 * never cached, AB data is null and every call is logged. Options come from system properties
 * (-Dtestmode=true shows the test layer).
 */
public class DesktopGameSdk implements GameSdkInterface {
    private static final String TAG = "DesktopGameSdk";
    private GameHelperInterface m_helper;

    @Override
    public void logMemoryUsage() {
        // Used heap is the JVM's total memory minus its free memory, in bytes.
        util.logDebug(TAG, "logMemoryUsage", Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory());
    }

    @Override
    public void logEvent(String key) {
        util.logDebug(TAG, "logEvent", key);
    }

    @Override
    public void logEvent(String key, boolean enabled, Object value, Object value2, Map<String, ?> params) {
        util.logDebug(TAG, "logEvent", key, enabled, value, value2, params);
    }

    @Override
    public void logEvent(String key, long value) {
        util.logDebug(TAG, "logEvent", key, value);
    }

    @Override
    public void showPrivacyCenter() {
        util.logDebug(TAG, "showPrivacyCenter");
    }

    @Override
    public void showLeaderboard() {
        util.logDebug(TAG, "showLeaderboard");
    }

    @Override
    public void openStoreLink() {
        util.logDebug(TAG, "openStoreLink");
    }

    @Override
    public String getABJsonData(int serverId) {
        // Callers must cope with null, since there is no AB data to return.
        return null;
    }

    @Override
    public void showCardAd(int positionId, int adType) {
        util.logDebug(TAG, "showCardAd", positionId, adType);
    }

    @Override
    public void loadCardAd(int positionId, int adType) {
        util.logDebug(TAG, "loadCardAd", positionId, adType);
    }

    @Override
    public boolean loadVideoAd(int positionId, int adType) {
        util.logDebug(TAG, "loadVideoAd", positionId, adType);
        // False reports to the caller that no video was loaded.
        return false;
    }

    @Override
    public boolean showVideoAd(int positionId, int adType) {
        util.logDebug(TAG, "showVideoAd", positionId, adType);
        return false;
    }

    @Override
    public void showBanner(int positionId) {
        util.logDebug(TAG, "showBanner", positionId);
    }

    @Override
    public void hideBanner(int positionId) {
        util.logDebug(TAG, "hideBanner", positionId);
    }

    @Override
    public boolean hasCardAdCache(int positionId) {
        return false;
    }

    /** Called on the render thread: no video is ever cached here. */
    @Override
    public void checkVideoAdCache(int positionId, CacheListener listener) {
        // The listener is called synchronously, before this method returns, with false.
        listener.run(false);
    }

    /** The first start on this machine stands for the install. */
    @Override
    public long getAppFirstInstallTime() {
        // The first call stores the current time and flushes it so that the value survives
        // restarts; every later call returns it. Example: a first call at time T stores T, and
        // each later call returns T.
        Preferences prefs = Gdx.app.getPreferences("DiamondPuzzleDesktop");
        if (!prefs.contains("firstInstallTime")) {
            prefs.putLong("firstInstallTime", System.currentTimeMillis());
            prefs.flush();
        }
        return prefs.getLong("firstInstallTime");
    }

    @Override
    public boolean isAllowGDPR() {
        // Consent is taken as given on desktop.
        return true;
    }

    @Override
    public GameHelperInterface getHelper() {
        // Null until setHelper has been called.
        return m_helper;
    }

    @Override
    public void setHelper(GameHelperInterface helper) {
        m_helper = helper;
    }

    @Override
    public boolean isAlreadyShowBanner(int positionId) {
        return false;
    }

    @Override
    public void finishTheRound(int mode, int score, int moves, int level) {
        util.logDebug(TAG, "finishTheRound", mode, score, moves, level);
    }

    @Override
    public boolean hasOption(String key, boolean defaultValue) {
        // Reads the JVM system property named by key, using the default when it is absent.
        // Boolean.parseBoolean gives true only for "true" in any letter case, so any other value
        // that is set, such as "yes", reads as false.
        return Boolean.parseBoolean(System.getProperty(key, String.valueOf(defaultValue)));
    }
}
