/*
 * AdMob listener for the banner in the clean-result dialog. On load it tints the activity's ad
 * container and adds the AdView once, reporting a show event. On open it reports a click. The
 * other callbacks only defer to the base class.
 */
package com.so.widget.cleaner;

import com.google.android.gms.ads.AdListener;
import com.so.adtrack.UmengEventLogger;
import com.so.launcher.LauncherApplication;
import com.so.launcher.R;

final class ClearAdListener extends AdListener {
    final ClearAdDialogActivity activity;

    ClearAdListener(ClearAdDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdClosed() {
        super.onAdClosed();
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
    }

    @Override
    public final void onAdLeftApplication() {
        super.onAdLeftApplication();
    }

    @Override
    public final void onAdOpened() {
        super.onAdOpened();
        UmengEventLogger.reportEventWithType(LauncherApplication.getAppContext(), "admob_click_para", "booster");
    }

    @Override
    public final void onAdLoaded() {
        super.onAdLoaded();
        // The tint is applied on every load, even when the view was already added.
        activity.adContainer.setBackgroundColor(activity.getResources().getColor(R.color.ad_container_bg));
        // The parent check keeps repeated loads from adding the same view twice, which addView
        // would reject, and from reporting a second show.
        if (activity.admobView != null && activity.admobView.getParent() == null) {
            UmengEventLogger.reportEventWithType(LauncherApplication.getAppContext(), "admob_show_para", "booster");
            activity.adContainer.addView(activity.admobView);
        }
    }
}
