/*
 * Maps game moments such as app entry, loading, pause, game over, back step, home key and the
 * rating dialog onto ad and analytics calls through GameSdkInterface. Each ad path refreshes the
 * player's config values and calls checkLoadAB on the ad config, then checks GDPR consent, the
 * loading flag, the config's isEnabled rule and its delay counter before calling the SDK.
 * m_isLoading blocks banner and card-ad display and forces load show tag 1. Timers on the player's
 * m_timer throttle preloads, hold video split times and keep cardAdShowCount raised for 5 after
 * each shown ad.
 */
package com.pribenia.diamondpuzzle;

import com.badlogic.gdx.utils.IntMap;
import com.pribenia.helper.GameSdkInterface;
import com.pribenia.helper.ValueConfig;
import com.calrivio.util;

import java.util.HashMap;

public class TagHelper {
    public final String TAG = "TagHelper";
    private final MainStage m_stage;
    private final GameSdkInterface m_sdk;
    private final ValueConfig m_config;
    /**
     * True between loadingStart and loadingFinish; while set, banners and card ads are not shown
     * and card-ad loads use show tag 1.
     */
    private boolean m_isLoading = false;

    TagHelper(MainStage stage) {
        m_stage = stage;
        m_sdk = m_stage.m_sdk;
        m_config = m_stage.m_valueConfig;
    }

    void enterApp() {
        loadCardAd(m_config.openad);
    }

    public void loadingStart() {
        m_isLoading = true;
    }

    public void loadingFinish() {
        // The flag must be cleared first, because showCardAd returns early while loading and the
        // open ad could never show otherwise.
        m_isLoading = false;
        showCardAd(m_config.openad);
    }

    void enterGameScene() {
        checkBanner();
    }

    void openPauseDialog() {
        showCardAd(m_config.pausead);
    }

    void openGameOverDialog() {
        m_sdk.logEvent("page1");
        m_config.overvideo.checkLoadAB(m_sdk);
        // If the over-video is cached and showVideoAd returns 1, the card ad is skipped.
        // Otherwise, whether uncached, disabled or held back by its delay counter, the game-over
        // card ad is tried; an uncached video is also requested for next time.
        m_sdk.checkVideoAdCache(m_config.overvideo.position_id, isCached -> {
            if (isCached) {
                m_sdk.logEvent("adshow_video1");
                if (showVideoAd(m_config.overvideo) == 1)
                    return;
            } else {
                loadVideoAd(m_config.overvideo);
            }
            showCardAd(m_config.overad);
        });
    }

    void clickBackStepBtn() {
        m_sdk.logEvent("button2");
    }

    void installTimeUpdate() {
        if (util.IsLog) util.logDebug("InstallTimeUpdate", m_stage.m_player.m_installTime);
        checkBanner();
        preloadCardAd(m_config.overad);
    }

    /**
     * Returns true only when a load is issued: ad_switch must be 1, install time, game count and
     * play time must reach overad's thresholds, no throttle timer may be running and no ad may be
     * cached. Play time gets 5 of slack, e.g. 25 passes a threshold of 30.
     */
    boolean preloadCardAd(ValueConfig.CardAdConfig config) {
        m_stage.m_player.updateConfigValue();
        if (!config.isLoadAB) {
            config.checkLoadAB(m_sdk);
        }
        if (config.ad_switch != 1) {
            return false;
        }
        if (m_config.gameValue.installTime < m_config.overad.install_time_long) {
            if (util.IsLog) util.logDebug(TAG, "preloadCardAd: " + config.server_id + ", disable, install_time_long:" + m_config.gameValue.installTime + "<" + m_config.overad.install_time_long);
            return false;
        }
        if (m_config.gameValue.totalGameCount < m_config.overad.play_number) {
            if (util.IsLog) util.logDebug(TAG, "preloadCardAd: " + config.server_id + ", disable, play_number:" + m_config.gameValue.totalGameCount + "<" + m_config.overad.play_number);
            return false;
        }
        if (m_config.gameValue.playTime + 5 < m_config.overad.once_play_time) {
            if (util.IsLog) util.logDebug(TAG, "preloadCardAd: " + config.server_id + ", disable, once_play_time:" + m_config.gameValue.playTime + "<" + m_config.overad.once_play_time);
            return false;
        }

        // A running timer keyed per server id throttles repeated requests
        if (!ServerIdToKey.containsKey(config.server_id))
            ServerIdToKey.put(config.server_id, ("RequestAd" + config.server_id));
        if (m_stage.m_player.m_timer.hasTimer(ServerIdToKey.get(config.server_id))) {
            if (util.IsLog) util.logDebug(TAG, "preloadCardAd: " + config.server_id + ", disable, hasTimer:" + config.server_id);
            return false;
        }

        if (m_sdk.hasCardAdCache(config.position_id)) {
            if (util.IsLog) util.logDebug(TAG, "preloadCardAd: " + config.server_id + ", disable,  hasCardAdCache:" + config.position_id);
            return false;
        }

        if (util.IsLog) util.logDebug(TAG, "preloadCardAd: " + config.server_id + ", disable,  loadCardAd:" + config.position_id);

        loadCardAd(config);
        // Starts a timer of 120 with no callback under this server id's key, so later preloads for
        // the same id return false until it expires.
        m_stage.m_player.m_timer.setTimer(120, null, ServerIdToKey.get(config.server_id));
        return true;
    }
    /**
     * Shared by every TagHelper; caches the timer key per server id, e.g. server id 3 maps to
     * RequestAd3.
     */
    static IntMap<String> ServerIdToKey = new IntMap<>();

