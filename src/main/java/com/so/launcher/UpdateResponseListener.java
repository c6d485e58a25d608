package com.so.launcher;

import com.umeng.update.c;
import com.umeng.update.l;
import com.umeng.update.p;

final class UpdateResponseListener implements l {
        public final void a(int i, p p1)
        {
            // Only status 0 passes the response to c.a; every other status is ignored.
            switch(i)
            {
            default:
                break;
    
            case 0:
                c.a(launcher, p1);
                break;
            }
        }
    
        UpdateResponseListener(Launcher launcher)
        {
        	this.launcher = launcher;
        }
    
        final Launcher launcher;
}
