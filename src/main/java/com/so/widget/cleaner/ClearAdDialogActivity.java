/*
 * Shows a cleanup result dialog. show() starts this activity with a message and a sweep angle;
 * onCreate sizes the window and reads those extras; onAttachedToWindow animates the progress ring
 * and fills the ad container. The ad source rotates across showings through a static index over
 * Facebook native, Mobi offer and AdMob ads, and a Facebook slot also registers a receiver that
 * can place an ad later. Touches outside the ad container close the dialog, and onDestroy
 * unregisters the receiver, releases AdMob and reports how many seconds the dialog stayed open.
 */
package com.so.widget.cleaner;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.charging.model.MobiOfferService;
import com.charging.model.OfferItem;
import com.charging.views.AdmobLoader;
import com.charging.views.LockScreenView;
import com.charging.views.MobiAdRecommendView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.NativeExpressAdView;
import com.lib.ch.ChargingVersionService;
import com.so.ad.FbAdManager;
import com.so.ad.FacebookAdRecommendView;
import com.so.adtrack.UmengEventLogger;
import com.so.launcher.LauncherApplication;
import com.so.launcher.R;
import com.so.launcher.setting.prefs.LauncherPreferences;
import com.so.launcher.util.AppInstallUtil;
import com.so.launcher.util.ViewUtils;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;

public class ClearAdDialogActivity extends Activity {

    /**
     * Package-visible so that AdBroadcastReceiver can restyle it, along with bgLayout, after a
     * late Facebook ad.
     */
    LinearLayout adContainer ;
    RelativeLayout  bgLayout ;
    private ClearAdCircle circle;
    private FrameLayout root;
    private float sweepAngle = 270f;
    /**
     * Static, so the rotation carries over between dialog instances in the same process. It
     * advances once per slot tried, so after index 0 places a Facebook ad, the next dialog starts
     * with the Mobi slot.
     */
    private static int rotationIndex = 0 ;
    /**
     * Set only when a Mobi offer without a cover image is shown; while it is non-null,
     * AdBroadcastReceiver leaves the container alone.
     */
    MobiAdRecommendView mobiAdView ;

    /**
     * Registered only in the Facebook slot, so it can still be null when onDestroy unregisters it;
     * that call's exception is swallowed there.
     */
    private BroadcastReceiver receiver ;
    long startTime ;

