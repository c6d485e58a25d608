// Stand-in for the BatMobi SDK's ad callback interface (com.batmobi.IAdListener).
package com.batmobi;

public interface IAdListener {
    void onAdLoadFinish(Object ad);

    void onAdError(AdError error);

    void onAdShowed();

    void onAdClicked();

    void onAdClosed();
}
