/*
 * A launcher desktop widget that shows memory use as a percentage and as a gauge image clipped
 * from the bottom, and starts a memory clean when tapped. refreshProgress reads total and
 * available memory and picks one of three gauge drawables by percent band. It sets the clip level
 * and saves used memory and the used fraction in the "cleanup_widget_pref" preferences, which
 * ClearMemoryTask reads as its starting point. Refreshes come from a delayed runnable when the
 * window becomes visible, and from the update broadcast while it is registered. dispatchTouchEvent
 * records offsets that place the flying snapshot. showResult computes freed memory against
 * cleanStartAngle and opens the result dialog.
 */
package com.so.widget.cleaner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.so.cleanupwidget.ProcessUtils;
import com.so.launcher.DragLayer;
import com.so.launcher.DraggableFrameLayout;
import com.so.launcher.Launcher;
import com.so.launcher.R;
import com.so.launcher.setting.prefs.LauncherPreferences;
import com.so.launcher.util.AppInstallUtil;
import com.so.launcher.util.StorageUtil;

public final class CleanerWidget extends DraggableFrameLayout {
    public AnimationSet animationSet;
    Context context;
    ClearProgressTextView progressText;
    ImageView iconImage;
    ImageView progressImage;
    ClipDrawable progressDrawable;
    Drawable minProgressDrawable;
    Drawable midProgressDrawable;
    Drawable fullProgressDrawable;
    ImageView flyingView;
    Bitmap snapshot;
    DragLayer dragLayer;
    View spinnerView;
    /**
     * Static, so shared by every widget instance. ClearMemoryTask.onPreExecute sets it, showResult
     * clears it, and WidgetClickListener ignores taps while it is true.
     */
    static boolean isClearing;

    private Drawable backgroundDrawable;
    private Drawable launcherDrawable;

    private Handler handler;
    private Runnable refreshRunnable;
    private BroadcastReceiver updateReceiver;

    /**
     * Cached by getMemoryAngle. showResult's shift by 20 to get megabytes treats it as bytes.
     */
    float totalMemory;
    /**
     * Holds an angle from 0 to 360, not a fraction: refreshProgress and showResult both assign it
     * from getMemoryAngle.
     */
    float lastProgress;
    /** Used-memory angle taken when the clean started; showResult compares against it. */
    float cleanStartAngle;
    /**
     * Starts at -1 so the first visible event always passes the 5000 ms throttle.
     */
    private long lastUpdateTime;
    /**
     * These four fields are written on ACTION_DOWN in dispatchTouchEvent. ClearMemoryTask reads
     * them to place the snapshot, and they stay zero if no touch has happened.
     */
    int touchX;
    int touchY;
    int touchOffsetY;
    int touchOffsetX;
    int windowOffsetX;
    int windowOffsetY;

