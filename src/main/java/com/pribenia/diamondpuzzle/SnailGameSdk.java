/*
 * Android-side implementation of GameSdkInterface that the game calls to drive banner, card and
 * reward ads, analytics events, privacy screens, store links and leaderboards. Most calls first
 * check that the activity is set, then hop onto the UI thread with runOnUiThread and check again
 * before touching OnlyOneController, SnailStaticsAPI, MarketUtils or the GooglePlaySdk wrapper.
 * Answers meant for the game, such as the video cache result and the home-key notice, are handed
 * back through the activity's postRunnable. The constructor reads the first install time once and
 * snapshots two debug flags into an option map. The activity forwards its lifecycle hooks through
 * onHomeKeyDown, onResume, onActivityResult and destroy.
 */
package com.pribenia.diamondpuzzle;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.pribenia.helper.GameHelperInterface;
import com.pribenia.helper.GameSdkInterface;
import com.snail.statics.SnailStaticsAPI;
import com.snail.statics.event.Event;
import com.snail.utilsdk.DevApi;
import com.snail.utilsdk.LogUtils;
import com.snail.utilsdk.MarketUtils;
import com.st.onlyone.OnlyOneController;

import java.util.HashMap;
import java.util.Map;

public class SnailGameSdk implements GameSdkInterface {
    static final String TAG = "SnailGameSdk";

    /**
     * Game-side callback target set by setHelper; it is null until then and again after destroy,
     * which is why checkHelper guards its use.
     */
    GameHelperInterface m_helper;
    private AndroidLauncher m_activity;
    /**
     * -1 means not yet read. After construction it holds the package's first install time in epoch
     * milliseconds, 0 if PackageInfo came back null, or stays -1 if the lookup threw.
     */
    private long m_firstInstallTime = -1;

    /**
     * Set on the first showBanner call that has an activity and never cleared, so later showBanner
     * calls are ignored even after hideBanner.
     */
    private boolean m_hadShowBanner = false;
    /**
     * Snapshot of the debug switches taken at construction; hasOption reads only this map, so
     * later changes to the flags are not seen.
     */
    private Map<String, Boolean> m_options = new HashMap<String, Boolean>();
    /**
     * Set by onHomeKeyDown and consumed by the next onResume, turning one home press into a single
     * helper notification.
     */
    boolean m_isHomeKeyDown = false;
    private boolean m_isSubmitScore = false;
    private int m_bestScore;
    private int m_videoAdPointId;
    private GooglePlaySdk m_googlePlaySdk = new GooglePlaySdk();

