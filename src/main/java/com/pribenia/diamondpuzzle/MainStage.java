/*
 * Root stage that owns the game-wide services: SDK bridge, value config, tag helper, metadata and
 * Player. loadAssets builds these in a fixed order and then hands off to the base stage. update
 * and the SDK callbacks forward to Player, so they rely on loadAssets having run and unloadAssets
 * not yet having cleared m_player.
 */
package com.pribenia.diamondpuzzle;

import com.pribenia.helper.GameSdkInterface;
import com.pribenia.helper.ValueConfig;
import com.calrivio.GStage;

public class MainStage extends GStage {
    static final String TAG = "MainStage";

    public TagHelper m_tagHelper;
    public GameSdkInterface m_sdk;
    public ValueConfig m_valueConfig;
    public Player m_player;

    public MainStage(GameSdkInterface sdk) {
        m_sdk = sdk;
    }

    @Override
    public void loadAssets() {
        m_valueConfig = new ValueConfig();
        m_valueConfig.loadDefaultConfig();

        m_tagHelper = new TagHelper(this);

        // Metadata is loaded before Player is constructed and before the base asset load.
        m_metadata = new JsonMeta();
        m_metadata.load();

        m_player = new Player(this);
        m_tagHelper.enterApp();

        super.loadAssets();
    }

    @Override
    public void unloadAssets() {
        if (m_player != null) {
            m_player.dispose();
            m_player = null;
        }

        super.unloadAssets();
    }

    @Override
    public void update(float dt) {
        super.update(dt);
        // Runs after the base update and assumes m_player is set, which holds only between
        // loadAssets and unloadAssets.
        m_player.update(dt);
    }

    @Override
    public void onDispose() {
        super.onDispose();
        m_sdk = null;
    }

    void onVideoFinish(int tag, boolean isFinish) {
        // The tag helper is notified before the player for each finished video.
        m_tagHelper.onVideoFinish(tag, isFinish);
        m_player.onVideoFinish(tag, isFinish);
    }

    void onABDataUpdate(int abGroup){
        m_player.onABDataUpdate(abGroup);
    }

}
