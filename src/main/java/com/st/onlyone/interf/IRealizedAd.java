package com.st.onlyone.interf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.st.ad.adSdk.interf.IAdLifecycle;
import com.st.ad.adSdk.interf.IRewardLoadingCallBack;
import com.st.ad.adSdk.viewLifecycle.IRewardAdCallBack;

/**
 * Many methods have Activity and FragmentActivity overloads. FragmentActivity is an Activity, so
 * the declared type of the argument picks the overload at compile time. Passing a FragmentActivity
 * held as an Activity calls the Activity version.
 */
public interface IRealizedAd {

    void startCoreAd(Context context, Application application);

    /**
     *   设置为付费用户相关
     */
    void setPaidUser(boolean isPaidUser);

    /**
     * 加载广告
     * @param id
     */
    boolean loadAd(int id);

    /**
     * 高于某个广告平台的权重值不需要加载广告，权重的定义在IADCoreCmd类里（为了使广告加载效率高）
     *
     * @param id
     * @return 返回true的条件是：没有广告缓存，或者要请求的广告平台权重低于当前缓存中的广告平台权重
     */
    boolean isSuit2Load(int id);

    /**
     * The Activity overload below is chosen whenever the argument's static type is Activity.
     */
    boolean proxyActivity(FragmentActivity activity, boolean shouldShowLoadingDialog);

    boolean proxyActivity(Activity activity, boolean shouldShowLoadingDialog);

    void preloadAd(Activity activity);

    /**
     * 该此加载激励视频需要插屏广告支持
     * 加载激励视频
     */
    boolean loadRewardAd(int id, Activity activity);

    /**
     * 加载并且展示
     * @param id 广告id
     * @param handleGroup 展示容器
     * @return true：正常 false：manager 出错
     */
    boolean load2showAd(int id, ViewGroup handleGroup);

    /**
     * 没有缓存则会加载默认的广告
     * @param id  广告位id
     * @param handleGroup  广告展示容器
     * @param position 广告展示位置
     */
    boolean load2showAd(int id, ViewGroup handleGroup, int position);

    /**
     *  加载显示原生广告
     * @param id
     * @param activity
     */
    boolean load2showAd(int id, Activity activity);

    boolean load2showAd(int id, FragmentActivity activity);

    boolean load2showAd(int id, Activity activity,
                        boolean shouldShowLoadingDialog);

    boolean load2showAd(int id, FragmentActivity activity,
                        boolean shouldShowLoadingDialog);

    /**
     * 加载并展示激励视频
     */
    boolean load2showRewardAd(int id, Activity activity,
                              boolean shouldShowLoadingDialog, IRewardAdCallBack listener);

    /**
     * 从代理 activity展示原生广告
     * @param id 广告位id
     * @param activity 要展示本激励视频的activity
     * @return true：正常 false：manager出错
     */
    boolean load2showRewardAd(int id, Activity activity,
                              IRewardAdCallBack rewardAdCallBack, IRewardLoadingCallBack callBack);


    /**
     * 加载并且激励视频
     * @param id 广告id
     * @param activity 展示广告的activity
     * @return true：正常 false：manager 出错
     * (此方法会在没有加载出对应的广告是，展示加载框，然后当加载成功的时候，展示广告，否则，直接调用回调方法)
     */
    boolean load2showRewardAd(int id, Activity activity, IRewardAdCallBack rewardAdAdapter);

    /**
     * 展示激励视频
     * @param id 广告位id
     * @param activity 当前要展示激励视频的原始页面
     * @param rewardAdAdapter 激励视频回调
     * @return true:成功 false：manager 不正常
     */
    boolean showRewardAd(int id, Activity activity,
                         IRewardAdCallBack rewardAdAdapter);


    /**
     * 从缓存展示原生广告，广告缓存必须在应用第一次开启时加载
     * @param id
     * @param activity
     */
    boolean showAd(int id, Activity activity);

    /**
     * 从缓存展示原生广告，广告缓存必须在应用第一次开启时加载
     * @param id
     */
    boolean showAd(int id, FragmentActivity activity);

    /**
     *  删除广告View或者缓存
     *
     * @param rootView
     * @param id
     */
    void removeAd(int id, ViewGroup rootView);


    /**
     * 判断当前位置是否有广告或者广告缓存
     *
     * @param id
     */
    boolean hadAdCache(int id);

    /**
     * 该函数对ad_reward中对应的广告有效
     */

    boolean hadRewardAdCache(int id);

    /**
     * 该函数对ad_interstitial中对应的广告有效
     */

    boolean hadInterstitialAdCache(int id);

    /**
     * 先加载广告，然后透传生命周期
     * @param adId
     * @param rewardAdListener
     */

    void addLifecycleListener(int adId, @NonNull IAdLifecycle rewardAdListener);

    /**
     * Pass the same adId that was used in addLifecycleListener. The listener must be non-null here
     * as well.
     */
    void removeLifecycleListener(int adId, @NonNull IAdLifecycle iAdLifecycle);

    /**
     * Takes the same adId and container as handleStop, so the two calls can be matched for one ad
     * view.
     */
    void handleStart(int adId, ViewGroup viewGroup);

    void handleStop(int adId, ViewGroup viewGroup);

    void setNeedAvoidRewardTime(int adid, boolean needAvoid);

    void setAdTest(boolean test);

    void setServerTest(boolean test);

    /**
     * destroyCoreAd and destroy are declared as separate calls. Nothing here says that one invokes
     * the other, so a full shutdown has to choose each call explicitly.
     */
    void destroyCoreAd();

    void destroy();

    /**
     *  加载loading
     * @param context
     * @param time
     */
    void showLoadingViewForAdmob(Context context,long time);

    /**
     *   加载loading
     * @param context
     * @param time
     */
    void showLoadingViewForFb(Context context,long time);


    long getJsShowTime();
}
