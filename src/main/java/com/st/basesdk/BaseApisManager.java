/*
 * Singleton registry that hands out implementations of the base SDK interfaces. Modules register
 * an object under a string name with addApi. Each getter casts the object stored under its fixed
 * name, such as "ab_sdk" or "ntptime_sdk", and falls back to a default implementation built with
 * the manager when nothing is registered there. Lookups happen on every call, so an object
 * registered later takes effect on the next get.
 */
package com.st.basesdk;

import com.st.basesdk.apis.IABApis;
import com.st.basesdk.apis.IADApis;
import com.st.basesdk.apis.IChannelApis;
import com.st.basesdk.apis.ICoreApis;
import com.st.basesdk.apis.IGdprApis;
import com.st.basesdk.apis.INtpTimeApis;
import com.st.basesdk.apis.IRealizedApis;
import com.st.basesdk.impls.ABDefaultImpl;
import com.st.basesdk.impls.ADDefaultImpl;
import com.st.basesdk.impls.ChannelDefalutImpl;
import com.st.basesdk.impls.CoreDefaultImpl;
import com.st.basesdk.impls.GdprDefaultImpl;
import com.st.basesdk.impls.NtpTimeDefaultImpl;
import com.st.basesdk.impls.RealizedDefaultImpl;

import java.util.HashMap;

public class BaseApisManager {

    public static final String TAG = "BaseApisManager";
    private volatile static BaseApisManager mSelf;
    /**
     * Static and created by the first addApi; until then every getter returns its default.
     */
    private static HashMap<String, Object> mApis;
    /**
     * Defaults returned when nothing is registered under the matching name.
     */
    private IABApis mABApis = new ABDefaultImpl();
    private IADApis mADApis = new ADDefaultImpl();
    private IChannelApis mChannelApis = new ChannelDefalutImpl();
    private ICoreApis mCoreApis = new CoreDefaultImpl();
    private IGdprApis mGdprApis = new GdprDefaultImpl();
    private INtpTimeApis mNtpTimeApis = new NtpTimeDefaultImpl();
    private IRealizedApis mRealizedApis = new RealizedDefaultImpl();


    private BaseApisManager() {

    }


    /**
     * The volatile field and the second null check inside the lock keep concurrent first calls
     * from creating two managers.
     */
    public static BaseApisManager getBaseApisManager() {

        if (mSelf == null) {
            synchronized (BaseApisManager.class) {
                if (mSelf == null) {
                    mSelf = new BaseApisManager();
                }
            }
        }
        return mSelf;
    }

    /**
     * 添加
     */
    public void addApi(String blobServiceName, Object blobService) {
        // A null service is ignored, so it cannot clear a registration; a repeated name replaces
        // the earlier object.
        if (blobService == null) {
            return;
        }

        if (mApis == null) {
            mApis = new HashMap<>();
        }
        mApis.put(blobServiceName, blobService);
    }


    public IABApis getABApis() {

        // An object under "ab_sdk" that does not implement IABApis makes this cast throw
        // ClassCastException; every getter has the same rule for its own name.
        IABApis abApis = mApis == null ? null : (IABApis) mApis.get("ab_sdk");
        if (abApis == null) {
            abApis = mABApis;
        }
        return abApis;
    }


    public IChannelApis getChannelApis() {

        IChannelApis channelApis = mApis == null ? null : (IChannelApis) mApis.get("channel_sdk");
        if (channelApis == null) {
            channelApis = mChannelApis;
        }
        return channelApis;
    }


    public IGdprApis getGdprApis() {

        IGdprApis gdprApis = mApis == null ? null : (IGdprApis) mApis.get("gdpr_sdk");
        if (gdprApis == null) {
            gdprApis = mGdprApis;
        }
        return gdprApis;
    }

    public INtpTimeApis getNtpTimeApis() {

        // A registered "ntptime_sdk" object takes precedence over the default for as long as it
        // stays in the map.
        INtpTimeApis ntpTimeApis = mApis == null ? null : (INtpTimeApis) mApis.get("ntptime_sdk");

        if (ntpTimeApis == null) {
            ntpTimeApis = mNtpTimeApis;
        }
        return ntpTimeApis;
    }

    public IRealizedApis getRealizedApis() {

        IRealizedApis realizedApis = mApis == null ? null : (IRealizedApis) mApis.get("realized_sdk");
        if (realizedApis == null) {
            realizedApis = mRealizedApis;
        }
        return realizedApis;
    }

    public ICoreApis getCoreApis() {

        ICoreApis coreApis = mApis == null ? null : (ICoreApis) mApis.get("core_sdk");
        if (coreApis == null) {
            coreApis = mCoreApis;
        }

        return coreApis;
    }

    public IADApis getAdApis() {

        IADApis adApis = mApis == null ? null : (IADApis) mApis.get("ad_sdk");
        if (adApis == null) {
            adApis = mADApis;
        }

        return adApis;
    }

}
