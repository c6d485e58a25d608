/*
 * Moves the wallpaper's horizontal offset with the workspace scroll, one Choreographer frame at a
 * time. updateWallpaperOffset maps the scroll position to a value in 0..1 and passes it to the
 * workspace's scroller. setTargetOffset clamps that value and starts a 250 ms decelerating glide
 * when the page count has changed, and markUpdate posts a frame so that doFrame calls
 * updateOffset. updateOffset moves currentOffset toward the target, requests more frames until it
 * gets there, and sends each change to the wallpaper manager. needsUpdate keeps at most one frame
 * callback pending.
 */
package com.so.launcher;

import android.os.Build;
import android.util.Log;
import android.view.Choreographer;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.so.launcher.setting.prefs.LauncherPreferences;

final class WallpaperScrollAnimator implements Choreographer.FrameCallback {

    final Workspace workspace;

    /**
     * True while a frame callback is pending. markUpdate sets it and updateOffset clears it.
     */
    boolean needsUpdate;

    /**
     * True during a glide from startOffset to targetOffset. updateOffset clears it once
     * animationDuration has passed.
     */
    boolean animating;

    /**
     * Start of the glide, as wall-clock milliseconds from System.currentTimeMillis.
     */
    long startTime;

    float startOffset;

    float targetOffset;

    /**
     * Last computed offset. It starts at 0.5, the middle of the 0..1 range.
     */
    float currentOffset;

    /**
     * Trailing page count seen by the last setTargetOffset. It is 0 before the first call.
     */
    int lastPageCount;

    Choreographer choreographer;

    Interpolator interpolator;

    private final int animationDuration;

    /**
     * Lower bound on the number of steps the offset range is divided into, and the page count at
     * which an extra empty page starts being excluded.
     */
    private final int minPageCount;

    public WallpaperScrollAnimator(Workspace workspace) {
        this.workspace = workspace;
        targetOffset = 0f;
        currentOffset = 0.5f;
        choreographer = Choreographer.getInstance();
        interpolator = new DecelerateInterpolator(1.5f);
        animationDuration = 250;
        minPageCount = 3;
    }

    /**
     * Frame callback that runs a non-forced update, which does nothing unless markUpdate requested
     * it.
     */
    @Override
    public final void doFrame(long frameTimeNanos) {
        updateOffset(false);
    }

