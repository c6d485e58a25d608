/*
 * Draws an analog clock widget whose three hand images ClockTicker rotates to the current time,
 * and opens an installed clock app when the minute hand is tapped. Ticking starts on attach, when
 * the window becomes visible, and when the screen turns on while the window is visible. It stops
 * when the window goes GONE or the widget detaches. A time receiver posts an extra tick on each
 * minute tick and on time or timezone changes, and it is dropped when the screen turns off. Two
 * flags keep each receiver registered at most once, so the register and unregister helpers can be
 * called repeatedly.
 */
package com.so.widget;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.so.launcher.DraggableFrameLayout;
import com.so.launcher.R;

public final class ClockPicksWidget extends DraggableFrameLayout {
	private final BroadcastReceiver timeTickReceiver = new TimeTickReceiver(this);
	private final BroadcastReceiver screenReceiver = new ScreenReceiver(this);

	private boolean timeReceiverRegistered;
	private boolean screenReceiverRegistered;
	/**
	 * Display size read once at construction. ClockTicker rotates the hands only while the
	 * widget's window position lies within it.
	 */
	int screenWidth;
	int screenHeight;
	ClockTicker tickRunnable;
	Handler handler;
	ImageView hourHand;
	ImageView minuteHand;
	ImageView secondHand;
	/**
	 * Explicit intent for a found clock activity, or null when none is installed.
	 */
	Intent launchIntent;

	public ClockPicksWidget(Context context) {
		super(context);

		final DisplayMetrics metrics = new DisplayMetrics();
		final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		final Display display = wm.getDefaultDisplay();
		display.getMetrics(metrics);

		this.screenWidth = metrics.widthPixels;
		this.screenHeight = metrics.heightPixels;

		LayoutInflater.from(context).inflate(R.layout.g_clock_picks, this);
		this.hourHand = (ImageView) findViewById(R.id.g_hour);
		this.minuteHand = (ImageView) findViewById(R.id.g_minute);
		this.secondHand = (ImageView) findViewById(R.id.g_second);
		this.tickRunnable = new ClockTicker(this);
		this.handler = new Handler();
		this.launchIntent = findClockIntent(context);

		// Only the minute hand responds to taps.
		this.minuteHand.setOnClickListener(new AlarmClickListener(this));
	}

	@Override
	protected final void onAttachedToWindow() {
		if (handler != null && tickRunnable != null) {
			handler.post(tickRunnable);
		}
		// Also called on visibility changes; the flag check inside skips a second registration.
		registerTimeReceiver();

		final IntentFilter screenFilter = new IntentFilter();
		screenFilter.addAction(Intent.ACTION_SCREEN_ON);
		screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
		if (!screenReceiverRegistered) {
			getContext().registerReceiver(screenReceiver, screenFilter);

			screenReceiverRegistered = true;
		}

		super.onAttachedToWindow();
	}

	@Override
	protected final void onWindowVisibilityChanged(int visibility) {
		// Only VISIBLE and GONE are handled; INVISIBLE leaves the ticker and the receiver as they
		// are.
		if (View.VISIBLE == visibility) {
			if (tickRunnable != null && handler != null) {
				handler.post(tickRunnable);
				registerTimeReceiver();
			}
		} else if (View.GONE == visibility) {
			if (tickRunnable != null && handler != null) {
				unregisterTimeReceiver();
				handler.removeCallbacks(tickRunnable);
			}
		}
		super.onWindowVisibilityChanged(visibility);
	}

	@Override
	protected final void onDetachedFromWindow() {
		unregisterTimeReceiver();
		if (screenReceiverRegistered) {
			getContext().unregisterReceiver(screenReceiver);
			screenReceiverRegistered = false;
		}

		if (handler != null && tickRunnable != null) {
			handler.removeCallbacks(tickRunnable);
		}

		super.onDetachedFromWindow();
	}

	final void registerTimeReceiver() {
		final IntentFilter timeFilter = new IntentFilter();
		timeFilter.addAction(Intent.ACTION_TIME_TICK);
		timeFilter.addAction(Intent.ACTION_TIME_CHANGED);
		timeFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		if (!timeReceiverRegistered) {
			// Broadcasts are delivered on the view's handler thread. Before attach, getHandler()
			// returns null, which means the main thread.
			getContext().registerReceiver(timeTickReceiver, timeFilter, null, getHandler());

			timeReceiverRegistered = true;
		}
	}

	final void unregisterTimeReceiver() {
		if (timeReceiverRegistered) {
			getContext().unregisterReceiver(timeTickReceiver);
			timeReceiverRegistered = false;
		}
	}

	/**
	 * Returns null when no listed activity is found, which tells AlarmClickListener to ignore
	 * taps.
	 */
	private static Intent findClockIntent(Context context) {
		boolean haveClockApp = false;
		final PackageManager packageManager = context.getPackageManager();

		Intent clockIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// Known clock apps as { label, package, activity class }; the last exported match wins
		String clockApps[][] = { { "HTC Alarm Clock", "com.htc.android.worldclock", "com.htc.android.worldclock.WorldClockTabControl" }, { "Standar Alarm Clock", "com.android.deskclock", "com.android.deskclock.AlarmClock" },
				{ "Froyo Nexus Alarm Clock", "com.google.android.deskclock", "com.android.deskclock.DeskClock" }, { "Moto Blur Alarm Clock", "com.motorola.blur.alarmclock", "com.motorola.blur.alarmclock.AlarmClock" },
				{ "Samsung Galaxy Clock", "com.sec.android.app.clockpackage", "com.sec.android.app.clockpackage.ClockPackage" },
				{ "google 2.1 Clock", "com.android.deskclock", "com.android.deskclock.DeskClock" }, { "google 5.0 Clock", "com.android.deskclock", "com.android.deskclock.DockClock" },
				{ "emulator 2.1 Clock", "com.android.alarmclock", "com.android.alarmclock.AlarmClock" }, { "alarmclock", "com.android.alarmclock", "AlarmClock" }, { "Clock", "com.android.clock", "Clock" },
				{ "desk_AlarmClock", "com.android.deskclock", "AlarmClock" }, { "zte", "zte.com.cn.alarmclock", "AlarmClock" },
				{ "com.google.android.deskclock", "com.google.android.deskclock", "com.android.deskclock.AlarmClock" }, { "motorola", "com.motorola.blur.alarmclock", "AlarmClock" },
				{ "sonyericsson", "com.sonyericsson.organizer", "Organizer_WorldClock" } };
		// Every entry is probed, so a later hit replaces an earlier one. For example, if the
		// deskclock AlarmClock and DeskClock activities are both exported, DeskClock is kept.
		for (int i = 0; i < clockApps.length; i++) {
			final String pkgName = clockApps[i][1];
			final String className = clockApps[i][2];
			try {
				final ComponentName comp = new ComponentName(pkgName, className);
				final ActivityInfo actInfo = packageManager.getActivityInfo(comp, PackageManager.GET_META_DATA);
				// Activities that exist but are not exported cannot be started by this app, so
				// they are passed over.
				if (actInfo.exported) {
					haveClockApp = true;
					clockIntent.setComponent(comp);
				}

			} catch (PackageManager.NameNotFoundException e) {
				// This clock app is not installed
			}
		}
		if (haveClockApp == true) {
			return clockIntent;
		} else {
			return null;
		}
	}
}
