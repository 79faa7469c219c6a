/*
 * Acts as the libGDX application entry point. The constructor links the SDK back to the app
 * through a GameHelper. create builds the MainStage, sets logging, registers two scene asset
 * bundles, and starts either the game scene or the loading scene. render clears the screen and
 * draws the stage, and dispose releases the stage and drops the SDK.
 */
package com.pribenia.diamondpuzzle;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.pribenia.helper.GameHelperInterface;
import com.pribenia.helper.GameSdkInterface;
import com.calrivio.GStage;
import com.calrivio.util;

public class GameApp implements ApplicationListener
{
    public MainStage m_stage;
    public GameSdkInterface m_sdk = null;
    public GameApp(GameSdkInterface sdk){
        m_sdk = sdk;
        // SDK callbacks go through this helper. Any that arrive before create() has set m_stage
        // are dropped by its null checks.
        m_sdk.setHelper(new GameHelper(this));
    }
    @Override
    public void create()
    {
        MainStage stage = new MainStage(m_sdk);
        // Logging is always on for desktop builds. On other platforms it follows the SDK option
        // "isLog", which defaults to false.
        if(Gdx.app.getType()==Application.ApplicationType.Desktop)
            util.IsLog = true;
        else
            util.IsLog = m_sdk.hasOption("isLog",false);
        m_stage = stage;
        GStage.Option option = new GStage.Option();{
            //游戏场景
            GStage.SceneAssetOption assets = new GStage.SceneAssetOption();
            assets.particles.add("res/particles/starbomb.plist");
            assets.particles.add("res/particles/fire.plist");
            assets.particles.add("res/particles/smoke.plist");
            assets.particles.add("res/particles/star_smoke.plist");
            assets.particles.add("res/particles/gem_break.plist");
            assets.particles.add("res/particles/star_spark.plist");
            assets.particles.add("res/particles/stone_smoke.plist");
            assets.fuis.add("res/main.fui");
            // Scene and dialog classes are registered by name with constructor factories, so the
            // stage can instantiate them from UI urls.
            assets.classes.put("GameScene", GameScene::new);
            assets.classes.put("TestScene",TestScene::new);
            assets.classes.put("StartRoundDialog",StartRoundDialog::new);
            assets.isBlockMode = false;
            option.assets.put("GameScene",assets);
        }{
            //加载场景
            GStage.SceneAssetOption assets = new GStage.SceneAssetOption();
            assets.fuis.add("res/loading.fui");
            assets.classes.put("LoadingScene",LoadingScene::new);
            option.assets.put("LoadingScene",assets);
        }{
            // Desktop builds skip the loading scene and open GameScene directly. Other platforms
            // start on the loading scene and its asset bundle.
            if(Gdx.app.getType()==Application.ApplicationType.Desktop) {
                option.sceneUrl = "main/GameScene";
                option.assetId =  "GameScene";
            }else {
                option.sceneUrl = "loading/加载界面";
                option.assetId = "LoadingScene";
            }
        }
        m_stage.run(option);
    }

    @Override
    public void resize(int width, int height)
    {
        // resize and render may be called with no stage, either before create or after dispose, so
        // both guard against null.
        if(m_stage!=null)m_stage.resetSize();
    }

    @Override
    public void render()
    {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        if(m_stage!=null)m_stage.gdxRender();
    }

    @Override
    public void pause()
    {

    }

    @Override
    public void resume()
    {

    }

    @Override
    public void dispose()
    {
        if(m_stage!=null) {
            m_stage.dispose();
            m_stage = null;
        }
        m_sdk = null;
    }

    /**
     * Forwards SDK events to the stage only while both the app and its stage exist. Once destroy()
     * clears the app reference, every later callback does nothing.
     */
    static class GameHelper implements GameHelperInterface{
        private GameApp m_app;
        GameHelper(GameApp app){
            m_app = app;
        }
        @Override
        public void onVideoFinish(int type, boolean finish) {
            if(m_app!=null&&m_app.m_stage!=null)
                m_app.m_stage.onVideoFinish(type, finish);
        }

        @Override
        public void onABDataUpdate(int abtest) {
            if(m_app!=null&&m_app.m_stage!=null)
                m_app.m_stage.onABDataUpdate(abtest);
        }

        @Override
        public void destroy() {
            m_app = null;
        }

        @Override
        public void onHomeKeyDown() {
            if(m_app!=null&&m_app.m_stage!=null) m_app.m_stage.m_tagHelper.onHomeKeyDown();
        }
    }
}