    /**
     * With force false, work happens only when a frame was requested. updateWallpaperOffset passes
     * true so a new target is applied at once.
     */
    private void updateOffset(boolean force) {
        if (needsUpdate || force) {
            needsUpdate = false;
            float oldOffset = currentOffset;
            if (animating) {
                // Example: 125 ms into the 250 ms glide, t is 0.5 and the offset is startOffset
                // plus the decelerated fraction of the distance. A late frame can push t past 1.
                // animating then turns false, and the next frame sets the offset to the target
                // exactly.
                final long elapsed = System.currentTimeMillis() - startTime;
                final float t = elapsed / (float) animationDuration;
                currentOffset = startOffset
                        + (targetOffset - startOffset) * interpolator.getInterpolation(t);
                animating = elapsed < animationDuration;
            } else {
                currentOffset = targetOffset;
            }
            // A gap above 1e-7 keeps a frame pending, so the glide continues on the next vsync.
            if (Math.abs(currentOffset - targetOffset) > 0.0000001f) {
                markUpdate();
            }
            // A change is sent only if it is real, the view has a window token, and the
            // wallpaper-scrolling preference is on. The y offset is fixed at 0.5.
            if (Math.abs(oldOffset - currentOffset) > 0.0000001f
                    && workspace.windowToken != null
                    && LauncherPreferences
                            .isWallpaperScrollingEnabled(workspace.launcher)) {
                try {
                    // From API 16 the wallpaperScroller's offset and steps are used. Older
                    // releases use the legacy scroller's.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        workspace.wallpaperManager.setWallpaperOffsets(workspace.windowToken,
                                workspace.wallpaperScroller.currentOffset, 0.5f);
                        workspace.wallpaperScroller.applyWallpaperSteps();
                    } else {
                        workspace.wallpaperManager.setWallpaperOffsets(workspace.windowToken,
                                workspace.legacyWallpaperScroller.offset, 0.5f);
                        workspace.legacyWallpaperScroller.applySteps();
                    }
                } catch (IllegalArgumentException e) {
                    // An IllegalArgumentException from the wallpaper manager is only logged. The
                    // offset state computed above stays as updated.
                    Log.e("Launcher.Workspace",
                            "Error updating wallpaper offset: " + e);
                }
            }
        }
    }

    /**
     * Returns 1 when at least minPageCount pages are non-leading and the workspace has an extra
     * empty page, otherwise 0. That page is left out of the wallpaper range. The subtraction and
     * the comparison bind before && and ?:. Example: 5 children, 1 leading page and an empty page
     * give 1.
     */
    private int getOverflowCount() {
        return workspace.getChildCount()
                - workspace.getLeadingPageCount() >= minPageCount
                && workspace.hasExtraEmptyPage() ? 1 : 0;
    }

    /**
     * Pages that take part in scrolling. Example: 5 children, an overflow of 1 and 1 leading page
     * give 3.
     */
    private int getTrailingPageCount() {
        return workspace.getChildCount()
                - getOverflowCount() - workspace.getLeadingPageCount();
    }

    /**
     * Computes the wallpaper's target x offset from the current scroll and applies it with a
     * forced update. The offset is 0 with one page or fewer, or when the first and last scrolling
     * pages share a scroll position.
     */
    public final void updateWallpaperOffset() {
        float xOffset = 0f;
        if (workspace.getChildCount() <= 1) {
            xOffset = 0f;
        } else {
            // Indices of the first and last pages that take part in scrolling
            int overflow = getOverflowCount();
            int left = workspace.getLeadingPageCount();
            int right = workspace.getChildCount() - 1 - overflow;
            // The swap in left-to-right layouts makes right the first scrolling page. pageOffset
            // is then its scroll, and pageDiff is the distance to the last page.
            if (!workspace.isLayoutRtl()) {
                int temp = left;
                left = right;
                right = temp;
            }
            int pageOffset = workspace.getScrollForPage(right);
            int pageDiff = workspace.getScrollForPage(left) - pageOffset;
            if (pageDiff == 0) {
                xOffset = 0f;
            } else {
                // Right-to-left layouts subtract the last page's left edge minus the viewport
                // offset from the scroll. Left-to-right layouts use no padding.
                int padding = workspace.isLayoutRtl()
                        ? workspace.getPageAt(workspace.getChildCount() - 1)
                                .getLeft() - workspace.getViewportOffsetX() : 0;

                int x = workspace.getScrollX();
                int trailingPageCount = getTrailingPageCount();

                // Map an overscrolled position back into range when scrolling wraps around
                if (workspace.wrapAroundScroll) {
                    // With wrap-around, an overshoot past either end is multiplied by the trailing
                    // page count and reflected back. Example: pageDiff 1000 and 3 trailing pages
                    // give 700 for x = 1100 (1000 - 300) and 150 for x = -50.
                    if (x > pageDiff) {
                        x = pageDiff - (x - pageDiff) * trailingPageCount;
                    } else if (x < 0) {
                        x = -x * trailingPageCount;
                    }
                }

                // Progress is clamped to 0..1. Example in left-to-right layout: pageOffset 0,
                // padding 0, pageDiff 1000 and x = 500 give 0.5.
                float scrollProgress = Math.max(0,
                        Math.min(1, (x - pageOffset - padding) / (float) pageDiff));

                // At least three steps are used for the wallpaper width
                int adjustedTrailingPageCount = Math.max(minPageCount,
                        trailingPageCount - 1);
                // In left-to-right layouts the offset is progress × (trailing - 1) / max(3,
                // trailing - 1). With 3 trailing pages, progress 0.5 gives 0.5 × 2 / 3 ≈ 0.333.
                // With 5 pages it gives 0.5 × 4 / 4 = 0.5. Right-to-left adds adjusted - trailing
                // + 1 to the numerator, so 3 pages give 0.5 × 3 / 3 = 0.5.
                float offset = scrollProgress * ((workspace.isLayoutRtl()
                        ? (adjustedTrailingPageCount - trailingPageCount + 1) : 0)
                        + trailingPageCount - 1) / adjustedTrailingPageCount;
                xOffset = offset;
            }
        }

        // The target goes to the workspace's scroller and is applied at once with force true,
        // instead of waiting for the next frame.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            workspace.wallpaperScroller.setTargetOffset(xOffset);
            workspace.wallpaperScroller.updateOffset(true);
        } else {
            workspace.legacyWallpaperScroller.setOffset(xOffset);
            workspace.legacyWallpaperScroller.syncOffset();
        }
    }

    /**
     * updateOffset calls this after each offset change from API 16, so the wallpaper manager knows
     * the spacing between page positions.
     */
    final void applyWallpaperSteps() {
        // The x step comes from the workspace, and the y step is 1.
        workspace.wallpaperManager.setWallpaperOffsetSteps(
                workspace.getWallpaperOffsetStep(), 1.0f);
    }

    /**
     * Requests a frame and stores the clamped target. When the trailing page count differs from
     * the last one seen, it starts a glide from the current offset instead of jumping.
     */
    public final void setTargetOffset(float targetOffset) {
        markUpdate();
        // Example: 1.2 is stored as 1 and -0.1 as 0.
        this.targetOffset = Math.max(0f, Math.min(targetOffset, 1f));
        if (getTrailingPageCount() != lastPageCount) {
            // When lastPageCount is 0, as before the first call, the new count is recorded without
            // animating.
            if (lastPageCount > 0) {
                animating = true;
                startOffset = currentOffset;
                startTime = System.currentTimeMillis();
            }
            lastPageCount = getTrailingPageCount();
        }
    }

    /**
     * Posts this object as a frame callback once. Later calls before that frame runs do nothing
     * because needsUpdate is already set.
     */
    private void markUpdate() {
        // The next frame runs the update.
        if (!needsUpdate) {
            choreographer.postFrameCallback(this);
            needsUpdate = true;
        }
    }
}
