/*
 * Handles the install-referrer broadcast: it classifies the referrer string into a media source,
 * records it through BuyUserManager, notifies a registered IChannelAdapter and forwards the intent
 * to the analytics library's own receiver. Attribution is tiered: the top tier is written once and
 * sets the buy flag; the second tier can be overwritten when forced or when a null marker is
 * stored; third and fourth tiers are written only while no higher tier, nor their own, is stored.
 * Each update method returns whether it wrote, and onReceive ORs these results to decide on a
 * delayed data-change callback.
 */
package com.st.channeltrack;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.apps.analytics.AnalyticsReceiver;
import com.snail.utilsdk.LogUtils;

public class GaReferReceiver extends BroadcastReceiver {
    /**
     * Intent extra holding the raw referrer query, e.g. utm_source=fb&utm_campaign=spring, which
     * the parsers below split on & and then on =.
     */
    private static final String EXTRA_REFERRER = "referrer";
    private final static String UTM_SOURCE = "utm_source";
    private final static String UTM_CAMPAIGN = "utm_campaign";

    /**
     * Public source names that are stored as media sources verbatim and matched exactly by the
     * switch in updateBuyUser.
     */
    public static final String UTM_APK = "apk";
    public static final String UTM_FB = "fb";

    public static final String UTM_APPIA = "appia_int";

    public static final String UTM_UNKNOW = "unknown";
    public static final String UTM_ADWORDS = "adwords";
    public static final String UTM_AF_FREE = "af_free";
    public static final String UTM_AF_ORGANIC = "af_organic";
    public static final String UTM_AF_OTHER = "af_other";
    public static final String UTM_AF_NULL = "af_null";
    public static final String UTM_NULL = "null";
    public static final String UTM_OTHER = "other";
    private final static String ACTION_INSTALL_REFERRER = "com.android.vending.INSTALL_REFERRER";

    private final static String UTM_GA_S2S = "ga_s2s";
    private static final String UTM_SELF_BUY = "self_buy";
    private static final String UTM_SELF_ORGANIC = "self_organic";
    private static final String UTM_SELF_OTHER = "self_other";
    private static final String UTM_GP = "google-play";
    /**
     * Kept in percent-encoded form because getUtmSource does not decode the referrer before
     * comparing.
     */
    private static final String UTM_NOT_SET = "(not%20set)";

    public final static String UTM_ORGANIC = "organic";

    public final static String UTM_GP_AF = "gp_af";

    private static final String AND_SPLIT = "&";
    private static final String EQUAL_SPLIT = "=";
    private static final String UTM_MEDIUM = "utm_medium";
    private static final String UTM_PID = "pid";

//    google ads
    public final static String GOOGLEADS = "googleads";
    /**
     * Markers searched for in both lower and upper case to detect a Google Ads install; GOOGLEADS
     * is the source recorded when any of them appears.
     */
    public final static String YOUTUBEADS = "youtubeads";
    public final static String GCLID = "gclid";
    public final static String ADSPLAYLOAD = "adsplayload";

    /**
     * Evaluated once at class load, so changing the log setting later does not change this class's
     * debug output.
     */
    private static final boolean DEBUG = LogUtils.isLog();
    private static final String TAG = "GaReferReceiver";

    /**
     * Process-wide listener shared by all receiver instances; null means nobody is notified. It
     * shares its type's name, and Java resolves that name to the field in expressions, so the
     * calls below go to this instance.
     */
    public static IChannelAdapter IChannelAdapter ;