    SnailGameSdk(AndroidLauncher activity) {
        m_activity = activity;
        m_options.put("testmode", DevApi.isOpen("testmode"));
        m_options.put("isLog", LogUtils.isLog());

        m_googlePlaySdk.init(activity);

        if (m_firstInstallTime == -1) {
            try {
                PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                m_firstInstallTime = info != null ? info.firstInstallTime : 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setHelper(GameHelperInterface helper) {
        m_helper = helper;
    }

    @Override
    public GameHelperInterface getHelper() {
        return m_helper;
    }

    /**
     * Runs both before posting and again inside each posted runnable, so work queued on the UI
     * thread is dropped if the activity reference is null by the time it runs.
     */
    boolean checkActivity() {
        if (m_activity == null) {
            if (LogUtils.isLog()) LogUtils.i(TAG, "checkActivity false");
            return false;
        }
        return true;
    }

    boolean checkHelper() {
        if (m_helper == null) {
            if (LogUtils.isLog()) LogUtils.i(TAG, "checkHelper false");
            return false;
        }
        return true;
    }

    @Override
    public String getABJsonData(int tag) {
        return null;
    }

    @Override
    public long getAppFirstInstallTime() {
        return m_firstInstallTime;
    }

    @Override
    public void logMemoryUsage() {
    }

    @Override
    public void showBanner(final int tag) {
        // Only the first call proceeds; the flag is set before the UI-thread post, so a second
        // call made before the runnable runs is still ignored.
        if (m_hadShowBanner) return;
        if (!checkActivity()) return;
        m_hadShowBanner = true;
        m_activity.runOnUiThread(() -> {
            if (!checkActivity()) return;
            if (LogUtils.isLog()) LogUtils.i(TAG, "showBanner :" + tag);
            OnlyOneController.getRealizedManager().load2showAd(tag, m_activity.bottomAdView, R.anim.ad_translate);
        });
    }

    /**
     * The tag is ignored: the answer is whether a banner was ever requested, not whether one is
     * still visible.
     */
    @Override
    public boolean isAlreadyShowBanner(final int tag) {
        return m_hadShowBanner;
    }

    @Override
    public void hideBanner(final int tag) {
        if (!checkActivity()) return;
        m_activity.runOnUiThread(() -> {
            if (!checkActivity()) return;
            if (LogUtils.isLog()) LogUtils.i(TAG, "hideBanner :" + tag);
            OnlyOneController.getRealizedManager().removeAd(tag, m_activity.bottomAdView);
        });
    }

    /**
     * showTag is only logged here; the load itself depends on tag alone.
     */
    @Override
    public void loadCardAd(final int tag, final int showTag) {
        if (!checkActivity()) return;
        m_activity.runOnUiThread(() -> {
            if (!checkActivity()) return;
            if (LogUtils.isLog()) LogUtils.i(TAG, "loadAd :" + tag + ", showTag:" + showTag);
            OnlyOneController.getRealizedManager().loadAd(tag);
        });
    }

    @Override
    public void showCardAd(final int tag, final int showTag) {
        if (!checkActivity()) return;
        m_activity.runOnUiThread(() -> {
            if (!checkActivity()) return;
            // showTag 1 passes false to load2showAd and any other value passes true, e.g.
            // showCardAd(5, 0) ends in load2showAd(5, activity, true).
            if (showTag == 1) {
                if (LogUtils.isLog()) LogUtils.i(TAG, "showAd :" + tag);
                OnlyOneController.getRealizedManager().load2showAd(tag, m_activity, false);
            } else {
                if (LogUtils.isLog()) LogUtils.i(TAG, "load2showAd :" + tag);
                OnlyOneController.getRealizedManager().load2showAd(tag, m_activity, true);
            }
        });
    }

    @Override
    public boolean hasCardAdCache(int tag) {
        // Queries the ad manager on the calling thread rather than posting to the UI thread, so
        // the answer comes back synchronously.
        boolean result = OnlyOneController.getRealizedManager().hadAdCache(tag);
        if (LogUtils.isLog()) LogUtils.i(TAG, "hasCardAdCache :" + tag + ", result:" + result);
        return result;
    }

    @Override
    public boolean loadVideoAd(final int tag, final int pointId) {
        // pointId is used only for logging; the reward-ad load depends on tag alone.
        if (!checkActivity()) return false;

        m_activity.runOnUiThread(() -> {
            if (!checkActivity()) return;
            if (LogUtils.isLog()) {
                LogUtils.i(TAG, "loadRewardAd :" + tag, ", pointId:" + pointId);
            }
            OnlyOneController.getRealizedManager().loadRewardAd(tag, m_activity);
        });
        return false;
    }

    /**
     * Stores pointId in m_videoAdPointId and returns true whenever an activity is present; the
     * posted runnable only logs.
     */
    @Override
    public boolean showVideoAd(final int tag, final int pointId) {
        if (!checkActivity()) return false;

        m_videoAdPointId = pointId;

        m_activity.runOnUiThread(() -> {
            if (!checkActivity()) return;
            if (LogUtils.isLog()) {
                LogUtils.i(TAG, "showVideoAd :" + tag, ", pointId:" + pointId);
            }
        });
        return true;
    }

    @Override
    public void logEvent(final String tag) {
        if (!checkActivity()) return;
        m_activity.runOnUiThread(() -> {
            if (LogUtils.isLog()) LogUtils.i(TAG, "logEvent :" + tag);
            SnailStaticsAPI.sharedInstance().trackEvent512(tag).commit();
        });
    }

    @Override
    public void logEvent(final String tag, final long delayTime) {
        if (!checkActivity()) return;
        m_activity.runOnUiThread(() -> {
            if (LogUtils.isLog()) LogUtils.i(TAG, "logEvent :" + tag + ",delayTime:" + delayTime);
            SnailStaticsAPI.sharedInstance().trackEvent512(tag).commitDelay(delayTime);
        });
    }

    /**
     * alternate picks trackEvent513 over trackEvent512. key1 and key2 are stored as eb_key1 and
     * eb_key2 only when non-null, then every extras entry is added after them.
     */
    @Override
    public void logEvent(final String tag, final boolean alternate, final Object key1, final Object key2, final Map<String, ?> extras) {
        if (!checkActivity()) return;

        m_activity.runOnUiThread(() -> {
            Event event;
            if (alternate) {
                event = SnailStaticsAPI.sharedInstance().trackEvent513(tag);
            } else {
                event = SnailStaticsAPI.sharedInstance().trackEvent512(tag);
            }
            if (key1 != null) event.getKvMap().putObject("eb_key1", key1);
            if (key2 != null) event.getKvMap().putObject("eb_key2", key2);
            if (extras != null) {
                for (Map.Entry<String, ?> entry : extras.entrySet()) {
                    event.getKvMap().putObject(entry.getKey(), entry.getValue());
                }
            }
            event.commit();

            if (LogUtils.isLog()) LogUtils.i(TAG, "logEvent :" + key1 + "," + key2 + extras);
        });
    }

    @Override
    public boolean isAllowGDPR() {
        // Read directly on the caller's thread; TagHelper treats false as a block on all ad
        // loading and showing.
        return OnlyOneController.getGdprManager().hadShowPolicy();
    }

    @Override
    public void showPrivacyCenter() {
        if (!checkActivity()) return;
        m_activity.runOnUiThread(() -> {
            if (!checkActivity()) return;
            OnlyOneController.getGdprManager().showPrivacyCenter(m_activity);
        });
    }

    @Override
    public void openStoreLink() {
        if (!checkActivity()) return;
        m_activity.runOnUiThread(() -> {
            if (!checkActivity()) return;
            // The market URI is built from this app's own package name.
            MarketUtils.gotoGoogleMarket(m_activity, "market://details?id=" + m_activity.getPackageName(), true);
        });
    }

    /**
     * Checks the reward-ad cache on the UI thread, then hands the result to listener through
     * postRunnable; with no activity the listener is never called.
     */
    @Override
    public void checkVideoAdCache(final int tag, final GameSdkInterface.CacheListener listener) {
        if (!checkActivity()) return;

        m_activity.runOnUiThread(() -> {
            if (!checkActivity()) return;
            final boolean isCached = OnlyOneController.getRealizedManager().hadRewardAdCache(tag);
            m_activity.postRunnable(() -> {
                listener.run(isCached);
            });
        });
    }

    /**
     * Only testmode and isLog are stored, so any other key returns defValue.
     */
    @Override
    public boolean hasOption(String key, boolean defValue) {
        if (m_options.containsKey(key)) return m_options.get(key);
        return defValue;
    }

    /**
     * Only bestScore reaches the leaderboard submission; the other round figures are accepted but
     * not used here.
     */
    @Override
    public void finishTheRound(final int roundScore, final int roundStep, final int bestScore, final int roundTime) {
        if (!checkActivity()) return;
        m_activity.runOnUiThread(() -> {
            if (!checkActivity()) return;

            m_googlePlaySdk.submitScore(m_activity, bestScore);
        });
    }

    @Override
    public void showLeaderboard() {
        if (!checkActivity()) return;
        if (LogUtils.isLog()) {
            LogUtils.i(TAG, "showLeaderboard");
        }
        m_activity.runOnUiThread(() -> {
            if (!checkActivity()) return;

            m_googlePlaySdk.showLeaderboard(m_activity);
        });
    }

    /**
     * The helper is destroyed once and cleared, so a second destroy does nothing and later
     * checkHelper calls fail.
     */
    public void destroy() {
        if (m_helper != null) {
            m_helper.destroy();
            m_helper = null;
        }
    }

    public void onHomeKeyDown() {
        if (LogUtils.isLog()) {
            LogUtils.i(TAG, "onHomeKeyDown");
        }
        m_isHomeKeyDown = true;
    }

    /**
     * Only a resume that follows onHomeKeyDown notifies the helper, and the flag is cleared first
     * so repeated resumes send one notice; with no activity the flag stays set for a later resume.
     */
    public void onResume() {
        if (m_isHomeKeyDown && checkActivity()) {
            m_isHomeKeyDown = false;
            m_activity.postRunnable(() -> {
                if (checkHelper()) {
                    m_helper.onHomeKeyDown();
                }
            });
        }
    }

    /**
     * Forwards activity results unchanged to the GooglePlaySdk wrapper.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        m_googlePlaySdk.onActivityResult(activity, requestCode, resultCode, data);
    }
}
