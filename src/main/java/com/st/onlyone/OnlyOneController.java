/*
 * Wires up the bundled SDKs at app start and hands out singleton feature implementations through
 * static getters. attachBaseContext configures a two-process keep-alive daemon. onCreate works
 * only in the main process: it registers the base API implementations, syncs the advertising and
 * compat Android IDs, then initialises buy-user tracking, statistics, channel tracking, GDPR, AB
 * testing, the monetisation SDK when present, and crash reporting. The ID sync shares values
 * through SystemUtils, the "st_adsdk" preferences and a hashed file under the OBB directory, so a
 * generated ID can be found again later.
 */
package com.st.onlyone;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.greensoft.daemon.DaemonAPI;
import com.greensoft.daemon.DaemonParams;
import com.snail.statics.SnailStaticsAPI;
import com.snail.utilsdk.DevApi;
import com.snail.utilsdk.FileUtils;
import com.snail.utilsdk.LogUtils;
import com.snail.utilsdk.ProcessUtil;
import com.snail.utilsdk.StringUtils;
import com.snail.utilsdk.SystemUtils;
import com.st.ablibrary.ABTestManager;
import com.st.ad.adSdk.client.ClientAdController;
import com.st.adsdk.StAdAPI;
import com.st.basesdk.BaseApisManager;
import com.st.channeltrack.BuyUserManager;
import com.st.channeltrack.ChannelController;
import com.st.errorsdk.ErrorController;
import com.st.gdpr.GDPRManager;
import com.st.onlyone.daemon.DaemonReceiver;
import com.st.onlyone.daemon.DaemonService;
import com.st.onlyone.daemon.MainReceiver;
import com.st.onlyone.daemon.MainService;
import com.st.onlyone.impl.ChannelAdapterImpl;
import com.st.onlyone.impl.ConfigAdapterImpl;
import com.st.onlyone.impl.apis.ABApisImpl;
import com.st.onlyone.impl.apis.ADApisImpl;
import com.st.onlyone.impl.apis.ChannelApisImpl;
import com.st.onlyone.impl.apis.CoreApisImpl;
import com.st.onlyone.impl.apis.GdprApisImpl;
import com.st.onlyone.impl.apis.NptimeApisImpl;
import com.st.onlyone.impl.apis.RealizedApisImpl;
import com.st.onlyone.impl.inner.ABImpl;
import com.st.onlyone.impl.inner.ChannelImpl;
import com.st.onlyone.impl.inner.ErrorImpl;
import com.st.onlyone.impl.inner.ExtraImpl;
import com.st.onlyone.impl.inner.GdprImpl;
import com.st.onlyone.impl.inner.RealizedImpl;
import com.st.onlyone.impl.inner.StatisticsImpl;
import com.st.onlyone.interf.IAB;
import com.st.onlyone.interf.IChannel;
import com.st.onlyone.interf.IError;
import com.st.onlyone.interf.IExtra;
import com.st.onlyone.interf.IGpdr;
import com.st.onlyone.interf.IRealizedAd;
import com.st.onlyone.interf.IStatistics;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * @Description : 对外API的入口
 */

public class OnlyOneController
{

    /**
     * Each getter returns its implementation's getInstance() result, exposed only through the
     * feature interface.
     */
    public static IRealizedAd getRealizedManager()
    {
        return RealizedImpl.getInstance();
    }

    public static IChannel getChannelManager()
    {
        return ChannelImpl.getInstance();
    }

    public static IGpdr getGdprManager()
    {
        return GdprImpl.getInstance();
    }

    public static IAB getABManager()
    {
        return ABImpl.getInstance();
    }

    /**
     * Unlike the other getters, the statistics implementation needs a Context to obtain its
     * instance.
     */
    public static IStatistics getStatisticsManger(Context context)
    {
        return StatisticsImpl.getInstance(context);
    }

    public static IError getErrorManager()
    {
        return ErrorImpl.getInstance();
    }
    public static IExtra getEtraxManager()
    {
        return ExtraImpl.getInstance();
    }

