/*
 * Receives ThemeLoader progress messages and applies them to the loading dialog, chosen by arg1. A
 * value of 1 shows the LoadResult name in the title view, 2 shows its count in the loading string,
 * and 3 ends the load. Any other arg1 value is ignored.
 */
package com.so.launcher;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.so.launcher.loader.LoadResult;

final class LoadingHandler extends Handler {
    final LoadingDialogListener outer;
    final TextView titleView;
    final TextView countView;
    final AlertDialog dialog;

	LoadingHandler(LoadingDialogListener listener, TextView label,
			TextView info, AlertDialog dialog) {
		outer = listener;
		titleView = label;
		countView = info;
		this.dialog = dialog;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		// obj must be a LoadResult, or the cast throws; r is read in every handled case, so a null
		// obj throws there.
		LoadResult r = (LoadResult)msg.obj;
		switch (msg.arg1) {
		    case 1:
		            titleView.setText(r.name);
		        break;
		    case 2:
		            countView.setText(outer.setting.getString(R.string.setting_load_theme_loading, r.count));
		        break;
		    case 3:
		            // Only a successful load triggers themeReloader.reload, and only when a
		            // reloader is set; the dialog is dismissed whether or not the load succeeded.
		            if (r.success) {
		                if (outer.setting.themeReloader != null) {
		                    outer.setting.themeReloader.reload();
	                    }
		            }
		            try {
		                if (dialog != null) {
    		                if (dialog.isShowing()) {
    		                    dialog.dismiss();
    		                }
		                }
		            } catch (Exception e) {
		                
		            }
		        break;
		}
	}
}
