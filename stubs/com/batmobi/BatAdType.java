// Stand-in for the BatMobi SDK's ad format enum (com.batmobi.BatAdType).
package com.batmobi;

public enum BatAdType {
    NATIVE(1);

    private final int type;

    BatAdType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