    /**
     * 这里为进程保活 daemon
     * 该调用在Application的attachBaseContext方法里被调用
     *
     * @param context
     */
    public static void attachBaseContext(Context context) {
        // Instantiating DaemonAPI by reflection first turns a missing daemon library into a caught
        // ClassNotFoundException before the static calls run. init is called before
        // onAttachBaseContext so the daemon already has its configuration when attached.
        try {
            Class.forName("com.greensoft.daemon.DaemonAPI").newInstance();
            DaemonAPI.getInstance().init(createDaemonConfigurations(context));
            DaemonAPI.getInstance().onAttachBaseContext(context);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Describes two processes: the app's own with MainService and MainReceiver, and a ":dp"
     * process with DaemonService and DaemonReceiver; for package com.example these are com.example
     * and com.example:dp.
     */
    protected static DaemonParams createDaemonConfigurations(Context context) {
        DaemonParams.DaemonBuilder main = new DaemonParams.DaemonBuilder(context.getPackageName(),
                MainService.class.getCanonicalName(),
                MainReceiver.class.getCanonicalName());

        DaemonParams.DaemonBuilder dp = new DaemonParams.DaemonBuilder(context.getPackageName()+":dp",
                DaemonService.class.getCanonicalName(),
                DaemonReceiver.class.getCanonicalName());

        return new DaemonParams(main, dp );
    }

    /**
     * Passes a null apis array through to ConfigAdapterImpl.
     */
    public static void onCreate(Application application, Context context)
    {
        onCreate(application, context, null);
    }

    /**
     * Probes for the ad SDK by creating an instance reflectively. A missing class quietly yields
     * false; access or instantiation failures are printed and also yield false.
     */
    private static boolean hasAdClass()
    {
        boolean hasAdClass = false;
        try
        {
            Class.forName("com.st.adsdk.StAdAPI").newInstance();
            hasAdClass = true;
        } catch (ClassNotFoundException ex)
        {
        } catch (IllegalAccessException e)
        {
            e.printStackTrace();
        } catch (InstantiationException e)
        {
            e.printStackTrace();
        }

        return hasAdClass;
    }


    /**
     * Same probe as hasAdClass, but for the monetisation SDK's ClientAdController.
     */
    private static boolean hasRealizedAdClass()
    {
        boolean hasAdClass = false;
        try
        {
            Class.forName("com.st.ad.adSdk.client.ClientAdController").newInstance();
            hasAdClass = true;
        } catch (ClassNotFoundException ex)
        {
        } catch (IllegalAccessException e)
        {
            e.printStackTrace();
        } catch (InstantiationException e)
        {
            e.printStackTrace();
        }

        return hasAdClass;

    }


    /**
     * All setup is guarded by the main-process check, so secondary processes such as ":dp"
     * initialise none of these SDKs.
     */
    private static void onCreate(Application application, Context context, String[] apis)
    {
        if (ProcessUtil.isMainProcess(context))
        {
            //base apis
            initBaseApis();

            //ad only
            if (hasAdClass())
            {
                // With the ad SDK present, its own ID sync is used; otherwise the local
                // synGaAndAndroidId below does the same job.
                StAdAPI.synGaAndAndroidId(context);
                if (LogUtils.isLog())
                {
                    LogUtils.d("AdModule", "存在ad sdk");
                }
            } else
            {
                synGaAndAndroidId(context);
                if (LogUtils.isLog())
                {
                    LogUtils.d("AdModule", "bu存在ad sdk");
                }
            }

            //buy user init
            BuyUserManager.init(context.getApplicationContext());
            //数据统计sdk init
            SnailStaticsAPI.init(new ConfigAdapterImpl(context.getApplicationContext(), apis));
            //买量优化sdk init
            ChannelController.init(application, context.getApplicationContext());
            //gdpr sdk init
            GDPRManager.init(context.getApplicationContext());
            //AB test sdk init
            ABTestManager.getInstance().setTest(DevApi.isOpen("abtest"));
            // setTest runs before init, so the "abtest" developer switch is applied before AB
            // testing starts.
            ABTestManager.getInstance().init(context.getApplicationContext());
            //channel change callback
            ChannelController.setChannelAdapter(new ChannelAdapterImpl());

            // Initialises the monetisation SDK only when its class can be instantiated. Its
            // ad-test and server-test flags come from the "adsintest" and "adtest" developer
            // switches.
            if (hasRealizedAdClass())
            {
                //变现sdk init
                ClientAdController.init(context.getApplicationContext(), application);
                ClientAdController.setAdTest(DevApi.isOpen("adsintest"));
                ClientAdController.setServerTest(DevApi.isOpen("adtest"));
                if (LogUtils.isLog())
                {
                    LogUtils.d("AdModule", "存在变现 sdk");
                }
            } else
            {

                if (LogUtils.isLog())
                {
                    LogUtils.d("AdModule", "不存在变现 sdk");
                }
            }

            // Crash reporting is started only after every other SDK has been initialised.
            ErrorController.startCrashReport(context);
        }
    }



    /**
     * Registers each feature's API implementation in the shared BaseApisManager under a fixed
     * string key. This happens before any SDK is initialised in onCreate.
     */
    private static void initBaseApis()
    {
        BaseApisManager.getBaseApisManager().addApi("ab_sdk", ABApisImpl.create());
        BaseApisManager.getBaseApisManager().addApi("realized_sdk", RealizedApisImpl.create());
        BaseApisManager.getBaseApisManager().addApi("channel_sdk", ChannelApisImpl.create());
        BaseApisManager.getBaseApisManager().addApi("gdpr_sdk", GdprApisImpl.create());
        BaseApisManager.getBaseApisManager().addApi("ntptime_sdk", NptimeApisImpl.create());

        BaseApisManager.getBaseApisManager().addApi("ad_sdk", ADApisImpl.create());

        //存放所有基础的Api
        BaseApisManager.getBaseApisManager().addApi("core_sdk", CoreApisImpl.create());

    }


    /**
     * Also throws on background threads that have no Looper, because myLooper() then returns null,
     * which never equals the main Looper.
     */
    public static void assertMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalArgumentException(
                    "You must call this method on the main thread");
        }
    }


