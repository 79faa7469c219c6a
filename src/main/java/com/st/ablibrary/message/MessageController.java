/*
 * Shows a remotely configured push notification and handles taps on it. init reads a config id,
 * and only when it is positive does it build package-specific click and remove actions, register
 * this object as a broadcast receiver for them and subscribe to the A/B test manager. onGetSuccess
 * hands the comma-separated showHours entries to TaskScheduler with this object as the Runnable.
 * run re-reads the config bean, checks the gating rules, stores the bean in notificationBean and
 * loads images through Glide before showNotification posts notification 22. onReceive later reads
 * that same notificationBean to open the store page or to notify the IPushListeners.
 */
package com.st.ablibrary.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.example.administrator.absdk.R;
import com.snail.utilsdk.ConfigureFactory;
import com.snail.utilsdk.LogUtils;
import com.snail.utilsdk.MarketUtils;
import com.snail.utilsdk.SharePreferenceFactory;
import com.snail.utilsdk.SharedPreferencesUtils;
import com.st.ablibrary.ABTestManager;
import com.st.ablibrary.task.TaskScheduler;
import com.st.basesdk.ab.ABListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class MessageController extends BroadcastReceiver implements ABListener.IABTestManagerListener, Runnable {
    /**
     * Volatile so the double-checked locking in getInstance sees a fully built object from any
     * thread.
     */
    private static volatile MessageController instance;
    /**
     * Set by init and used by receiver registration, notification building and image loading, so
     * init must run before any of them.
     */
    private Context context;
    /**
     * Both actions stay null until init runs with a positive configId; they end with the package
     * name, so each app using the library gets its own action strings.
     */
    private String clickAction;
    private String removeAction;
    /**
     * Bean from the latest run that passed canNotify; the Glide callbacks and onReceive read this
     * field rather than a local copy.
     */
    private MessageNotificationBean notificationBean;
    private SharedPreferencesUtils preferences;
    /**
     * Listeners called from onReceive in the order they were added; duplicates are kept.
     */
    private ArrayList<IPushListener> pushListeners = new ArrayList<>();
    /**
     * Config id from the "notification" entry of the "message" config object; at 0, init skips all
     * setup.
     */
    private int configId = 0;

    /**
     * Lazily creates the shared instance; the second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static MessageController getInstance() {
        if (instance == null) {
            synchronized (MessageController.class) {
                if (instance == null) instance = new MessageController();
            }
        }
        return instance;
    }

    /**
     * Nothing beyond storing the context happens unless loadConfig yields an id above 0, so a
     * missing or zero entry leaves the receiver unregistered and both actions null.
     */
    public void init(Context context) {
        this.context = context;
        loadConfig(context);
        if (configId > 0) {
            this.context = context;
            // 初始化与其关联的Action
            clickAction = "com.st.ablibrary.message.notificationAd.click" + this.context.getPackageName();
            removeAction = "com.st.ablibrary.message.notificationAd.remove" + this.context.getPackageName();
            // Holds the date key that canNotify reads and handleNotificationReady writes.
            preferences = SharePreferenceFactory.getSharedPreferencesUtils(this.context);
            registerReceiver();
            // Registers for config updates of configId; the results arrive in onGetSuccess.
            ABTestManager.getInstance().registerObserver(configId, this, true);
        }
    }

    /**
     * Only API 26 and later have channels, so older versions skip this; the id passed here is the
     * same one given to the builder in showNotification.
     */
    private void createChannel(NotificationManager manager, String id) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(id, "notificatino", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("notificatino");
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * 判断是不是可以进行推送
     */
    private static boolean canShowNotification(Context context, MessageNotificationBean bean) {
        // The checks run in order and the first failing rule returns false: switch off, too soon
        // after install, a blacklisted app present, or no whitelisted app present.
        if (bean.pushSwitch != 1) {
            if (LogUtils.isLog()) LogUtils.d("ABTest", "下发为关，故不执行任务:");
            return false;
        }

        // installTimeLong is in hours, so 24 becomes 24 × 3,600,000 = 86,400,000 ms; the long
        // literal keeps the product from overflowing int, which would happen from 597 hours.
        if (!MessageDialogUtils.isBeyondSinceFirstStart(bean.installTimeLong * 3600000L)) {
            if (LogUtils.isLog()) LogUtils.d("ABTest", "没超过安装时长，故不执行任务:");
            return false;
        }

        if (MessageDialogUtils.isAnyBlacklistedAppInstalled(context, bean.blackList)) {
            //出现在黑名单里
            return false;
        }

        if (!MessageDialogUtils.isAnyWhitelistedAppInstalled(context, bean.whiteList)) {
            //不存在在白名单里
            return false;
        }

        return true;
    }

    /**
     * Adds the interval and permission checks on top of canShowNotification; only a disabled
     * notification permission is reported through trackEvent, and every other failure returns
     * quietly.
     */
    private boolean canNotify(MessageNotificationBean bean) {
        if (!canShowNotification(context, bean)) {
            return false;
        }

        //判断间隔天数目标天数后不在展示
        if (!MessageDialogUtils.isDayDifferenceExceeded(preferences, "update_notification_key", bean.intervalDay))
            return false;
        //布尔型，代表权限是否打开，true为打开，false则为关闭
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            MessageDialogUtils.trackEvent("push_no_permission", bean.id + "", bean.configureId, bean.userTraceId, bean.getGaId());
            return false;
        }

        return true;
    }

    /**
     * 注册通知点击与移除的广播监听
     */
    private void registerReceiver() {
        // One receiver handles both actions; onReceive tells them apart by the action string.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(removeAction);
        mFilter.addAction(clickAction);
        context.registerReceiver(this, mFilter);
    }

    private void loadConfig(Context context) {
        // A null config or a missing "message" object leaves configId unchanged, which is 0 on the
        // first call.
        JSONObject json = ConfigureFactory.load(context);
        if (json != null) {
            JSONObject jsonObject = json.optJSONObject("message");
            if (jsonObject != null) {
                configId = jsonObject.optInt("notification", 0);
            }
        }
    }

    /**
     * There is no null or duplicate check, so a listener added twice is called twice per tap.
     */
    public void addPushListener(IPushListener pushListener) {
        pushListeners.add(pushListener);
    }

    /**
     * Records today under the same key that canNotify compares with intervalDay, then posts the
     * notification and tracks a show event. Only successful image paths reach this method, so a
     * failed load in loadBanner records nothing.
     */
    private void handleNotificationReady(MessageNotificationBean bean, Bitmap icon, Bitmap banner) {
        MessageDialogUtils.recordToday(preferences, "update_notification_key");
        showNotification(bean, icon, banner);
        MessageDialogUtils.trackEvent("fupdate_show", bean.id + "", bean.configureId, bean.userTraceId, bean.getGaId());
    }

    /**
     * Used when pushPosition is 1, where a tap opens gaUrl, so an empty gaUrl stops here with
     * nothing shown.
     */
    private void loadIcon() {
        if (TextUtils.isEmpty(notificationBean.gaUrl)) {
            if (LogUtils.isLog())
                LogUtils.d("ABTest", "gaUrl为空，故不执行任务:");
            return;
        }

        // The icon is optional on this path: with no url, or if Glide fails, the notification is
        // still shown without images.
        if (TextUtils.isEmpty(notificationBean.iconUrl)) {
            if (LogUtils.isLog())
                LogUtils.i("ABTest", "mIconUrl为空=");
            handleNotificationReady(notificationBean, null, null);
        } else {
            // The notification is posted from the Glide callback, not from this method.
            Glide.with(context).load(notificationBean.iconUrl).asBitmap().into(new SimpleTarget() {
                @Override
                public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                    if (LogUtils.isLog())
                        LogUtils.i("ABTest", "onResourceReady=icon=");
                    handleNotificationReady(notificationBean, (Bitmap) resource, null);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    if (LogUtils.isLog())
                        LogUtils.i("ABTest", "onLoadFailed=icon=");
                    handleNotificationReady(notificationBean, null, null);
                }
            });
        }

    }

    /**
     * Used when pushPosition is not 1, where a tap passes landPage to the listeners, so an empty
     * landPage stops here. Unlike loadIcon, a missing required url or a failed load ends the run
     * with nothing shown.
     */
    private void loadBanner() {
        if (TextUtils.isEmpty(notificationBean.landPage)) {
            if (LogUtils.isLog()) LogUtils.d("ABTest", "landpage为空，故不执行任务:");
            return;
        }
        // Style 4 shows only the large picture, so picUrl is required and the bitmap goes in as
        // the banner with no icon.
        if (notificationBean.showStyle == 4) {
            if (TextUtils.isEmpty(notificationBean.picUrl)) {
                if (LogUtils.isLog()) LogUtils.i("ABTest", "mPicUrl为空,故不执行任务");
                return;
            }
            //大图
            Glide.with(context)
                    .load(notificationBean.picUrl)
                    .asBitmap()
                    .into(new SimpleTarget() {
                        @Override
                        public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                            if (LogUtils.isLog())
                                LogUtils.i("ABTest", "onResourceReady=icon=");
                            handleNotificationReady(notificationBean, null, (Bitmap) resource);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            if (LogUtils.isLog())
                                LogUtils.i("ABTest", "onLoadFailed=icon=");
                        }
                    });
        } else {
            // Every other style needs iconUrl. Style 3 with a non-empty picUrl also loads the
            // picture inside the icon callback, so both bitmaps are ready before
            // handleNotificationReady; other styles, and style 3 without picUrl, show the icon
            // alone.
            if (TextUtils.isEmpty(notificationBean.iconUrl)) {
                if (LogUtils.isLog()) LogUtils.i("ABTest", "mIconUrl为空,故不执行任务");
                return;
            }
            //小图
            Glide.with(context)
                    .load(notificationBean.iconUrl)
                    .asBitmap()
                    .into(new SimpleTarget() {
                        @Override
                        public void onResourceReady(final Object resourceIcon, GlideAnimation glideAnimation) {
                            if (LogUtils.isLog())
                                LogUtils.i("ABTest", "onResourceReady=icon=");
                            // The nested callback captures resourceIcon, so the icon is kept until
                            // the picture arrives; if the picture fails, nothing is shown even
                            // though the icon loaded.
                            if (notificationBean.showStyle == 3 && !TextUtils.isEmpty(notificationBean.picUrl)) {
                                Glide.with(context)
                                        .load(notificationBean.picUrl)
                                        .asBitmap()
                                        .into(new SimpleTarget() {
                                            @Override
                                            public void onResourceReady(Object resourcePic, GlideAnimation glideAnimation) {
                                                if (LogUtils.isLog())
                                                    LogUtils.i("ABTest", "onResourceReady=icon=");
                                                handleNotificationReady(notificationBean, (Bitmap) resourceIcon, (Bitmap) resourcePic);
                                            }

                                            @Override
                                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                                if (LogUtils.isLog())
                                                    LogUtils.i("ABTest", "onLoadFailed=icon=");
                                            }
                                        });
                            } else {
                                handleNotificationReady(notificationBean, (Bitmap) resourceIcon, null);
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            if (LogUtils.isLog())
                                LogUtils.i("ABTest", "onLoadFailed=icon=");
                        }
                    });
        }
    }

    /**
     * 取消当前的通知栏
     */
    private void cancelNotification() {
        if (LogUtils.isLog()) LogUtils.i("ABTest", "removeNotificationAd==");
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        // 22 is the id that showNotification posts under, so this removes the notification this
        // class showed last.
        notificationManager.cancel(22);
    }

    /**
     * 显示通知栏
     */
    public void showNotification(MessageNotificationBean bean, Bitmap icon, Bitmap banner) {
        // Only one notification from this class exists at a time, because the previous one under
        // id 22 is cancelled before the new one is built.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        cancelNotification();
        RemoteViews contentView;
        RemoteViews bigContentViews = null;

        // showStyle picks the layout: 2, 3 and 4 have their own layouts, and any other value uses
        // the first layout. Only style 3 adds an expanded view, which repeats the title, subtitle
        // and icon and adds the banner; style 4 puts the banner in the main view.
        if (bean.showStyle == 2) {
            contentView = new RemoteViews(context.getPackageName(), R.layout.ab_notification_two_layout);
        } else if (bean.showStyle == 3) {
            contentView = new RemoteViews(context.getPackageName(), R.layout.ab_notification_three_1_layout);
            bigContentViews = new RemoteViews(context.getPackageName(), R.layout.ab_notification_three_layout);
            bigContentViews.setTextViewText(R.id.Summary, bean.appTitle);
            bigContentViews.setTextViewText(R.id.tips, bean.appSubtitle);
            if (icon != null) {
                bigContentViews.setImageViewBitmap(R.id.icon, icon);
            }
            if (banner != null) {
                bigContentViews.setImageViewBitmap(R.id.banner_image, banner);
            }
        } else if (bean.showStyle == 4) {
            contentView = new RemoteViews(context.getPackageName(), R.layout.ab_notification_four_layout);
            if (banner != null) {
                contentView.setImageViewBitmap(R.id.banner_image, banner);
            }
        } else {
            contentView = new RemoteViews(context.getPackageName(), R.layout.ab_notification_one_layout);
        }

        // Title, subtitle and the optional icon go into the main view for every style.
        contentView.setTextViewText(R.id.Summary, bean.appTitle);
        contentView.setTextViewText(R.id.tips, bean.appSubtitle);
        if (icon != null) {
            contentView.setImageViewBitmap(R.id.icon, icon);
        }

        Intent clickIntent = new Intent(clickAction);
        // Both PendingIntents use request code 0 with FLAG_UPDATE_CURRENT, but their actions
        // differ, so the system keeps them apart and each post updates the existing one instead of
        // adding a new one.
        PendingIntent clickPendingIntent = PendingIntent.getBroadcast(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent removeIntent = new Intent(removeAction);
        // The light reset must come before the ORs or it would clear them.
        int defaultRemind = Notification.DEFAULT_LIGHTS;
        // Example: light off, vibrate on and ring off gives 0 | DEFAULT_VIBRATE = DEFAULT_VIBRATE;
        // with all three on, the result is DEFAULT_LIGHTS | DEFAULT_VIBRATE | DEFAULT_SOUND.
        if (!bean.isLightEnabled()) {//呼吸灯
            defaultRemind = 0;
        }
        if (bean.isVibrateEnabled()) {//震动
            defaultRemind |= Notification.DEFAULT_VIBRATE;
        }
        if (bean.isRingEnabled()) {//铃声
            defaultRemind |= Notification.DEFAULT_SOUND;
        }
        PendingIntent removePendingIntent = PendingIntent.getBroadcast(context, 0, removeIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Called on every post; below API 26 it does nothing.
        createChannel(notificationManager, "channeId");

        Notification notification;
        NotificationCompat.Builder builder;

        // API 26 and later take the channel id in the builder; older versions use the constructor
        // without an id.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(context, "channeId");
        } else {
            builder = new NotificationCompat.Builder(context);
        }

        if (bigContentViews != null) {
            builder.setCustomBigContentView(bigContentViews);//bignotification
        }

        // Auto-cancel removes the notification when it is tapped, and the delete intent fires when
        // the user swipes it away, sending removeAction to onReceive.
        notification = builder
                .setCustomContentView(contentView)//smallnotification
                .setDefaults(defaultRemind)
                .setSmallIcon(R.drawable.ab_notification_default)
                .setWhen(System.currentTimeMillis())
                .setTicker("")
                .setAutoCancel(true)
                .setContentIntent(clickPendingIntent)
                .setDeleteIntent(removePendingIntent)
                .build();
        // A failure while posting is only printed, and handleNotificationReady still tracks the
        // show event afterwards.
        try {
            notificationManager.notify(22, notification);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Removes the first matching entry; a listener that is not present is ignored.
     */
    public void removePushListener(IPushListener pushListener) {
        pushListeners.remove(pushListener);
    }

    @Override
    public void onGetSuccess(int configureId, boolean cache) {
        if (configureId == configId) {
            MessageNotificationBean bean = ABTestManager.getInstance().getDataBeanByServerId(configId, MessageNotificationBean.class);
            if (null == bean) return;
            // parseJSON never sets id, so it is filled in here from configId for tracking.
            bean.id = configId;
            String[] tasks = bean.showHours.split(",");
            TaskScheduler.getInstance(context).scheduleTasks(tasks, "update_task_prefix_", this);
            if (!cache) {
                MessageDialogUtils.trackEvent("fupdate_req_s", bean.id + "", bean.configureId, bean.userTraceId, bean.getGaId());
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null != intent) {
            String action = intent.getAction();
            if (clickAction.equals(action)) {
                if (notificationBean != null) {
                    if (notificationBean.pushPosition == 1) {
                        // Uses the context stored by init rather than the context passed to the
                        // receiver.
                        MarketUtils.gotoGoogleMarket(this.context, notificationBean.gaUrl, true);
                        MessageDialogUtils.trackEvent("fupdate_click", notificationBean.id + "", notificationBean.configureId, notificationBean.userTraceId, notificationBean.getGaId());
                    } else {
                        for (IPushListener pushListener : pushListeners) {
                            pushListener.onPushUp(notificationBean.landPage);
                        }
                    }
                }
            } else if (removeAction.equals(action)) {
                // 通知被移除时无需处理
            }
        }
    }

    @Override
    public void run() {
        if (LogUtils.isLog()) LogUtils.d("ABTest", "开始消息任务:");
        MessageNotificationBean bean = ABTestManager.getInstance().getDataBeanByServerId(configId, MessageNotificationBean.class);
        if (null == bean) return;
        bean.id = configId;
        if (canNotify(bean)) {
            notificationBean = bean;
            if (bean.pushPosition == 1) loadIcon();
            else loadBanner();
        }
    }

    /**
     * Receives landPage when a notification whose pushPosition is not 1 is tapped.
     */
    public interface IPushListener {
        void onPushUp(String landPage);
    }
}
