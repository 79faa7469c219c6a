/*
 * Callbacks into the game for video results, AB data, the home key and teardown.
 */
package com.pribenia.helper;

public interface GameHelperInterface {
    void onVideoFinish(int pointId, boolean isSuccess);

    void onABDataUpdate(int serverId);

    void onHomeKeyDown();

    void destroy();
}
