// Stand-in for the Umeng update SDK's UmengUpdateListener: onUpdateReturned(status, response), status 0 = update found.
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int status, UpdateResponse response);
}