    /**
     * Fills in IDs that SystemUtils lacks. For the advertising ID it uses the cached "google_aid"
     * preference, or else queries Play services in the background. For the compat Android ID the
     * order is the "android_id" preference, then the hashed file, then a fresh UUID.
     */
    public static void synGaAndAndroidId(Context context) {
        //get ga
        String gaId = SystemUtils.getGaId(context);
        SharedPreferences sp = context.getSharedPreferences("st_adsdk", Context.MODE_PRIVATE);
        final Handler handler = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(gaId)) {
            String sp_ga = sp.getString("google_aid", null);
            if (TextUtils.isEmpty(sp_ga)) {
                // The Play services query blocks, so it runs on a new thread. A non-empty result
                // is posted to the main thread before it is stored; an empty result leaves the ID
                // unset.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final String id = getGoogleIdFromGoogleAPI(context);
                        if (!TextUtils.isEmpty(id)) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    SystemUtils.setGaId(context, id);
                                }
                            });
                        }
                    }
                }).start();
            } else {
                SystemUtils.setGaId(context, sp_ga);
            }
        }

        //get CompatAndroidId
        String compatAndroidId = SystemUtils.getCompatAndroidId(context);
        if (null == compatAndroidId || TextUtils.isEmpty(compatAndroidId)) {
            String sp_id = sp.getString("android_id", null);
            if (TextUtils.isEmpty(sp_id)) {
                String path = getCachDir(context);
                FileUtils.mkDir(path);
                // The file name is a hash of a fixed key, so this method and syn2FileIfNeed always
                // read and write the same file.
                String hashId = FileUtils.readFileToString(path + File.separator + StringUtils.hashKey("com.androidid.flag"));
                if (!TextUtils.isEmpty(hashId)) {
                    SystemUtils.setCompatAndroidId(context, hashId);
                } else {
                    // Reached only when both the preference and the file are empty. The new UUID
                    // is persisted so that later calls find it in the file.
                    String id = UUID.randomUUID().toString();
                    SystemUtils.setCompatAndroidId(context, id);
                    syn2FileIfNeed(id, context);
                }
            } else {
                SystemUtils.setCompatAndroidId(context, sp_id);
                syn2FileIfNeed(sp_id, context);
            }
        } else {
            //写入文件
            syn2FileIfNeed(compatAndroidId, context);
        }
    }

    /**
     * Writes androidId only when the hashed file is empty or unreadable, so an ID already on disk
     * is never replaced. The write runs on a new thread, so the file can still be empty right
     * after this returns.
     */
    public static void syn2FileIfNeed(final String androidId, final Context context) {
        String cach = getCachDir(context);
        FileUtils.mkDir(cach);
        final String hash = cach + File.separator + StringUtils.hashKey("com.androidid.flag");
        String content = FileUtils.readFileToString(hash);
        if (TextUtils.isEmpty(content)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    FileUtils.saveStringToSDFile(androidId, hash);
                }
            }).start();
        }

    }

    /**
     * Yields "<obb dir>/System"; callers create the directory with FileUtils.mkDir before using
     * it.
     */
    public static String getCachDir(Context context) {
        return context.getApplicationContext().getObbDir() + File.separator + "System";
    }

    /**
     * 子线程中调用
     */
    public static String getGoogleIdFromGoogleAPI(Context context) {
        // Every failure, down to Throwable, is printed and swallowed. A null return therefore
        // covers both an error and a missing adInfo.
        AdvertisingIdClient.Info adInfo = null;
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        if (null != adInfo) {
            return adInfo.getId();
        }
        return null;
    }
}