    /**
     * Returns true when ads must be blocked, i.e. when the SDK reports GDPR not allowed; callers
     * stop on true.
     */
    private boolean checkGDPR() {
        if (!m_sdk.isAllowGDPR()) {
            if (util.IsLog) util.logDebug(TAG, "checkBanner not allow GDPR");
            return true;
        }
        return false;
    }

    private void checkBanner() {
        m_config.banner.checkLoadAB(m_sdk);
        if (m_sdk.isAlreadyShowBanner(m_config.banner.position_id)) return;
        if (checkGDPR()) return;
        if (m_isLoading) {
            if (util.IsLog) util.logDebug(TAG, "showBanner(" + m_config.banner.position_id + "), disable show during Loading");
            return;
        }
        showBanner();
    }

    private void showBanner() {
        m_stage.m_player.updateConfigValue();
        m_config.banner.checkLoadAB(m_sdk);
        if (m_config.banner.isEnabled(m_config.gameValue, TAG, "showBanner")) {
            m_sdk.showBanner(m_config.banner.position_id);
        }
    }

    private boolean hasCardAdCache(ValueConfig.BaseAdConfig config) {
        config.checkLoadAB(m_sdk);
        return m_sdk.hasCardAdCache(config.position_id);
    }

    private void loadCardAd(ValueConfig.CardAdConfig config) {
        if (checkGDPR()) return;

        m_stage.m_player.updateConfigValue();
        config.checkLoadAB(m_sdk);

        if (config.isEnabled(m_config.gameValue, TAG, "loadCardAd")) {
            if (util.IsLog) util.logDebug(TAG, "loadCardAd(" + config.position_id + "), splash_screen_show=" + config.splash_screen_show);
            // showTag is the config's splash_screen_show, forced to 1 while loading.
            int showTag = config.splash_screen_show;
            if (m_isLoading) showTag = 1;
            m_sdk.loadCardAd(config.position_id, showTag);
        }
    }

    /**
     * Returns 0 when blocked by GDPR, 1 when the ad was sent to the SDK, and -1 when loading,
     * disabled or held back by the delay counter.
     */
    private int showCardAd(ValueConfig.CardAdConfig config) {
        if (checkGDPR()) return 0;

        m_stage.m_player.updateConfigValue();
        config.checkLoadAB(m_sdk);

        if (m_isLoading) {
            if (util.IsLog) util.logDebug(TAG, "showCardAd(" + config.position_id + "), disable show during Loading");
            return -1;
        }

        if (config.isEnabled(m_config.gameValue, TAG, "showCardAd")) {
            // When checkDelayCount refuses, delay_count rises by one; once an ad is shown it is
            // reset to 0.
            if (config.checkDelayCount(TAG, "showCardAd")) {
                if (util.IsLog) util.logDebug(TAG, "showCardAd(" + config.position_id + "), splash_screen_show=" + config.splash_screen_show);
                config.delay_count = 0;
                // Raised now and lowered by a timer of 5, so the counter reflects ads shown within
                // that window.
                m_config.gameValue.cardAdShowCount++;
                m_stage.m_player.m_timer.setTimer(5, () -> {
                    m_config.gameValue.cardAdShowCount--;
                });

                m_sdk.showCardAd(config.position_id, config.splash_screen_show);
                return 1;
            } else {
                config.delay_count++;
            }
        }
        return -1;
    }

    private void loadVideoAd(ValueConfig.VideoAdConfig config) {
        if (checkGDPR()) return;

        m_stage.m_player.updateConfigValue();
        config.checkLoadAB(m_sdk);

        if (config.isEnabled(m_config.gameValue, TAG, "loadVideoAd")) {
            if (util.IsLog) util.logDebug(TAG, "loadVideoAd(" + config.position_id + "), point_id=" + config.point_id);
            m_sdk.loadVideoAd(config.position_id, config.point_id);
        }
    }

