// Stand-in for the BatMobi SDK's load error (com.batmobi.AdError).
package com.batmobi;

public class AdError {
    private final String msg;

    public AdError(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
