/*
 * Main-thread dispatcher for launcher messages keyed by what. Code 1 runs an auto-advance round
 * over the tracked widgets and schedules the next round; the codes from 2013 to 2023 other than
 * 2018 update one badge component with the count in arg1; 3001 adds or removes a thumbnail. Other
 * codes are ignored.
 */
package com.so.launcher;

import android.appwidget.AppWidgetProviderInfo;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Advanceable;

import java.util.Iterator;

final class LauncherMessageHandler extends Handler {
	public final void handleMessage(Message message) {
		if (message.what == 1) {
			int i = 0;
			Iterator iterator = launcher.widgetsToAdvance.keySet().iterator();
			do {
				// After the last widget the next round is scheduled through
				// Launcher.scheduleAdvance, so each message 1 starts a fresh pass.
				if (!iterator.hasNext()) {
				    Launcher.scheduleAdvance(launcher);
					break;
				}
				View view = (View) iterator.next();
				// widgetsToAdvance maps each widget host view to its provider info, whose
				// autoAdvanceViewId names the child to advance.
				View view1 = view.findViewById(((AppWidgetProviderInfo) launcher.widgetsToAdvance.get(view)).autoAdvanceViewId);
				// stagger the widget advances by 250 ms each
				int j = i * 250;
				// Only Advanceable children are posted, but i still counts every widget, so with
				// three widgets where the second is not advanceable the first and third fire at 0
				// and 500 ms.
				if (view1 instanceof Advanceable) {
					postDelayed(new WidgetAdvanceRunnable(this, view1), j);
				}
				i++;
			} while (true);
		} else {
			if (message.what == 2013) {
			    Launcher.updateBadge(launcher, Launcher.BADGE_COMPONENT_PHONE, message.arg1);
				return;
			}
			if (message.what == 2014) {
			    Launcher.updateBadge(launcher, Launcher.BADGE_COMPONENT_MESSAGING, message.arg1);
				return;
			}
			if (message.what == 2015) {
			    Launcher.updateBadge(launcher, Launcher.BADGE_COMPONENT_GMAIL, message.arg1);
				return;
			}
			if (message.what == 2016) {
			    Launcher.updateBadge(launcher, "com.fsck.k9;com.fsck.k9.activity.Accounts;K-9 Mail;", message.arg1);
				return;
			}
			if (message.what == 2017) {
			    Launcher.updateBadge(launcher, "com.android.email;com.android.email.activity.Welcome;Email;", message.arg1);
				return;
			}
			if (message.what == 2019) {
			    Launcher.updateBadge(launcher, launcher.badgeComponent2019, message.arg1);
				return;
			}
			if (message.what == 2020) {
			    Launcher.updateBadge(launcher, launcher.badgeComponent2020, message.arg1);
				return;
			}
			if (message.what == 2021) {
			    Launcher.updateBadge(launcher, launcher.badgeComponent2021, message.arg1);
				return;
			}
			if (message.what == 2022) {
			    Launcher.updateBadge(launcher, launcher.badgeComponent2022, message.arg1);
				return;
			}
			if (message.what == 2023) {
			    Launcher.updateBadge(launcher, launcher.badgeComponent2023, message.arg1);
				return;
			}
			if (message.what == 3001) {
				// arg1 == -1 adds the bitmap, any other value removes the child at that index
				if (message.arg1 != -1) {
					int k = message.arg1;
					// The index is range-checked against the child count; a missing container or
					// an out-of-range index drops the message.
					if (launcher.thumbnailContainer != null && launcher.thumbnailContainer.getChildCount() > k) {
						launcher.thumbnailContainer.removeViewAt(k);
					}
					return;
				} else {
				    launcher.addThumbnail((Bitmap) message.obj);
					return;
				}
			}
		}
	}

	LauncherMessageHandler(Launcher launcher) {
		super();
		this.launcher = launcher;
	}

	final Launcher launcher;
}