    public CleanerWidget(Context context) {
        super(context);
        // With -1, currentTime - lastUpdateTime exceeds 5000 on the first show.
        lastUpdateTime = -1;
        handler = new Handler();
        refreshRunnable = new WidgetRefreshTask(this);
        updateReceiver = new ClearUpdateReceiver(this);
        totalMemory = 0.0f;
        lastProgress = 0.0f;
        this.context = context;
        // The context must be the Launcher, or this cast throws ClassCastException.
        Launcher launcher = (Launcher) context;
        dragLayer = launcher.getDragLayer();
        View view = LayoutInflater.from(context).inflate(R.layout.widget_cleaner, null);
        addView(view);
        spinnerView = view.findViewById(R.id.clear_clearing_spinner);
        progressImage = (ImageView) view.findViewById(R.id.clear_btn_bg);
        // The layout's gauge image must be a ClipDrawable, because this cast and the ones in
        // refreshProgress require it.
        progressDrawable = (ClipDrawable) progressImage.getDrawable();
        progressText = (ClearProgressTextView) findViewById(R.id.clear_text);
        iconImage = (ImageView) findViewById(R.id.cleaner_clear_icon);
        iconImage.setVisibility(View.VISIBLE);
        String themeName = LauncherPreferences.getThemeFileName(context);
        // Theme images override the defaults unless the theme is an installed package
        if (!AppInstallUtil.isPackageInstalled(context, LauncherPreferences.getThemePackageName(context)) && !TextUtils.isEmpty(themeName)) {
            // Each of the five theme images is optional. A missing file leaves its field null, and
            // the bundled resource fills it below.
            String imagePath = new StringBuilder().append(LauncherPreferences.themeDirectory).append(themeName).append("/clearing_progress_min.png").toString();
            if (StorageUtil.fileExists(imagePath)) minProgressDrawable = Drawable.createFromPath(imagePath);
            imagePath = new StringBuilder().append(LauncherPreferences.themeDirectory).append(themeName).append("/clearing_progress_mid.png").toString();
            if (StorageUtil.fileExists(imagePath)) midProgressDrawable = Drawable.createFromPath(imagePath);
            imagePath = new StringBuilder().append(LauncherPreferences.themeDirectory).append(themeName).append("/clearing_progress_full.png").toString();
            if (StorageUtil.fileExists(imagePath)) fullProgressDrawable = BitmapDrawable.createFromPath(imagePath);
            imagePath = new StringBuilder().append(LauncherPreferences.themeDirectory).append(themeName).append("/clearing_launcher.png").toString();
            if (StorageUtil.fileExists(imagePath)) launcherDrawable = Drawable.createFromPath(imagePath);
            imagePath = new StringBuilder().append(LauncherPreferences.themeDirectory).append(themeName).append("/clearing_bg.png").toString();
            if (StorageUtil.fileExists(imagePath)) backgroundDrawable = Drawable.createFromPath(imagePath);
        }
        // Themed gauge images are wrapped in a vertical ClipDrawable anchored at the bottom, so
        // setLevel fills them upward. The bundled ones are used as they are, and the later casts
        // require them to be ClipDrawables too.
        if (minProgressDrawable == null) {
            minProgressDrawable = this.getResources().getDrawable(R.drawable.clear_progress_min);
        } else {
            minProgressDrawable = new ClipDrawable(minProgressDrawable, Gravity.BOTTOM, ClipDrawable.VERTICAL);
        }
        if (midProgressDrawable == null) {
            midProgressDrawable = this.getResources().getDrawable(R.drawable.clear_progress_mid);
        } else {
            midProgressDrawable = new ClipDrawable(midProgressDrawable, Gravity.BOTTOM, ClipDrawable.VERTICAL);
        }
        if (fullProgressDrawable == null) {
            fullProgressDrawable = this.getResources().getDrawable(R.drawable.clear_progress_full);
        } else {
            fullProgressDrawable = new ClipDrawable(fullProgressDrawable, Gravity.BOTTOM, ClipDrawable.VERTICAL);
        }
        if (backgroundDrawable == null) {
            backgroundDrawable = this.getResources().getDrawable(R.drawable.clear_btn_bg);
        }
        if (launcherDrawable == null) {
            launcherDrawable = this.getResources().getDrawable(R.drawable.clearing_launcher);
        }
        iconImage.setBackgroundDrawable(launcherDrawable);
        progressImage.setBackgroundDrawable(backgroundDrawable);
        // A tap anywhere on the inflated layout starts a clean.
        view.setOnClickListener(new WidgetClickListener(this));
    }

