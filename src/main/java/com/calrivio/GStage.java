/*
 * Acts as the root stage node. It is a singleton that owns the renderer, a y-down camera viewport,
 * timer, action manager, touch and audio managers, and it is the libGDX input processor. run fits
 * the stage to the screen, then init loads the configured asset group and switches to the start
 * scene once loading finishes, and then refreshes transforms. Each frame, gdxRender steps the
 * timer, actions and update events while running, refreshes world transforms and draws the node
 * tree in one sprite batch pass. Key events go first to registered listeners and then to built-in
 * debug keys, and touches are forwarded to the touch manager together with the viewport.
 */
package com.calrivio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.calrivio.tween.ActionManager;
import com.calrivio.tween.tw;

/**
 * 单例类
 */
public class GStage extends GNode implements InputProcessor {
    /**
     * For key down, a listener that returns true stops the later listeners; for key up, it also
     * skips the stage's debug keys.
     */
    public static interface KeyDownListener {
        public boolean onKeyDown(int keycode);
    }
    public static interface KeyUpListener {
        public boolean onKeyUp(int keycode);
    }
    public static interface SceneSwitchListener {
        public void onSceneEnter(GNode scene);
    }
    public static interface AssetLoadingListener {
        public void onLoadingUpdate(float process, boolean finish);
    }
    public static interface ResumeListener {
        public void onStageResume(GStage stage);
    }
    public static interface PauseListener {
        public void onStagePause(GStage stage);
    }

    private Array<KeyDownListener> m_keydownListeners;
    private Array<KeyUpListener> m_keyupListeners;

    /**
     * Set by the constructor and cleared by dispose only while it still refers to the disposed
     * stage.
     */
    public static GStage s_instance;
    /**
     * A value above 0 lets gdxRender call update; 0 freezes the timer, actions and update events
     * while transforms and drawing continue.
     */
    protected int m_running = 1;
    protected float m_runTime = 0;

    protected GNode m_scene;

    public Fairygui m_fairygui;
    public Timer m_timer = new Timer();
    public GMetaInterface m_metadata;
    public GRenderer m_renderer;
    public ActionManager m_actionManager;
    public TouchEventManager m_touchEventManager;
    public EventList m_updateEventList;
    public GAssetManager m_assetManager;
    public GAudioManager m_audioManager;

    protected ScalingViewport m_viewport;

    public GStage() {
        s_instance = this;
        m_stage = this;

        m_renderer = new GRenderer();

        //摄像头初始化
        OrthographicCamera camera = new OrthographicCamera();
        // Passing true makes the camera y-down, with the origin at the top left.
        camera.setToOrtho(true);
        // Uses stretch scaling at the current backbuffer size; resetSize replaces the world size
        // with the fitted values.
        m_viewport = new ScalingViewport(Scaling.stretch, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), camera);

