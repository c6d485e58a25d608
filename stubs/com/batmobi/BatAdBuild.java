// Stand-in for the BatMobi SDK's load request (com.batmobi.BatAdBuild and its Builder).
package com.batmobi;

import android.content.Context;

public class BatAdBuild {
    final Context context;
    final String placementId;
    final int adType;
    final IAdListener listener;

    public BatAdBuild(Builder builder) {
        this.context = builder.context;
        this.placementId = builder.placementId;
        this.adType = builder.adType;
        this.listener = builder.listener;
    }

    public static class Builder {
        final Context context;
        final String placementId;
        final int adType;
        final IAdListener listener;

        public Builder(Context context, String placementId, int adType, IAdListener listener) {
            this.context = context;
            this.placementId = placementId;
            this.adType = adType;
            this.listener = listener;
        }

        public BatAdBuild build() {
            return new BatAdBuild(this);
        }
    }
}
