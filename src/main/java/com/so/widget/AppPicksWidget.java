/*
 * Shows four shuffled app recommendations in a draggable launcher widget. A native ad load fills
 * the picks and appends the bundled default apps, and an ad failure uses the defaults alone.
 * Either path drops apps already installed, sets countTimer to -1 and posts switchRunnable, so the
 * next refreshImages reshuffles. countTimer grows with each window focus gain and is reset on
 * detach, and refreshImages reshuffles only when countTimer is negative or above 20, or when
 * shuffleRound is -1. Each icon loads on its own ImageLoadTask, which is kept in the view's tag so
 * a newer load cancels the older one.
 */
package com.so.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.batmobi.AdError;
import com.batmobi.BatNativeAd;
import com.batmobi.IAdListener;
import com.charging.model.OfferItem;
import com.so.ad.AdAppRecommendActivity;
import com.so.ad.AdDeviceInfo;
import com.so.ad.AdManager;
import com.so.launcher.DraggableFrameLayout;
import com.so.launcher.R;
import com.so.launcher.theme.store.config.AppPicksConfigService;
import com.so.launcher.util.BitmapLoader;
import com.so.launcher.util.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

public class AppPicksWidget extends DraggableFrameLayout implements IAdListener {
	public static final String TAG = AppPicksWidget.class.getName();

	/**
	 * One shared touch listener serves all four icons.
	 */
	public static final View.OnTouchListener TOUCH_LISTENER = new PicksTouchListener();
	BatNativeAd batNativeAd;
	Context context;
	String userAgent;
	private RecyclingImageView imageView1;
	private RecyclingImageView imageView2;
	private RecyclingImageView imageView3;
	private RecyclingImageView imageView4;
	private ImageView moreButton;
	private Animation fadeAnimation;
	/**
	 * Raw list of OfferItem. It is replaced by the list the ad manager returns on a successful
	 * load, and refreshImages shuffles it in place.
	 */
	ArrayList picks;
	/**
	 * Bundled fallback picks, filled once in the constructor and appended after every ad load or
	 * ad error.
	 */
	private ArrayList defaultApps = new ArrayList();

	/**
	 * Registered for screen on, screen off and the app picks update action while attached. It is
	 * unregistered once on detach, which removes all three registrations.
	 */
	BroadcastReceiver screenReceiver = new AppPicksReceiver(this);
	int pageIndex = 0;
	private int pendingCount = 0;
	/**
	 * -1 forces refreshImages to reshuffle on its next call; each reshuffle sets it to 0.
	 */
	private int shuffleRound = -1;
	Handler handler = new Handler();
	Runnable switchRunnable = new PeriodicRefresher(this);
	Runnable refreshRunnable = new RefreshTask(this);
	/**
	 * Counts window focus gains since the last reshuffle; -1 means reshuffle next time.
	 */
	int countTimer = -1;

	/** Icon bundled under the offer's drawable name, or the default app icon. */
	static Bitmap getDefaultIcon(AppPicksWidget widget, OfferItem offer) {
		// Fallback used when the offer names no drawable, or when getIdentifier finds none, which
		// it reports as 0.
		int resId = R.mipmap.ic_def_appicon_shadow_36dp;
		if (offer.iconResName != null) {
			int identifier = widget.getResources().getIdentifier(offer.iconResName, "drawable", widget.context.getPackageName());
			if (identifier > 0) {
				resId = identifier;
			}
		}
		// The resource must be a bitmap drawable for this cast to succeed.
		return ((BitmapDrawable) widget.getResources().getDrawable(resId)).getBitmap();
	}

	/** Forces the next refreshImages to reshuffle, e.g. after new picks arrived. */
	static void resetShuffleRound(AppPicksWidget widget) {
		widget.shuffleRound = -1;
	}