    public GaReferReceiver() {
		super();
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // A null intent is dropped entirely, without reaching AnalyticsReceiver.
        if (intent == null) {
            return;
        }
        if (DEBUG) {
            LogUtils.i(TAG, "GaReferReceiver::onReceive intent = "
                    + intent.toString());
        }
        String referer = intent.getStringExtra(EXTRA_REFERRER);
        if (DEBUG) {
            LogUtils.i(TAG, "GaReferReceiver::onReceive referer = "
                    + referer);
        }
        // Once the top tier is stored nothing is re-attributed; this return also skips the
        // statistics event, the adapter notifications and AnalyticsReceiver.
        if (BuyUserManager.isBuyUser()) {
            LogUtils.i(TAG, "GaReferReceiver:isBuyUser");
            return;
        }
        boolean isNeedUpdata = false ;
        // google ads 渠道 google ads
        if (!TextUtils.isEmpty(referer)
                && (referer.contains(ADSPLAYLOAD) || referer.contains(ADSPLAYLOAD.toUpperCase())
                || referer.contains(GCLID) || referer.contains(GCLID.toUpperCase())
                || referer.contains(YOUTUBEADS) || referer.contains(YOUTUBEADS.toUpperCase()))) {

            // Forced second-tier write: a referrer containing e.g. gclid=abc records googleads
            // even if a second-tier source such as organic was already stored.
            boolean isModify = updatSecondBuyUserIfNeed(GOOGLEADS,referer,"","","","","",true);
            isNeedUpdata = isNeedUpdata ||isModify ;

        }

        // Null when the referrer is empty or no utm_source pair carries a value; that null sends
        // control to the pid and null-marker branch below.
        String source = getUtmSource(referer);
        if (source != null) {
            // Lowercased so the startsWith checks ignore case, e.g. SELF_BUY_1 becomes self_buy_1
            // and matches the self_buy prefix.
            source = source.toLowerCase();
            boolean isModifySource  ;
            // The only referrer source that reaches the top tier; it is ignored if the buy flag is
            // already set.
            if (source.equalsIgnoreCase(UTM_GA_S2S)) {
                isModifySource =updatBuyUserIfNeed(UTM_GA_S2S, referer, "", "",
                        "", "", "");
            } else if (source.startsWith(UTM_SELF_BUY)
                    || source.startsWith(UTM_SELF_OTHER)) {
                // Stores the full lowercased source, e.g. self_other_x, not the prefix constant.
                isModifySource =updatSecondBuyUserIfNeed(source, referer, "", "", "", "",
                        "");
            } else if (source.startsWith(UTM_SELF_ORGANIC)) {
                // Stored at the third tier, so it only takes effect while no second or third tier
                // source exists.
                isModifySource =updatThirdBuyUserIfNeed(source, referer, "", "", "", "",
                        "");
            } else if (source.equalsIgnoreCase(UTM_GP)) {
                // A google-play source is recorded as organic at the second tier.
                isModifySource =updatSecondBuyUserIfNeed(UTM_ORGANIC, referer, "", "",
                        "", "", "");
            } else if (source.equalsIgnoreCase(UTM_NOT_SET)) {
                // An unset source is recorded as unknown at the second tier.
                isModifySource =updatSecondBuyUserIfNeed(UTM_UNKNOW, referer, "", "",
                        "", "", "");
            } else if(TextUtils.isEmpty(source)){
                // Reached only when the pair has an empty value after the first =, e.g.
                // utm_source==x, which split turns into utm_source, an empty string and x; the
                // empty source goes to the lowest tier.
                isModifySource = updatFourthBuyUserIfNeed(source, referer,
                        "", "", "", "", "");
            }else{
                // Any other source, e.g. fb from utm_source=fb, goes to the third tier here,
                // unlike updateBuyUser, which puts fb at the top tier.
                isModifySource = updatThirdBuyUserIfNeed(source, referer,
                        "", "", "", "", "");
            }
            isNeedUpdata =isNeedUpdata ||isModifySource ;

            if (DEBUG) {
                LogUtils.i(TAG,
                        "AF-buyuser:" + BuyUserManager.isBuyUser() + ", ms:"
                                + BuyUserManager.getMediaSource() + ", cam:"
                                + BuyUserManager.getMediaCampaign());
            }
        } else {
            boolean isMod  ;
            // With no referrer, a stored af_organic becomes af_null, an empty stored source
            // becomes null, and any other stored source is left as is with nothing reported
            // changed.
            if (TextUtils.isEmpty(referer)) {
                if (UTM_AF_ORGANIC.equalsIgnoreCase(BuyUserManager.getMediaSource())) {
                    isMod=updatSecondBuyUserIfNeed(UTM_AF_NULL,referer,"","", "", "", "");
                } else if(TextUtils.isEmpty(BuyUserManager.getMediaSource())){
                    isMod=updatSecondBuyUserIfNeed(UTM_NULL,referer,"","", "", "", "");
                }else{
                    isMod=false;
                }

            } else {
                // getAfPid decodes %26 and %3D first, so a pid inside an encoded parameter is
                // still found.
                String pid = getAfPid(referer);
                // An appia_int pid is recorded as af_free; otherwise the stored source decides
                // between af_other and other.
                if (UTM_APPIA.equalsIgnoreCase(pid)) {
                    isMod=updatSecondBuyUserIfNeed(UTM_AF_FREE,referer,"","", "", "", "");
                } else if (UTM_AF_ORGANIC.equalsIgnoreCase(BuyUserManager.getMediaSource())) {
                    isMod=updatSecondBuyUserIfNeed(UTM_AF_OTHER,referer,"","", "", "", "");
                } else {
                    isMod=updatSecondBuyUserIfNeed(UTM_OTHER,referer,"","", "", "", "");
                }

            }
            isNeedUpdata =isNeedUpdata ||isMod ;
        }
        // Sent for every referrer that passes the buy-user check, including null, which string
        // concatenation turns into ga:null.
        StatisticsHelper.buyActiveEvent(context, "ga:" + referer);
        // onChannelChange fires whether or not anything was written; onChannelDataChange below
        // fires only when some update method returned true.
        if(IChannelAdapter!=null){
            IChannelAdapter.onChannelChange();
        }
        if(isNeedUpdata){
            // Posted 5000 ms later on the main looper; the field is read again inside run, so
            // whichever adapter is set at that moment is called, and none if it was cleared.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(IChannelAdapter!=null){
                        IChannelAdapter.onChannelDataChange();
                    }
                }
            },5000L);
        }
        // Passes the same intent to the analytics library's receiver; any exception it throws is
        // logged and swallowed so it does not escape this broadcast.
        AnalyticsReceiver receiver = new AnalyticsReceiver();
        try {
            receiver.onReceive(context, intent);
        } catch (Exception e) {
            LogUtils.e(TAG, "AnalyticsReceiver Error", e);
        }
    }

    /**
     * Top tier: writes only while the buy flag is unset and then sets it, so the first call wins
     * and later ones return false. campaign is a raw referrer, parsed for utm_campaign only when
     * mediaCampaign is empty; a null parse leaves the stored campaign unchanged.
     */
    public static boolean updatBuyUserIfNeed(String nMediaSource, String campaign,String mediaCampaign, String adset,
                                             String ssdAdset, String adgroup,
                                             String adgroupID) {
        boolean isModifySource =false ;
        if (!BuyUserManager.isBuyUser()) {
            if (DEBUG) {
                LogUtils.d(TAG, "updatBuyUserIfNeed:" + nMediaSource,
                        "--last:" + BuyUserManager.getMediaSource());
            }
            BuyUserManager.setBuyUser(true);
            BuyUserManager.setMediaSource(nMediaSource);
            BuyUserManager.setAdset(adset);
            BuyUserManager.setAdsetID(ssdAdset);
            BuyUserManager.setAdgroup(adgroup);
            BuyUserManager.setAdgroupID(adgroupID);

            // E.g. mediaCampaign empty and campaign utm_source=fb&utm_campaign=spring stores
            // spring as the campaign.
            if (TextUtils.isEmpty(mediaCampaign)) {
                mediaCampaign = getUtmCampaign(campaign);
            }
            if (mediaCampaign != null) {
                BuyUserManager.setMediaCampaign(mediaCampaign);
            }
            isModifySource =true ;
        } else {
            if (DEBUG) {
                LogUtils.d(TAG, "不需要updatSecondBuyUserIfNeed:" + nMediaSource,
                        "--last:" + BuyUserManager.getMediaSource());
            }
        }
        return isModifySource ;
    }

    /**
     * Unforced second-tier update; a stored null marker can still force the write.
     */
    public static boolean updatSecondBuyUserIfNeed(String nMediaSource, String campaign,String mediaCampaign, String adset,
                                                   String ssdAdset, String adgroup,
                                                   String adgroupID) {
        return updatSecondBuyUserIfNeed(nMediaSource, campaign, mediaCampaign, adset, ssdAdset, adgroup, adgroupID,false) ;
    }

    /**
     * Writes when no second tier is stored, when isFocus is true, or when the stored source is
     * af_null or null and differs from the new one; e.g. stored null with new organic writes,
     * while stored null with new null and the second tier set does not. The top buy flag is not
     * checked here.
     */
    public static boolean updatSecondBuyUserIfNeed(String nMediaSource, String campaign,String mediaCampaign, String adset,
                                                   String ssdAdset, String adgroup,
                                                   String adgroupID,boolean isFocus) {

        boolean isModifySource =false ;
        String localMediaSource = BuyUserManager.getMediaSource() ;
        // 如果是null 则修改
        if((TextUtils.equals(localMediaSource,UTM_AF_NULL)||TextUtils.equals(localMediaSource,UTM_NULL))&&!TextUtils.equals(localMediaSource,nMediaSource)){
            if (DEBUG) {
                LogUtils.d(TAG, "修改null:" + nMediaSource,
                        "--last:" + BuyUserManager.getMediaSource());
            }

            // Reuses the parameter so a single test below covers both the forced and the
            // null-marker cases.
            isFocus = true ;
        }
        if (!BuyUserManager.isSecondBuyUser() || isFocus) {
            if (DEBUG) {
                LogUtils.d(TAG, "updatSecondBuyUserIfNeed:" + nMediaSource,
                        "--last:" + BuyUserManager.getMediaSource());
            }
            BuyUserManager.setSecondBuyUser();
            BuyUserManager.setMediaSource(nMediaSource);
            BuyUserManager.setMediaSource(nMediaSource);
            BuyUserManager.setAdset(adset);
            BuyUserManager.setAdsetID(ssdAdset);
            BuyUserManager.setAdgroup(adgroup);
            BuyUserManager.setAdgroupID(adgroupID);

            if (TextUtils.isEmpty(mediaCampaign)) {
                mediaCampaign = getUtmCampaign(campaign);
            }
            if (mediaCampaign != null) {
                BuyUserManager.setMediaCampaign(mediaCampaign);
            }
            isModifySource =true ;
        } else {
            if (DEBUG) {
                LogUtils.d(TAG, "不需要updatSecondBuyUserIfNeed:" + nMediaSource,
                        "--last:" + BuyUserManager.getMediaSource());
            }
        }
        return isModifySource ;
    }

    /**
     * Third tier: writes only while neither the second nor the third tier is stored, so the first
     * third-tier source sticks until a second-tier write replaces it.
     */
    public static boolean updatThirdBuyUserIfNeed(String nMediaSource, String campaign,String mediaCampaign, String adset,
                                                  String ssdAdset, String adgroup,
                                                  String adgroupID) {
        boolean isModifySource =false ;
        if (!BuyUserManager.isSecondBuyUser() && !BuyUserManager.isThirdBuyUser()) {
            if (DEBUG) {
                LogUtils.d(TAG, "updatThirdBuyUserIfNeed:" + nMediaSource,
                        "--last:" + BuyUserManager.getMediaSource());
            }
            BuyUserManager.setThirdBuyUser();
            BuyUserManager.setMediaSource(nMediaSource);
            BuyUserManager.setAdset(adset);
            BuyUserManager.setAdsetID(ssdAdset);
            BuyUserManager.setAdgroup(adgroup);
            BuyUserManager.setAdgroupID(adgroupID);
            if (TextUtils.isEmpty(mediaCampaign)) {
                mediaCampaign = getUtmCampaign(campaign);
            }
            if (mediaCampaign != null) {
                BuyUserManager.setMediaCampaign(mediaCampaign);
            }
            isModifySource =true ;
        } else {
            if (DEBUG) {
                LogUtils.d(TAG, "不需要updatThirdBuyUserIfNeed:" + nMediaSource,
                        "--last:" + BuyUserManager.getMediaSource());
            }
        }

        return isModifySource ;
    }



    /**
     * Lowest tier: writes only while none of the second, third or fourth tiers is stored;
     * onReceive reaches it only for an empty utm_source value.
     */
    public static boolean updatFourthBuyUserIfNeed(String nMediaSource, String campaign,
                                                   String mediaCampaign, String adset,
                                                   String ssdAdset, String adgroup, String adgroupID
    ) {
        boolean isModifySource =false ;
        if (!BuyUserManager.isSecondBuyUser() && !BuyUserManager.isThirdBuyUser()&& !BuyUserManager.isFourthBuyUser()) {
            if (DEBUG) {
                LogUtils.d(TAG, "updatFourthBuyUserIfNeed:" + nMediaSource,
                        "--last:" + BuyUserManager.getMediaSource());
            }
            BuyUserManager.setFourthBuyUser();
            BuyUserManager.setMediaSource(nMediaSource);
            BuyUserManager.setAdset(adset);
            BuyUserManager.setAdsetID(ssdAdset);
            BuyUserManager.setAdgroup(adgroup);
            BuyUserManager.setAdgroupID(adgroupID);
            if (TextUtils.isEmpty(mediaCampaign)) {
                mediaCampaign = getUtmCampaign(campaign);
            }
            if (mediaCampaign != null) {
                BuyUserManager.setMediaCampaign(mediaCampaign);
            }
            isModifySource =true ;
        } else {
            if (DEBUG) {
                LogUtils.d(TAG, "不需要updatFourthBuyUserIfNeed:" + nMediaSource,
                        "--last:" + BuyUserManager.getMediaSource());
            }
        }
        return isModifySource ;
    }


    /**
     * Maps a source name supplied from outside the broadcast to a tier: fb, adwords, gp_af, apk
     * and ga_s2s go to the top tier; unknown, the af_ and null markers, other, organic, self_buy
     * and self_other go to the second; anything else goes to the third. The match is
     * case-sensitive and exact, so FB or self_buy_x lands in the third tier.
     */
    public static void updateBuyUser(String source, String mediaCampaign,
                                     String adset, String ssdAdset, String adgroup, String adgroupID){
        // Also guards the switch, which would throw NullPointerException on a null string.
        if(TextUtils.isEmpty(source)){
            return;
        }
        switch (source){
            case UTM_FB:
            case UTM_ADWORDS:
            case GaReferReceiver.UTM_GP_AF:
            case GaReferReceiver.UTM_APK:
            case GaReferReceiver.UTM_GA_S2S:
                // campaign is passed empty, so no campaign is parsed from a referrer and
                // mediaCampaign is stored only when it is non-null.
                updatBuyUserIfNeed(source,"",mediaCampaign,adset,
                        ssdAdset, adgroup,adgroupID);
                break;
            case UTM_UNKNOW:
            case GaReferReceiver.UTM_AF_FREE:
            case GaReferReceiver.UTM_AF_NULL:
            case GaReferReceiver.UTM_AF_OTHER:
            case GaReferReceiver.UTM_NULL:
            case GaReferReceiver.UTM_OTHER:
            case UTM_ORGANIC:
            case UTM_SELF_BUY:
            case UTM_SELF_OTHER:
                updatSecondBuyUserIfNeed(source,"",mediaCampaign,adset,
                        ssdAdset, adgroup,adgroupID);
                break;
            default:
                updatThirdBuyUserIfNeed(source,"",mediaCampaign,adset,
                        ssdAdset, adgroup,adgroupID);
                break;
        }
        
    }



    /**
     * Returns the text between the first and any second = of the first &-separated pair containing
     * utm_source anywhere, e.g. a=1&utm_source=fb&utm_source=gp gives fb. A pair with no value,
     * utm_source=, splits into one element and the scan moves on to the next pair.
     */
    private String getUtmSource(String referer) {
        if (TextUtils.isEmpty(referer)) {
            return null;
        }
        String[] arrayAFSplit = referer.split(AND_SPLIT);
        if (arrayAFSplit != null && arrayAFSplit.length >= 0) {
            for (String string : arrayAFSplit) {
                if (string != null && string.contains(UTM_SOURCE)) {
                    String[] source = string.split(EQUAL_SPLIT);
                    if (source != null && source.length > 1) {
                        return source[1];
                    }
                }
            }
        }
        return null;
    }

    /**
     * Static so the static update methods can call it; it parses utm_campaign by the same rules as
     * getUtmSource.
     */
    private static String getUtmCampaign(String referer) {
        if (TextUtils.isEmpty(referer)) {
            return null;
        }
        String[] arrayAFSplit = referer.split(AND_SPLIT);
        if (arrayAFSplit != null && arrayAFSplit.length >= 0) {
            for (String string : arrayAFSplit) {
                if (string != null && string.contains(UTM_CAMPAIGN)) {
                    String[] cam = string.split(EQUAL_SPLIT);
                    if (cam != null && cam.length > 1) {
                        return cam[1];
                    }
                }
            }
        }
        return null;
    }

    /**
     * Parses utm_medium by the same rules as getUtmSource.
     */
    private String getUtmMedium(String referer) {
        if (TextUtils.isEmpty(referer)) {
            return null;
        }

        String[] arrayAFSplit = referer.split(AND_SPLIT);
        if (arrayAFSplit != null && arrayAFSplit.length >= 0) {
            for (int i = 0; i < arrayAFSplit.length; i++) {
                String string = arrayAFSplit[i];
                if (string != null && string.contains(UTM_MEDIUM)) {
                    String[] source = string.split(EQUAL_SPLIT);
                    if (source != null && source.length > 1) {
                        return source[1];
                    }
                }
            }
        }
        return null;
    }

    /**
     * Like getUtmSource but for pid, after turning uppercase %26 and %3D into & and =; e.g.
     * af_tranid%3Dx%26pid%3Dappia_int yields appia_int. Lowercase %3d is not decoded, and any key
     * containing pid, such as rapid, also matches.
     */
    private String getAfPid(String referer) {
        if (TextUtils.isEmpty(referer)) {
            return null;
        }
        referer = referer.replace("%26", "&").replace("%3D", "=");
        String[] arrayAFSplit = referer.split(AND_SPLIT);
        if (arrayAFSplit != null && arrayAFSplit.length >= 0) {
            for (String string : arrayAFSplit) {
                if (string != null && string.contains(UTM_PID)) {
                    String[] pid = string.split(EQUAL_SPLIT);
                    if (pid != null && pid.length > 1) {
                        return pid[1];
                    }
                }
            }
        }
        return null;
    }

    /**
     * Replaces the shared adapter for every receiver; passing null stops both notifications,
     * including an onChannelDataChange call that is still pending.
     */
    public static void setChannelAdapter(IChannelAdapter channelAdapter) {
        IChannelAdapter = channelAdapter;
    }
}
