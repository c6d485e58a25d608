// Stand-in for the BatMobi SDK's init options (com.batmobi.BatAdConfig).
package com.batmobi;

public class BatAdConfig {
    int adsNum = Integer.MAX_VALUE;

    public void setAdsNum(int adsNum) {
        this.adsNum = adsNum;
    }
}