    /**
     * Same return codes as showCardAd; on success it reports the video as finished through
     * m_stage.onVideoFinish with succeed true.
     */
    private int showVideoAd(ValueConfig.VideoAdConfig config) {
        if (checkGDPR()) return 0;

        m_stage.m_player.updateConfigValue();
        config.checkLoadAB(m_sdk);

        if (config.isEnabled(m_config.gameValue, TAG, "showVideoAd")) {
            if (config.checkDelayCount(TAG, "showVideoAd")) {
                if (util.IsLog) util.logDebug(TAG, "showVideoAd(" + config.position_id + "), point_id=" + config.point_id);
                m_config.gameValue.cardAdShowCount++;
                m_stage.m_player.m_timer.setTimer(5, () -> {
                    m_config.gameValue.cardAdShowCount--;
                });

                m_stage.onVideoFinish(config.point_id, true);
                return 1;
            } else {
                config.delay_count--;
            }
        }
        return -1;
    }

    void clickPauseBtn() {
        m_sdk.logEvent("button1");
    }

    public void showBackStepVideo() {
        m_config.backvideo.checkLoadAB(m_sdk);
        if (showVideoAd(m_config.backvideo) == 1) {
            m_sdk.logEvent("adshow_video2");
        }
    }

    /**
     * Resets delay_count to delay_limit_show_number. For a positive split_time it sets
     * splitPassTime to split_time*60, e.g. 2 gives 120, and clears it with a timer of the same
     * length.
     */
    void startSplitTime(ValueConfig.VideoAdConfig config) {
        config.delay_count = config.delay_limit_show_number;

        if (config.split_time > 0) {
            config.splitPassTime = config.split_time * 60;

            m_stage.m_player.m_timer.setTimer(config.split_time * 60, () -> {
                config.splitPassTime = 0;
            });
        }
    }

    /**
     * Point 11 is the back-step video and starts its split time only on success; point 10 is the
     * game-over video and starts it regardless of succeed. Any other id does nothing.
     */
    void onVideoFinish(int adCenterPointId, boolean succeed) {
        if (adCenterPointId == 11) {
            // 后退
            if (succeed) {
                startSplitTime(m_config.backvideo);
                m_sdk.logEvent("reward_video2");
            }

        } else if (adCenterPointId == 10) {
            // 游戏结束复活
            startSplitTime(m_config.overvideo);
            m_sdk.logEvent("reward_video1");
        }
    }

    void finishTheRound() {
        final Player player = m_stage.m_player;

        // The extras carry the best score and the round time cast to int, e.g. 93.7 becomes 93.
        final HashMap<String,Object> extra = new HashMap<String, Object>() {{
            put("highest_game_score", player.m_bestScore);
            put("game_time", (int)player.m_roundTime);
        }};

        // Sent with alternate true, so SnailGameSdk routes it through trackEvent513, with round
        // score and step as eb_key1 and eb_key2.
        m_sdk.logEvent("time1", true, player.m_roundScore, player.m_roundStep, extra);
        m_sdk.finishTheRound(player.m_roundScore, player.m_roundStep, player.m_bestScore, (int) player.m_roundTime);
    }

    void openEvaluateDialog(String from) {
        // The first key marks the source: 1 for the game-over button, 2 for any other caller,
        // including a null from.
        if ("gameover_button".equals(from)) {
            m_sdk.logEvent("page2_1", false, 1, null, null);
        } else {
            m_sdk.logEvent("page2_1", false, 2, null, null);
        }
    }

    void clickEvaluateGotoBtn() {
        m_sdk.logEvent("page2_2");
        m_sdk.openStoreLink();
    }

    void clickOverEvaluateBtn() {
        m_sdk.openStoreLink();
    }

    void clickEvaluateCloseBtn() {
        m_sdk.logEvent("page2_3");
    }

    public void onHomeKeyDown() {
        if (util.IsLog) util.logDebug(TAG, "onHomeKeyDown");
        // The open ad waits 0.5 on the player's timer instead of showing at once, and still goes
        // through showCardAd's GDPR, loading and delay checks.
        m_stage.m_player.m_timer.setTimer(0.5f, () -> {
            showCardAd(m_config.openad);
        });
    }

    public void clickBackTipCloseBtn() {
        m_sdk.logEvent("page4_2");
    }

    public void clickBackTipFreeBtn() {
        m_sdk.logEvent("page4_1");
    }

    public void clickRefreshCloseBtn() {
        m_sdk.logEvent("page5_2");
    }

    public void clickRefreshFreeBtn() {
        m_sdk.logEvent("page5_1");
    }

    public void openRefreshTipDialog() {
        m_sdk.logEvent("page5");
    }

    public void openBackTipDialog() {
        m_sdk.logEvent("page4");
    }
}