    NativeExpressAdView admobView ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clear_ad_dialog);
        root = (FrameLayout) findViewById(R.id.root);
        adContainer = (LinearLayout) root.findViewById(R.id.ad_container);
        bgLayout = (RelativeLayout) findViewById(R.id.content) ;
         TextView title = (TextView) findViewById(R.id.clear_text) ;
        circle = (ClearAdCircle) findViewById(R.id.circle);
        circle.setTextColor(getResources().getColor(R.color.circleClearTextColor)) ;
        Intent i = getIntent() ;
        boolean center = i.getBooleanExtra("center", true) ;

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The window spans the full screen width and keeps its current height.
        getWindow().setLayout(metrics.widthPixels,getWindow().getAttributes().height);
        // Centering halves the right margin and copies it to the left, so a right margin of 40 px
        // leaves 20 px on each side.
        if(center) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) adContainer.getLayoutParams();
            lp.rightMargin = lp.rightMargin/ 2;
            lp.leftMargin = lp.rightMargin ;
        }

        // A missing extra falls back to 180 degrees, which replaces the field's initial 270.
        sweepAngle = i.getFloatExtra("sweepAngle",180f) ;
        title.setText(i.getStringExtra("message")) ;

        startTime = System.currentTimeMillis() ;
    }

    @Override
    public void onAttachedToWindow() {
        // Only sets the target; startAnimation below computes the duration from it, so this call
        // must come first.
        circle.animateTo(sweepAngle);
        // Ads appear only when they are not disabled for the install and the named
        // charging-version preference is on; otherwise the plain booster background is used.
        boolean enableAd = !AppInstallUtil.isAdDisabled(getApplicationContext())
                && LauncherPreferences.isChargingVersionEnabled(getApplicationContext(), "ad_boost_afthour_0100");
        boolean loaded = false ;
        if(enableAd){
            // Rotate between Facebook, Mobi offer and AdMob ads across dialog showings.
            for(int i = 0; i < 3 ; i++ ){
                // This check runs before each slot, so a slot that loads still advances
                // rotationIndex once before the loop exits.
                if(loaded) {
                    break ;
                }
                // The index modulo 3 picks the slot: 0 is Facebook, 1 is the Mobi offer and 2 is
                // AdMob.
                if(rotationIndex % 3  == 0){
                    String fbID = ChargingVersionService.getBoosterAdKey(getApplicationContext()) ;
                    // Java precedence groups this as (booster key present and not "0") or
                    // (Facebook mode not "0"), so either one enables the slot.
                    if(!TextUtils.equals(fbID, "0") && !TextUtils.isEmpty(fbID) ||
                            !TextUtils.equals("0", ChargingVersionService.getFbAdMode(this))){
                        // The receiver is registered before the immediate attempt, so a later
                        // broadcast on the package-prefixed update action can still place an ad. A
                        // failed registration is ignored.
                        receiver = new AdBroadcastReceiver(this) ;
                        try {
                            registerReceiver(receiver, new IntentFilter(getPackageName() + ".UPDATE_BOOSTER_FACEBOOK_AD.ACTION"));
                        }catch (Exception e){

                        }

                        boolean result = showFacebookAd();
                        if(result) {
                            adContainer.setBackgroundColor(getResources().getColor(R.color.r_bg));
                            bgLayout.setBackgroundColor(Color.WHITE);

                        }else {
                            adContainer.setBackgroundColor(Color.TRANSPARENT);
                            ViewUtils.setViewBackground(bgLayout, getResources()
                                    .getDrawable(R.drawable.bg_booster));
                        }
                        // The slot counts as used even when no ad was available yet, so the loop
                        // stops and the receiver is left to fill the container.
                        loaded = true ;
                    }
                }else if(rotationIndex % 3 ==1 && LockScreenView.isLockScreenEnabled(getApplicationContext())){
                    boolean result = showMobiOffer() ;
                    if(result) {
                        loaded = true;

                    }
                }else if(rotationIndex % 3 == 2){
                    String admobID = ChargingVersionService.getAdmobKey(this) ;
                    if(!TextUtils.isEmpty(admobID) && !TextUtils.equals(admobID, "0")) {
                        admobView = AdmobLoader.getInstance(getApplicationContext()).loadAd(new ClearAdListener(this), 0, 0);
                        // A view that reports it is not loading is attached right away; a loading
                        // one leaves the transparent container and the booster background in
                        // place.
                        if(!admobView.isLoading()) {
                            adContainer.setBackgroundColor(getResources().getColor(R.color.r_bg));
                            bgLayout.setBackgroundColor(Color.WHITE);

                            // A View may have only one parent, so the view returned by the loader
                            // is detached from any earlier container before it is added.
                            if(admobView.getParent() != null){
                                ((ViewGroup)admobView.getParent()).removeView(admobView);
                            }
                            adContainer.addView(admobView);
                            UmengEventLogger.reportEventWithType(LauncherApplication.getInstance(), "admob_show_para", "booster");

                        }else {
                            adContainer.setBackgroundColor(Color.TRANSPARENT);
                            ViewUtils.setViewBackground(bgLayout, getResources()
                                    .getDrawable(R.drawable.bg_booster));
                        }
                        // As with Facebook, a configured AdMob key ends the rotation whether or
                        // not the view was attached.
                        loaded = true ;
                    }
                }
                rotationIndex++ ;
            }
            // No slot placed anything, so the same plain background as in the disabled case is
            // used.
            if(!loaded){
                adContainer.setBackgroundColor(Color.TRANSPARENT);
                ViewUtils.setViewBackground(bgLayout, getResources()
                        .getDrawable(R.drawable.bg_booster));
            }
        }else {
            adContainer.setBackgroundColor(Color.TRANSPARENT);
            ViewUtils.setViewBackground(bgLayout, getResources()
                    .getDrawable(R.drawable.bg_booster));
        }

        circle.startAnimation();
        root.animate().scaleX(1.f).scaleY(1.f).setDuration(450l).start();
        super.onAttachedToWindow();
    }

    Rect hitRect = new Rect() ;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch outside the ad container's hit rect closes the dialog, and every event is
        // consumed by returning true.
        adContainer.getHitRect(hitRect);
        if(!hitRect.contains((int)event.getX(), (int) event.getY())){
            finish();
        }

        return true;
    }


    /**
     * The message, the sweep angle and center=true travel as extras; a failing startActivity is
     * swallowed.
     */
    public static void show(Context context, float sweepAngle, String message){

        Intent i = new Intent(context, ClearAdDialogActivity.class) ;
        i.putExtra("message",message).putExtra("center",true).putExtra("sweepAngle",sweepAngle);
        try {
            context.startActivity(i);
        }catch (Exception e){

        }
    }

    @Override
    protected void onDestroy() {
        try {
            unregisterReceiver(receiver);
        }catch (Exception e){

        }

        // The shared loader is told to destroy only when this dialog created an AdMob view.
        if(admobView != null){
            AdmobLoader.getInstance(getApplicationContext()).destroy();
        }
        // Stay time is reported in whole seconds, truncated, so 2500 ms gives "2".
        long duration = System.currentTimeMillis() - startTime ;
        int seconds = (int)(duration/1000) ;
        UmengEventLogger.reportEventWithType(getApplicationContext(),
                "boost_fbad_stay_time_para", String.valueOf(seconds));
        super.onDestroy();
    }

    /**
     * Also called by AdBroadcastReceiver. Returns true only after a native ad has been bound,
     * added and reported. If the chosen manager or its next ad is null, it returns false without
     * touching the views.
     */
    final boolean showFacebookAd() {
        NativeAdsManager adsManager = null;
        // A non-"0" mode takes the ad from FacebookAdManager; otherwise FbAdManager
        // supplies it.
        if (!TextUtils.equals("0", ChargingVersionService.getFbAdMode(this))) {
            adsManager = com.lib.facebookad.FacebookAdManager.
                    getInstance(getApplicationContext()).getAvailableAd();
        } else {
            adsManager = FbAdManager.getInstance(getApplicationContext()).getAd();
        }

        NativeAd facebookAd = null;
        if (adsManager != null) {
            facebookAd = adsManager.nextNativeAd();
        }
        if (null != facebookAd) {
            adContainer.setVisibility(View.VISIBLE);
            adContainer.setBackgroundResource(R.drawable.bg_big_launcher_exit_ad);
            FacebookAdRecommendView facebookAdRecommendView = (FacebookAdRecommendView) LayoutInflater.
                    from(getApplicationContext()).inflate(R.layout.fb_ad_recommend_view,
                    adContainer, false);
            facebookAdRecommendView.bindAd(facebookAd);
            facebookAdRecommendView.resetMargins();
            facebookAdRecommendView.showAltCallToAction();
            facebookAdRecommendView.setClickUrl("fbad_booster_action_para");
            adContainer.addView(facebookAdRecommendView);
            UmengEventLogger.reportEvent(getApplicationContext(),
                    "boost_popup_for_fb_ad");
            UmengEventLogger.reportEventWithType(getApplicationContext(),
                    "fbad_booster_action_para", "show");

            return true ;
        }

        return false ;
    }

    /**
     * Returns false when Mobi offers are disabled, when reading offers throws JSONException, or
     * when no uninstalled offer remains. Otherwise it shows one offer and restyles the
     * backgrounds.
     */
    private boolean showMobiOffer() {
        if(!ChargingVersionService.isMobiOfferEnabled(getApplicationContext())){
            return false ;
        }
        List<OfferItem> offerItems = null;
        try {
            offerItems = MobiOfferService.getOffers(getApplicationContext());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final PackageManager pm = getApplicationContext().getPackageManager();
        if (pm != null && offerItems != null) {
            // Drop offers for apps that are already installed.
            final Intent main = new Intent(Intent.ACTION_MAIN);
            main.addCategory(Intent.CATEGORY_LAUNCHER);
            // Installed apps are taken to be the packages whose activities answer the launcher
            // intent.
            final List<ResolveInfo> packages = pm.queryIntentActivities(main, 0);
            // Launcher package names are joined into one string, each between ";" marks.
            StringBuffer packageNames = new StringBuffer(";");
            for (ResolveInfo info: packages) {
                if (info.activityInfo != null && info.activityInfo.packageName != null) {
                    packageNames.append(info.activityInfo.packageName).append(";");
                }
            }
            String allAppsPackageName = new String(packageNames);
            // Walking from the end means a removal only shifts entries that have already been
            // checked.
            for (int i = offerItems.size() -1 ; i >= 0; i--) {
                OfferItem item = offerItems.get(i);
                // The marks make this a whole-name match: "com.ab" installed leaves an offer "com.a".
                if (allAppsPackageName.contains(";" + item.packageName + ";")) {
                    offerItems.remove(item);
                }
            }
        }

        if (null != offerItems && offerItems.size() > 0) {
            // Shuffling and then taking the first item picks a random remaining offer.
            Collections.shuffle(offerItems);
            OfferItem item = offerItems.get(0);
            UmengEventLogger.reportEventWithType(getApplicationContext(), "fbad_booster_action_para", "show");
            // An offer without a cover image uses the compact Mobi layout, and one with a cover
            // uses the card layout. Each view holds its offer as its tag, and only the Mobi branch
            // sets mobiAdView.
            if (TextUtils.isEmpty(item.coverImageUrl)) {
                mobiAdView = (MobiAdRecommendView) LayoutInflater.
                        from(getApplicationContext()).inflate(R.layout.mobi_ad_recommend_view, adContainer, false);
                mobiAdView.bindOffer(item);
                mobiAdView.setTag(item);
                mobiAdView.setOnClickListener(new AdClickListener(this));
                adContainer.addView(mobiAdView);
            } else {
                com.charging.views.FacebookAdRecommendView facebookAdRecommendView = (com.charging.views.FacebookAdRecommendView) LayoutInflater.
                        from(getApplicationContext()).inflate(R.layout.adlock_fb_ad, adContainer, false);
                facebookAdRecommendView.bindOffer(item);
                facebookAdRecommendView.resetMargins();
                facebookAdRecommendView.showContainer();
                facebookAdRecommendView.setTag(item);
                facebookAdRecommendView.setOnClickListener(new AdTagClickListener(this));
                adContainer.addView(facebookAdRecommendView);
            }

            adContainer.setBackgroundColor(getResources().getColor(R.color.r_bg));
            bgLayout.setBackgroundColor(Color.WHITE);
            return true ;
        }
        return false ;
    }
}
