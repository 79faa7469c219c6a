package com.st.onlyone.interf;

import android.app.Activity;

import com.st.ablibrary.ABTestManager;
import com.st.ablibrary.message.MessageController;
import com.st.basesdk.ab.ABListener;

/**
 * Listeners and observers are added and removed through separate calls. A caller that registers
 * one must remove it with the matching call.
 */
public interface IAB {

    /**
     *  是否进入权益页
     * @param activity
     * @param listener 权益广告监听器
     */
    boolean showLeadDialog(Activity activity, ABTestManager.IABInterceptListener listener);

    /**
     * 刷新数据
     * @param abAdId  广告位id
     */
    void postRequest(int abAdId);

    /**
     *    通过广告位id和服务器id获取对应的bean（该方法还会去判断有效期）
     * @param abAdId  广告位id
     * @param code   广告类型id
     * @param clazz
     * @param <T>
     */
    <T> T getDataBeanByServerId(int abAdId, int code, Class<T> clazz);

    /**
     * 通过服务器id获取对应的bean
     * @param code
     * @param clazz
     * @param <T>
     */
    <T> T getDataBeanByServerId(int code, Class<T> clazz);


    /**
     *  判断是否需要刷新数据  （该方法在界面开启的时候调用）
     * @param abAdId
     * @param curTime  up平台下发的广告刷新时间
     * @return  true: 过期 需要刷新   false:未过期 不需要刷新
     */
    boolean needUpataData(int abAdId, long curTime);

    /**
     *   注册ab test 相关UI监听
     */
    void registerObserver(int adId, ABListener.IABTestManagerListener listener, boolean isAsyncNotify);

    /**
     *   解除注册ab test 相关UI监听
     * @param key
     */
    boolean unRegisterObserver(int key);

    /**
     *  添加时间刷新接口
     * @param listener
     */
    void addABTimeListener(ABTestManager.IABTimeListener listener);

    /**
     *  移除时间刷新接口
     * @param listener
     */
    void removeABTimeListener(ABTestManager.IABTimeListener listener);

    /**
     *  添加服务器指令监听器
     * @param listener
     */
    void addPushListener(MessageController.IPushListener listener);

    /**
     *   移除监听器
     * @param listener
     */
    void removePushListener(MessageController.IPushListener listener);

    /**
     * The AB test flag is set here on its own. It is separate from setAdTest and setServerTest in
     * IRealizedAd, which each take their own flag.
     */
    void setABTest(boolean test);
}
