package com.so.adtrack;

import android.os.AsyncTask;

/**
 * Maps a recorded source type to an install event name. Runs on the AsyncTask background thread.
 */
final class InstallStatsTask extends AsyncTask{

	final AdStatsManager owner;
	
	InstallStatsTask(AdStatsManager owner) {
		this.owner = owner;
	}
	
	@Override
	protected final Object doInBackground(Object[] params) {
		String packageName = ((String[])params)[0];
        int type = owner.getStatType(packageName);
        // -1 (no recent record) and types outside 0–6 send nothing.
        if (type != -1) {
            if (type == 0) {
            	UmengEventLogger.reportEvent(owner.context, "installed_ad_from_apppick");
            } else if (type == 2) {
                UmengEventLogger.reportEvent(owner.context, "installed_ad_from_desktop");
            } else if (type == 3) {
                UmengEventLogger.reportEvent(owner.context, "installed_ad_from_gamefolder");
            } else if (type == 1) {
                UmengEventLogger.reportEvent(owner.context, "installed_ad_from_shuffle");
            } else if (type == 4) {
                UmengEventLogger.reportEvent(owner.context, "installed_ad_from_apppick_widget");
            } else if (type == 5) {
                UmengEventLogger.reportEvent(owner.context, "installed_ad_du_cleanner");
            } else if (type == 6) {
                UmengEventLogger.reportEvent(owner.context, "installed_bat_ad_from_recent");
            }
            
        }
		return null;
	}

}
