/*
 * Receives the result of an update check from UmengUpdateAgent and passes the response back to
 * UmengUpdateAgent.showUpdateDialog.
 */
package com.so.launcher;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

final class UpdateResponseListener implements UmengUpdateListener {
        public final void onUpdateReturned(int status, UpdateResponse response)
        {
            // Only status 0 passes the response to showUpdateDialog; every other status is ignored.
            switch(status)
            {
            default:
                break;
    
            case 0:
                // The launcher serves as the dialog's context.
                UmengUpdateAgent.showUpdateDialog(launcher, response);
                break;
            }
        }
    
        UpdateResponseListener(Launcher launcher)
        {
        	this.launcher = launcher;
        }
    
        final Launcher launcher;
}