    @Override
    protected final void onWindowVisibilityChanged(int visibility) {
        if (visibility == View.VISIBLE) {
            long currentTime = System.currentTimeMillis();
            // Visibility flips within 5 s do not queue another refresh. The receiver, however, is
            // registered on every VISIBLE event.
            if ((currentTime - lastUpdateTime) > 5000) {
                if (handler != null && refreshRunnable != null) {
                    handler.postDelayed(refreshRunnable, 1000);
                }
                lastUpdateTime = currentTime;
            }

            IntentFilter filter = new IntentFilter("com.so.launcher.ACTION_KK_BOOST_CLEAR_UPDATA");
            context.registerReceiver(updateReceiver, filter);
        } else {
            if (handler != null && refreshRunnable != null) {
                handler.removeCallbacks(refreshRunnable);
            }
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. Hiding and detaching can both try, so the error is swallowed.
            try {
                context.unregisterReceiver(updateReceiver);
            } catch (Exception ignored) {

            }
        }
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    protected final void onAttachedToWindow() {
        refreshProgress();
        super.onAttachedToWindow();
    }

    @Override
    protected final void onDetachedFromWindow() {
        try {
            context.unregisterReceiver(updateReceiver);
        } catch (Exception ignored) {

        }
        super.onDetachedFromWindow();
    }

    public final void refreshProgress() {
        // Example: total 4000 and available 1000 give used 3000 and progress 0.75. The text shows
        // 75, the mid drawable is chosen, and the level is 7500 out of ClipDrawable's 10000.
        long totalMemory = ProcessUtils.getTotalMemory();
        long availableMemory = ProcessUtils.getAvailableMemory(context);
        long usedMemory = totalMemory - availableMemory;
        float progress = ((float) usedMemory) / totalMemory;
        // A second memory read supplies the angle, so it can differ slightly from progress.
        lastProgress = getMemoryAngle();
        progressText.setProgress(Math.round(progress * 100.0f));
        // Bands: 50 or less uses min, 51 to 85 uses mid, and above 85 uses full. Each branch then
        // reloads progressDrawable from the new image.
        if (Math.round(progress * 100.0f) <= 50) {
            progressImage.setImageDrawable(minProgressDrawable);
            progressDrawable = (ClipDrawable) progressImage.getDrawable();
        } else if (Math.round(progress * 100.0f) > 50 && Math.round(progress * 100.0f) <= 85) {
            progressImage.setImageDrawable(midProgressDrawable);
            progressDrawable = (ClipDrawable) progressImage.getDrawable();
        } else if (Math.round(progress * 100.0f) > 85) {
            progressImage.setImageDrawable(fullProgressDrawable);
            progressDrawable = (ClipDrawable) progressImage.getDrawable();
        }

        // The saved used memory and fraction become ClearMemoryTask's starting point. Each value
        // is written with its own synchronous commit.
        if (progressDrawable != null) {
            progressDrawable.setLevel(Math.round(progress * 100.0f) * 100);
            SharedPreferences sharedPrefs = context.getSharedPreferences("cleanup_widget_pref", Context.MODE_PRIVATE);
            sharedPrefs.edit().putLong("RemainMemorySize", usedMemory).commit();
            sharedPrefs.edit().putFloat("progress", progress).commit();
        }
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Remember where the icon was touched so its snapshot can be placed over it
                touchX = (int) ev.getX();
                // Only ACTION_DOWN is recorded. The event always goes on to super, so the click
                // still fires.
                touchY = (int) ev.getY();

                final int top = iconImage.getTop();
                final int left = iconImage.getLeft();
                FrameLayout iconParent = (FrameLayout) iconImage.getParent();
                // The offsets place the touch relative to the icon's top-left, and windowOffset
                // converts view coordinates to screen coordinates. Example: parent left 20, icon
                // left 10, touch x 50 and rawX 150 give offsetX 20 and windowOffsetX 100. The
                // snapshot x is then 50 - 20 + 100 = 130, which is the icon's screen left.
                touchOffsetY = touchY - top - iconParent.getTop();
                touchOffsetX = touchX - left - iconParent.getLeft();
                windowOffsetX = (int) (ev.getRawX() - touchX);
                windowOffsetY = (int) (ev.getRawY() - touchY);
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * flyingView must already exist, because ClearMemoryTask.onPreExecute creates it. The copy
     * slides up 400 px while fading out over 1 s.
     */
    public final void playFlyAnimation() {
        flyingView.setVisibility(View.VISIBLE);
        flyingView.setAlpha(1.0f);
        TranslateAnimation translate = new TranslateAnimation(0, 0, 0, -400);
        AlphaAnimation alpha = new AlphaAnimation(1.0F, 0.0F);
        animationSet = new AnimationSet(true);
        animationSet.addAnimation(translate);
        animationSet.addAnimation(alpha);
        animationSet.setDuration(1000L);
        animationSet.setAnimationListener(new FlyAnimationListener(this));
        flyingView.startAnimation(animationSet);
    }

    public final void showResult() {
        if (flyingView != null && flyingView.getParent() != null) {
            flyingView.setVisibility(View.GONE);
        }
        isClearing = false;
        float currentAngle = getMemoryAngle();
        // A positive delta means usage fell. Example: with a 4 GiB total, a drop of 36° is 0.1 of
        // the total, about 429,496,729 bytes, and the shift by 20 gives 409 MB.
        float deltaAngle = cleanStartAngle - currentAngle;
        lastProgress = currentAngle;
        // Freed memory in megabytes
        int freedMb = (int) (deltaAngle / 360.0f * totalMemory) >> 20;
        String message;
        // Both checks are needed: a positive delta that frees under 1 MB still shows the generic
        // OK message.
        if (deltaAngle > 0.0f && freedMb > 0) {
            message = getContext().getString(R.string.clear_result, String.valueOf(freedMb));
        } else {
            message = getResources().getString(R.string.clear_ok);
        }
        ClearAdDialogActivity.show(getContext(), currentAngle, message);
    }

    /**
     * This updates totalMemory as a side effect and returns the used fraction times 360. For
     * example, 3000 used of 4000 gives 270.
     */
    float getMemoryAngle() {
        totalMemory = ProcessUtils.getTotalMemory();
        long availableMemory = ProcessUtils.getAvailableMemory(getContext());
        return (totalMemory - availableMemory) / totalMemory * 360.0f;
    }
}