        m_actionManager = new ActionManager();
        m_touchEventManager = new TouchEventManager();
        m_updateEventList = new EventList();
        m_audioManager = new GAudioManager(this);
    }

    private Option m_option;

    // 加载资源并设置输入处理
    protected void init(Option option){
        m_option = option;
        // loadAssets reads m_option, so the option must be stored first.
        loadAssets();
        //处理输入,可以亲自给类注册输入,也可以把input设置给自已,然后自已分发
        Gdx.input.setInputProcessor(this);
    }

    public void run(Option option){
        // Sizing comes before init so the stage already has its fitted size when the start scene
        // is created and resized.
        resetSize();
        init(option);
        updateTransform();
    }

    public void resetSize(){
        //设置相机大小
        ScreenFitSize fitInfo = calcFitSize("auto", 540, 960, false);
        m_viewport.setWorldSize(fitInfo.displayWidth, fitInfo.displayHeight);
        // The final true centers the camera on the world area.
        m_viewport.update(fitInfo.screenWidth, fitInfo.screenHeight, true);

        //保持舞台尺寸把根节点和场景大小一致
        setSize(fitInfo.stageWidth, fitInfo.stageHeight);
        //统一设置目标缩放等于系数, 如果需要动态适配什么的, 需要修改
        setScale(fitInfo.stageScale);
    }

    //屏幕适配计算结果
    private static class ScreenFitSize {
        //设计的宽高
        int designWidth = 540;
        int designHeight = 960;
        //屏幕的宽高
        int screenWidth = 540;
        int screenHeight = 960;
        //适配显示宽高
        int displayWidth = 540;
        int displayHeight = 960;
        //舞台宽高
        int stageWidth = 540;
        int stageHeight = 960;
        //缩放系数
        float stageScale = 1;
        //分辨率系数
        float resolution = 2;
    }
    /**
     * In auto mode the screen aspect decides the fixed axis. A 1080x1920 screen gives
     * 960*1080/1920 = 540, which is not below 540, so height is fixed. A 1080x2400 screen gives
     * 432, so width is fixed. Any non-auto type falls back to fixed height.
     */
    public static ScreenFitSize calcFitSize(String fitType, int designWidth, int designHeight, boolean fixedStageSize){
        float realScreenWidth = Gdx.graphics.getWidth();
        float realScreenHeight = Gdx.graphics.getHeight();
        float dWidth = designWidth;
        float dHeight = designHeight;

        if (fitType.equals("auto")){
            //按屏幕宽高比换算设计高度对应的宽度
            float sWidth = dHeight * realScreenWidth / realScreenHeight;
            if (sWidth < dWidth){
                fitType = "fixed_width";
            }else{
                fitType = "fixed_height";
            }
        }else{
            // Every type other than "auto" is forced to fixed height, so the other branches below
            // are reachable only through auto.
            fitType = "fixed_height";
        }

        return calcScreenFitSize(fitType, realScreenWidth, realScreenHeight, dWidth, dHeight, fixedStageSize);
    }

    private static ScreenFitSize calcScreenFitSize(String fitMode, float realScreenWidth, float realScreenHeight, float designWidth, float designHeight, boolean fixedStageSize){
        float displayWidth = 0;
        float displayHeight = 0;
        float stageWidth = 0;
        float stageHeight = 0;
        float stageScale = 0;


        // In fixed mode the camera shows raw screen pixels, and the stage keeps the design size on
        // the fixed axis and is scaled up instead. Fixed height on a 1080x1920 screen gives
        // stageScale 1920/960 = 2 and stageWidth 1080*960/1920 = 540.
        if (fixedStageSize){
            //屏幕显示区域, 与app内部舞台坐标, 有一定的转换, 需要考虑坐标点的值
            if (fitMode.equals("fixed_height")){
                stageHeight = designHeight; //舞台按照设计图高度
                stageScale = realScreenHeight / stageHeight; //缩放值是按高度缩放的
                stageWidth = realScreenWidth * stageHeight / realScreenHeight; //显示尺寸应该按屏换算到设计图
                displayWidth = realScreenWidth;
                displayHeight = realScreenHeight;
            }else if (fitMode.equals("fixed_width")){
                stageWidth = designWidth; //舞台按照设计图宽度
                stageScale = realScreenWidth / stageWidth; //缩放值是按宽度缩放的
                stageHeight = realScreenHeight * stageWidth / realScreenWidth; //显示尺寸应该按屏换算到设计图
                displayWidth = realScreenWidth;
                displayHeight = realScreenHeight;
            }else {
                displayWidth = realScreenWidth;
                displayHeight = realScreenHeight;
                stageWidth = designWidth;
                stageHeight = designHeight;
                stageScale = 1;
            }
        }else{
            //显示区域等于舞台坐标
            float scale = 1;
            if (fitMode.equals("fixed_height")){
                scale = realScreenHeight / designHeight;
            }else if (fitMode.equals("fixed_width")){
                scale = realScreenWidth / designWidth;
            }
            displayWidth = realScreenWidth / scale;
            displayHeight = realScreenHeight / scale;
            stageWidth = displayWidth;
            stageHeight = displayHeight;
            stageScale = 1;
        }

        ScreenFitSize fitInfo = new ScreenFitSize();
        // The int casts truncate; for example, width fixed on a 1080x2340 screen yields display
        // 540x1170.
        fitInfo.designWidth = (int) designWidth; //设计图尺寸;
        fitInfo.designHeight = (int) designHeight;
        //屏幕的宽高
        fitInfo.screenWidth = (int) realScreenWidth;//屏幕分辨率(真实尺寸)
        fitInfo.screenHeight = (int) realScreenHeight;
        //适配显示宽高
        fitInfo.displayWidth = (int) displayWidth;//舞台缩放显示(摄像机的可视窗口,世界尺寸)
        fitInfo.displayHeight = (int) displayHeight;
        //舞台宽高
        fitInfo.stageWidth = (int) stageWidth; //舞台尺寸
        fitInfo.stageHeight = (int) stageHeight;
        //缩放系数
        fitInfo.stageScale = stageScale; //缩放系数(显示尺寸相比屏占比)
        //分辨率系数
        fitInfo.resolution = 2;//像素分辨率
        return fitInfo;
    }

    public void loadAssets(){
        // A new Fairygui is built on each load, and the asset manager is taken from it, so replay
        // starts with a fresh manager.
        m_fairygui = new Fairygui(this);
        m_assetManager = m_fairygui.m_assetManager;


        // Only the finishing call switches to the start scene; intermediate progress updates are
        // ignored.
        loadSceneAsset(m_option.assetId, (progress, finish) -> {
            if (finish){
                switchScene(m_option.sceneUrl);
            }
        });
    }

    public void loadSceneAsset(String assetId, AssetLoadingListener listener){
        // The id must be a key of the option's assets; ObjectMap returns null for a missing key,
        // and the loop below then throws.
        SceneAssetOption assets = m_option.assets.get(assetId);

        // Each UI package's own textures, sounds and music are queued before the group's
        // standalone lists.
        for (String pkgUrl: assets.fuis){
            UIPackage uip = m_fairygui.addPackage(pkgUrl);
            for (String textureUrl: uip.relatedAsset.textures){
                m_assetManager.loadTexture(textureUrl);
            }
            for (String soundUrl: uip.relatedAsset.sounds){
                m_assetManager.loadSound(soundUrl);
            }
            for (String music: uip.relatedAsset.musics){
                m_assetManager.loadMusic(music);
            }
        }
        for (String textureUrl: assets.textures){
            m_assetManager.loadTexture(textureUrl);
        }
        for (String particleUrl: assets.particles){
            m_assetManager.loadParticle(particleUrl);
        }
        // Component factories are registered with Fairygui at once rather than queued for loading.
        for (ObjectMap.Entry<String, Fairygui.IFactory> entry: assets.classes){
            m_fairygui.addClass(entry.key, entry.value);
        }
        for (String music: assets.musics){
            m_assetManager.loadMusic(music);
        }
        for (String sound: assets.sounds){
            m_assetManager.loadSound(sound);
        }

        // Blocking mode loads everything now and reports (1, true) once. Otherwise, a repeating
        // callback action polls the manager every frame and removes itself when progress reaches
        // 1, after which the listener still receives that final call.
        if (assets.isBlockMode){
            m_assetManager.finishLoading();
            listener.onLoadingUpdate(1, true);
        }else {
            //每帧推进异步加载, 加载完成后移除
            runAction(tw.Callback(action -> {
                boolean finish = m_assetManager.update();
                float progress = m_assetManager.getProgress();
                if (progress >= 1){
                    removeAction(action);
                }
                listener.onLoadingUpdate(progress, finish);
            }).repeat(-1));
        }
    }

    /**
     * Null checks on the metadata and Fairygui let this run again after a previous unload; the
     * audio manager created in the constructor is stopped every time.
     */
    public void unloadAssets(){
        if (m_metadata != null){
            m_metadata.dispose();
            m_metadata = null;
        }
        m_audioManager.stopAll();
        if (m_fairygui != null){
            m_fairygui.dispose();
            m_fairygui = null;
        }
    }

    @Override
    public void dispose(){
        // The flag makes dispose run only once, and it also makes gdxRender and the input handlers
        // stop.
        if (m_disposed) return;

        m_disposed = true;
        // Clears the input processor only if it is still this stage, so a processor installed
        // since then is kept.
        if (Gdx.input.getInputProcessor() == this){
            Gdx.input.setInputProcessor(null);
        }

        // onDispose runs the node's own teardown and then unloads assets, before actions and the
        // renderer are released.
        onDispose(); //释放资源



        m_actionManager.removeTargetAllActions(this);

        if (m_renderer != null){
            m_renderer.dispose();
            m_renderer = null;
        }

        if (s_instance == this){
            s_instance = null;
        }
    }

    @Override
    public void onDispose(){
        super.onDispose();
        unloadAssets();
    }

    @Override
    public void update(float delta){
        m_timer.update(delta);
        m_actionManager.step(delta);
        m_updateEventList.emitUpdate(delta);
    }


    //每帧更新并渲染整个舞台
    public void gdxRender(){
        if (m_disposed) return;

        // m_runTime takes the raw delta, but the stepped delta is capped at 0.05 s, so a 0.3 s
        // stall advances timers and actions by only 0.05 s.
        float delta = Gdx.graphics.getDeltaTime();
        m_runTime += delta;
        if (delta > 0.05f) {
            delta = 0.05f;
        }

        // While paused, the frame is still transformed and drawn, so the last state stays on
        // screen.
        if (m_running > 0){
            update(delta);
        }

        //刷新所有节点的世界坐标, 提供给渲染层使用
        updateTransform();


        //设置相机和方向
        Camera camera = m_viewport.getCamera();
        // The camera is updated before its combined matrix is handed to the batch.
        camera.update();

        //设置渲染矩阵
        m_renderer.spriteBatch.setProjectionMatrix(camera.combined);

        //设置渲染起始
        m_renderer.spriteBatch.begin();
        //渲染出所有模型
        if (m_visible){
            // When the stage is hidden, begin and end still run and the frame draws nothing.
            render(m_renderer);
        }
        m_renderer.spriteBatch.end();
    }

    /**
     * Tears down the scene, children and assets, then reloads and refits; the start scene returns
     * through the loading callback in loadAssets.
     */
    public void replay(){
        if (m_scene != null){
            m_scene.dispose();
            m_scene = null;
        }
        disposeAllChildren();
        unloadAssets();
        loadAssets();
        resetSize();
    }

    @Override
    protected void onSizeChange(){
        // Keeps the current scene the same size as the stage.
        if (m_scene != null){
            m_scene.setSize(getWidth(), getHeight());
        }
        super.onSizeChange();
    }


    @Override
    public boolean keyDown(int keycode) {
        // Ignored after dispose and while no UI set is loaded. Past this guard, every path reports
        // the key as handled, whether or not a listener consumed it.
        if (m_disposed || m_fairygui == null) return false;
        if (m_keydownListeners != null){
            for (int i = 0; i < m_keydownListeners.size; i++){
                if (m_keydownListeners.items[i].onKeyDown(keycode)){
                    return true;
                }
            }
            return true;
        }

        return true;
    }

    @Override
    public boolean keyUp(int keycode) {
        if (m_disposed || m_fairygui == null) return false;
        util.logDebug("Stage", "keyUp:" + keycode);
        if (m_keyupListeners != null){
            for (int i = 0; i < m_keyupListeners.size; i++){
                if (m_keyupListeners.items[i].onKeyUp(keycode)){
                    return true;
                }
            }
        }
        // Debug keys: Escape exits, F5 replays, T toggles pause and P steps while paused.
        switch (keycode) {
            default:
                break;
            case Input.Keys.ESCAPE:
                Gdx.app.exit();
                break;
            case Input.Keys.F5:
                replay();
                break;
            case Input.Keys.T: //暂停游戏
                m_running = m_running > 0 ? 0 : 1;
                break;
            case Input.Keys.P: //帧进
                if (m_running <= 0) m_running = 1;
                // P resumes and queues a callback that pauses again when the action manager runs
                // it, so roughly one update advances.
                runAction(tw.Callback(action -> {
                    m_running = 0;
                }));
                break;
        }
        // Key up reports unhandled even after a debug key acted.
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return true;
    }

    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        if (m_disposed) return false;
        // Touches go to the touch manager with the viewport and this stage as the root node.
        return m_touchEventManager.touchDown(m_viewport, this, x, y, pointer, button);
    }

    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {
        if (m_disposed) return false;
        return m_touchEventManager.touchUp(m_viewport, this, x, y, pointer, button);
    }

    @Override
    public boolean touchDragged(int x, int y, int pointer) {
        if (m_disposed) return false;
        return m_touchEventManager.touchDragged(m_viewport, this, x, y, pointer);
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }



    public void switchScene(String name){
        switchScene(name, 0, null);
    }

    public void switchScene(String name, float delay, SceneSwitchListener listener){
        // The old scene is disposed inside a delayed action, and the new scene is created in a
        // zero-delay timer callback so that creation happens on a later timer update rather than
        // inside the action.
        runAction(tw.Callback(delay, action -> {
            if (m_scene != null){
                m_scene.dispose();
                m_scene = null;
            }
            //添加一个回调,等待场景移除后在加载
            m_timer.setTimer(0, () -> {
                GNode scene = m_scene = m_fairygui.createWithUrl(name);
                addChild(m_scene);
                //标记需要重新排序
                m_zorderDirty = true;
                m_scene.setSize(getWidth(), getHeight());
                if (listener != null){
                    listener.onSceneEnter(scene);
                }
            });
        }));
    }


    public void addKeyDownListener(KeyDownListener listener){
        if (m_keydownListeners == null){
            // An ordered array with initial capacity 4 and a typed backing array, so items[i] can
            // be called directly.
            m_keydownListeners = new Array(true, 4, KeyDownListener.class);
        }
        m_keydownListeners.add(listener);
    }

    public void removeKeyDownListener(KeyDownListener listener){
        if (m_keydownListeners == null) return ;
        int len = m_keydownListeners.size;

        // Removes only the first entry that is the same object and returns at once, so the cached
        // length never goes stale.
        for (int i = 0; i < len; i++){
            if (m_keydownListeners.items[i] == listener){
                m_keydownListeners.removeIndex(i);
                return;
            }
        }
    }

    public void addKeyUpListener(KeyUpListener listener){
        if (m_keyupListeners == null){
            m_keyupListeners = new Array(true, 4, KeyUpListener.class);
        }
        m_keyupListeners.add(listener);
    }

    public void removeKeyUpListener(KeyUpListener listener){
        if (m_keyupListeners == null) return ;
        int len = m_keyupListeners.size;

        for (int i = 0; i < len; i++){
            if (m_keyupListeners.items[i] == listener){
                m_keyupListeners.removeIndex(i);
                return;
            }
        }
    }


    public int getRunTime(){
        // Whole seconds since the first frame, counted from unclamped deltas and including time
        // spent paused.
        return (int) m_runTime;
    }

    public static class SceneAssetOption {
        /**
         * Defaults to blocking loads.
         */
        public boolean isBlockMode = true;
        public Array<String> textures = new Array<String>(String.class);
        public Array<String> fuis = new Array<String>(String.class);
        public Array<String> particles = new Array<String>(String.class);
        public ObjectMap<String, Fairygui.IFactory> classes = new ObjectMap();
        public Array<String> musics = new Array<String>(String.class);
        public Array<String> sounds = new Array<String>(String.class);
    }

    public static class Option {
        /**
         * assetId selects the entry of assets loaded at start, and sceneUrl names the scene
         * created once that entry finishes loading.
         */
        public String assetId;
        public String sceneUrl;
        public ObjectMap<String, SceneAssetOption> assets = new ObjectMap<>();
    }
}
