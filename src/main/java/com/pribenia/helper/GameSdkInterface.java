/*
 * Platform services the game calls: event logging, privacy and leaderboard screens, the store
 * page, and AB configuration JSON by server id. It also covers card, video and banner ads by
 * position id, install time, GDPR consent and round results. It holds the GameHelperInterface that
 * receives callbacks; checkLoadAB in ValueConfig reads AB JSON here and notifies that helper.
 */
package com.pribenia.helper;

import java.util.Map;

public interface GameSdkInterface {
    void logMemoryUsage();

    void logEvent(String key);

    void logEvent(String key, boolean enabled, Object value, Object value2, Map<String, ?> params);

    void logEvent(String key, long value);

    void showPrivacyCenter();

    void showLeaderboard();

    void openStoreLink();

    String getABJsonData(int serverId);

    void showCardAd(int positionId, int adType);

    void loadCardAd(int positionId, int adType);

    boolean loadVideoAd(int positionId, int adType);

    boolean showVideoAd(int positionId, int adType);

    void showBanner(int positionId);

    void hideBanner(int positionId);

    boolean hasCardAdCache(int positionId);

    void checkVideoAdCache(int positionId, CacheListener listener);

    long getAppFirstInstallTime();

    boolean isAllowGDPR();

    GameHelperInterface getHelper();

    void setHelper(GameHelperInterface helper);

    boolean isAlreadyShowBanner(int positionId);

    void finishTheRound(int mode, int score, int moves, int level);

    boolean hasOption(String key, boolean defaultValue);

    interface CacheListener {
        void run(boolean loadSuccess);
    }
}
