// Stand-in for the Umeng update SDK's UmengUpdateListener (scrambled name l): a(status, response), status 0 = update found.
package com.umeng.update;

public interface l {
    void a(int status, p response);
}