	public AppPicksWidget(Context context) {
		super(context);

		this.context = context;
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.drawer_app_picks_layout, this);
		this.picks = new ArrayList();
		this.imageView1 = ((RecyclingImageView) findViewById(R.id.drawer_app_picks_img1));
		this.imageView2 = ((RecyclingImageView) findViewById(R.id.drawer_app_picks_img2));
		this.imageView3 = ((RecyclingImageView) findViewById(R.id.drawer_app_picks_img3));
		this.imageView4 = ((RecyclingImageView) findViewById(R.id.drawer_app_picks_img4));
		this.moreButton = ((ImageView) findViewById(R.id.drawer_app_picks_more));
		this.imageView1.setOnTouchListener(TOUCH_LISTENER);
		this.imageView2.setOnTouchListener(TOUCH_LISTENER);
		this.imageView3.setOnTouchListener(TOUCH_LISTENER);
		this.imageView4.setOnTouchListener(TOUCH_LISTENER);
		this.moreButton.setOnClickListener(new MoreClickListener(this));

		// A JSON error is only logged, and the widget goes on with defaultApps as loadAppPicks
		// left it.
		try {
			AdAppRecommendActivity.loadAppPicks(this.context, this.defaultApps);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.fadeAnimation = AnimationUtils.loadAnimation(this.context, R.anim.g_alpha_loop);
		// Runs the updater on this thread right away rather than posting it.
		new AppPicksUpdater(this).run();
		try {
			// Any failure leaves userAgent null.
			this.userAgent = AdDeviceInfo.getUserAgent(context);
		} catch (Exception ex) {
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			if (this.handler != null && this.switchRunnable != null) {
				// Each focus gain moves countTimer one step toward the threshold of 20 checked in
				// refreshImages.
				this.countTimer += 1;
				this.handler.post(this.switchRunnable);
			}
		} else {
			if (this.handler != null && this.switchRunnable != null) {
				// Drops a pending refresh while the window lacks focus.
				this.handler.removeCallbacks(this.switchRunnable);
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		if (this.handler != null && this.switchRunnable != null) {
			this.handler.post(this.switchRunnable);
		}
		IntentFilter screenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		IntentFilter screenOnFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		// The same receiver is registered under three separate filters.
		context.registerReceiver(this.screenReceiver, screenOnFilter);
		context.registerReceiver(this.screenReceiver, screenOffFilter);
		IntentFilter updateFilter = new IntentFilter("com.kk.launcher.ACTION_UPDATE_APP_PICKS");
		context.registerReceiver(this.screenReceiver, updateFilter);

		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		if (this.handler != null) {
			if (this.switchRunnable != null) {
				this.handler.removeCallbacks(this.switchRunnable);
			}
			if (this.refreshRunnable != null) {
				this.handler.removeCallbacks(this.refreshRunnable);
			}
		}

		context.unregisterReceiver(this.screenReceiver);
		// Makes the first refreshImages after the next attach reshuffle.
		this.countTimer = -1;

		super.onDetachedFromWindow();
	}

	/** Reshuffles the picks and reloads the four icons; returns whether it did so. */
	final boolean refreshImages() {
		boolean result = false;
		// Example: after 21 focus gains countTimer is 21 and the icons reshuffle. At 5 with
		// shuffleRound 0, nothing changes and false is returned.
		if ((this.countTimer < 0) || (this.countTimer > 20) || (this.shuffleRound == -1)) {
			this.countTimer = 0;
			// Clears any color filter set on the icons before new images load.
			this.imageView1.setColorFilter(null);
			this.imageView2.setColorFilter(null);
			this.imageView3.setColorFilter(null);
			this.imageView4.setColorFilter(null);
			Collections.shuffle(this.picks);
			this.shuffleRound = 0;

			int index = 0;
			// Loads at most four picks, one per icon. With two picks, only the first two icons get
			// new images and the others keep their old ones.
			while (index < 4) {
				try {
					OfferItem offer = (OfferItem) this.picks.get(index);
					if (index == 0) {
						loadImage(this.imageView1, offer);
					} else if (index == 1) {
						loadImage(this.imageView2, offer);
					} else if (index == 2) {
						loadImage(this.imageView3, offer);
					} else if (index == 3) {
						loadImage(this.imageView4, offer);
					}
				} catch (IndexOutOfBoundsException e) {
				}
				index++;
				// With an empty list, get(0) throws and the catch skips it, then index 1 >= 0 ends
				// the loop at once.
				if (index >= this.picks.size()) {
					break;
				}
			}

			// All four icons play the fade animation, even those that were not reloaded.
			this.imageView1.startAnimation(fadeAnimation);
			this.imageView2.startAnimation(fadeAnimation);
			this.imageView3.startAnimation(fadeAnimation);
			this.imageView4.startAnimation(fadeAnimation);
			result = true;
		}
		return result;
	}

	private void loadImage(RecyclingImageView imageView, OfferItem offer) {
		// A still running load for this view is cancelled so it cannot land after the new one.
		Object tag = imageView.getTag();
		if (tag instanceof ImageLoadTask) {
			((ImageLoadTask) tag).cancel(true);
		}
		ImageLoadTask task = new ImageLoadTask(this, imageView, offer);
		// The tag is set before execute so the next call can find and cancel this task.
		imageView.setTag(task);
		task.execute(new String[0]);
	}

	/**
	 * Tries the cached icon file first and falls back to downloading from iconUrl. Any exception
	 * or out-of-memory error yields null; for the latter, garbage collection is requested first.
	 */
	static Bitmap loadBitmap(OfferItem offer) {
		Bitmap result = null;
		try {
			if (StorageUtil.fileExists(offer.iconPath)) {
				result = loadCachedBitmap(offer);
			} else if (null != offer.iconUrl) {
				result = AppPicksConfigService.loadIcon(offer.iconUrl, offer.packageName, offer.iconFlag);
			}
		} catch (OutOfMemoryError e) {
			System.gc();
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * Returns null when the cached file cannot be decoded and deletes that file, so a later
	 * loadBitmap goes to the URL instead.
	 */
	private static Bitmap loadCachedBitmap(OfferItem offer) {
		Bitmap result = null;
		try {
			result = decodeFileBitmap(offer.iconPath);
			if (result == null) {
				StorageUtil.deleteFile(offer.iconPath);
			}
		} catch (OutOfMemoryError e) {
			System.gc();
		}
		return result;
	}

	private static Bitmap decodeFileBitmap(String filePath) {
		Bitmap bitmap = BitmapLoader.decodeFile(filePath);
		if (bitmap == null) {
			try {
				File file = new File(filePath);
				file.delete();
			} catch (Exception e) {
			}
		}
		return bitmap;
	}

	/**
	 * Removes every pick whose package has a launcher activity installed, each copy of it.
	 */
	final void removeInstalledApps() {
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Every launcher activity of every installed app.
		List apps = context.getPackageManager().queryIntentActivities(mainIntent, 0);
		Iterator iterator = apps.iterator();

		while (iterator.hasNext()) {
			ResolveInfo resolveInfo = (ResolveInfo) iterator.next();
			String packageName = resolveInfo.activityInfo.packageName;
			if (packageName == null) {
				continue;
			}
			int i = 0;
			while (i < this.picks.size()) {
				// There is no i++ after a remove, because the next pick slides into index i.
				// Example: with A installed, picks [A, B, A] become [B, A] at i 0, then [B] at i
				// 1.
				if (packageName.equals(((OfferItem) this.picks.get(i)).packageName)) {
					this.picks.remove(i);
					continue;
				}
				i++;
			}
		}
	}

	@Override
	public void onAdShowed() {
	}

	@Override
	public void onAdClicked() {
	}

	@Override
	public void onAdClosed() {
	}

	@Override
	public void onAdError(AdError error) {
		// countTimer -1 makes the next refreshImages reshuffle the defaults.
		if (this.picks != null) {
			this.picks.clear();
			this.picks.addAll(this.defaultApps);
			removeInstalledApps();
			this.countTimer = -1;
			this.handler.post(this.switchRunnable);
		}
	}

	@Override
	public void onAdLoadFinish(Object ad) {
		// Other ad types are ignored and leave picks as they are.
		if (ad instanceof BatNativeAd) {
			this.batNativeAd = ((BatNativeAd) ad);
			// picks becomes the list that toItems returns, which may be a different list object.
			this.picks = AdManager.toItems(this.batNativeAd, this.picks);
			this.picks.addAll(this.defaultApps);
			removeInstalledApps();
			this.countTimer = -1;
			this.handler.post(this.switchRunnable);
		}
	}
}
