package com.so.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * Base of the horizontally paged views (Workspace, the dock, the drawer's pager): its children
 * are the pages, laid side by side, each the size of the view less its padding. A horizontal
 * drag scrolls them; on release the view snaps to a page (a fling or a drag past 40% of a page
 * turns it). Right-to-left layouts put page 0 on the right.
 */
public class PagedView extends android.view.ViewGroup {

    static final int INVALID_PAGE = -1;

    static final int TOUCH_STATE_REST = 0;

    static final int TOUCH_STATE_SCROLLING = 1;

    static final int PAGE_SNAP_ANIMATION_DURATION = 550;

    /**
     * A release must move more than 40% of the page width to turn the page. On a 1080 px page that
     * is over 432 px.
     */
    private static final float SIGNIFICANT_MOVE_THRESHOLD = 0.4f;

    /**
     * Converted to px by density in the constructor. At density 3 a fling needs more than 750 px
     * per second.
     */
    private static final int MIN_FLING_VELOCITY_DP = 250;

    private static final int INVALID_POINTER = -1;

    protected int currentPage;

    /**
     * INVALID_PAGE while no snap runs. snapToPage sets it, and computeScroll moves it into
     * currentPage when the scroller finishes.
     */
    protected int nextPage = INVALID_PAGE;

    protected Scroller scroller;

    private VelocityTracker velocityTracker;

    /**
     * 0 at rest, 1 while a drag scrolls the pages; subclasses use other values for their own
     * gestures (the workspace sets 6 during a multi-touch gesture).
     */
    int touchState = TOUCH_STATE_REST;

    protected int pageSpacing;

    /**
     * Scroll x that shows each child, indexed by child. It is rebuilt in onLayout and is null
     * before the first layout.
     */
    protected int[] pageScrolls;

    private float downMotionX;

    private float lastMotionX;

    /**
     * The fraction of a pixel left over from the last scrollBy. A drag of 2.7 px scrolls 2 and
     * carries 0.7 into the next move.
     */
    private float lastMotionXRemainder;

    /**
     * Sum of absolute horizontal movement. A fling counts only once this exceeds touchSlop.
     */
    private float totalMotionX;

    private int activePointerId = INVALID_POINTER;

    private final int touchSlop;

    private final int maximumVelocity;

    private final int minFlingVelocity;

    /**
     * The first layout always pins the scroll to currentPage, even during a snap or a touch.
     */
    private boolean firstLayout = true;

    private boolean pageMoving;

    public PagedView(Context context) {
        this(context, null);
    }

    public PagedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context, new DecelerateInterpolator(2.5f));
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
        minFlingVelocity = (int) (MIN_FLING_VELOCITY_DP * getResources().getDisplayMetrics().density);
        setHapticFeedbackEnabled(false);
    }

    /**
     * View.isLayoutRtl is hidden in the public SDK; this is the same test.
     */
    public boolean isLayoutRtl() {
        return getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public int getPageCount() {
        return getChildCount();
    }

    public View getPageAt(int index) {
        return getChildAt(index);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * The page a running snap is heading to, else the current page.
     */
    public int getNextPage() {
        return nextPage != INVALID_PAGE ? nextPage : currentPage;
    }

    public void setPageSpacing(int spacing) {
        pageSpacing = spacing;
        requestLayout();
    }

    /**
     * Horizontal offset of the visible area inside this view; the viewport fills the view.
     */
    public int getViewportOffsetX() {
        return 0;
    }

    int getViewportWidth() {
        return getMeasuredWidth();
    }

    public int getScrollForPage(int index) {
        // An index out of range, or a call before the first layout, gives 0.
        if (pageScrolls == null || index < 0 || index >= pageScrolls.length) {
            return 0;
        }
        return pageScrolls[index];
    }

    private int getMaxScrollX() {
        int count = getChildCount();
        if (count == 0) {
            return 0;
        }
        // In right-to-left layouts page 0 sits rightmost, so its scroll is the largest.
        return isLayoutRtl() ? getScrollForPage(0) : getScrollForPage(count - 1);
    }

    /**
     * Shows a page at once, without animation.
     */
    public void setCurrentPage(int page) {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        if (getChildCount() == 0) {
            return;
        }
        currentPage = Math.max(0, Math.min(page, getChildCount() - 1));
        nextPage = INVALID_PAGE;
        updateCurrentPageScroll();
        onPageSwitched(currentPage);
        invalidate();
    }

    protected void updateCurrentPageScroll() {
        int newX = getScrollForPage(currentPage);
        scrollTo(newX, 0);
        // Setting the final x before finishing leaves no pending distance, so the next touch down
        // does not treat the pages as still settling.
        scroller.setFinalX(newX);
        scroller.forceFinished(true);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Every scroll, including scrollBy and the snap animation, is held to 0 through the
        // largest page scroll, so drags stop at either end.
        super.scrollTo(Math.max(0, Math.min(x, getMaxScrollX())), y);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            if (getScrollX() != scroller.getCurrX() || getScrollY() != scroller.getCurrY()) {
                scrollTo(scroller.getCurrX(), scroller.getCurrY());
            }
            postInvalidateOnAnimation();
        } else if (nextPage != INVALID_PAGE) {
            currentPage = Math.max(0, Math.min(nextPage, getChildCount() - 1));
            nextPage = INVALID_PAGE;
            onPageSwitched(currentPage);
            if (touchState == TOUCH_STATE_REST) {
                pageEndMoving();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(
                Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(
                Math.max(0, height - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int count = getChildCount();
        // The array is reused unless the page count changed.
        if (pageScrolls == null || pageScrolls.length != count) {
            pageScrolls = new int[count];
        }
        boolean rtl = isLayoutRtl();
        int childLeft = getPaddingLeft() + getViewportOffsetX();
        for (int j = 0; j < count; j++) {
            // In right-to-left layouts the last child is placed first, at the left. Three 1000 px
            // pages with no padding or spacing give child 2 scroll 0, child 1 1000, and child 0
            // 2000.
            int i = rtl ? count - 1 - j : j;
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            child.layout(childLeft, getPaddingTop(), childLeft + childWidth,
                    getPaddingTop() + child.getMeasuredHeight());
            pageScrolls[i] = childLeft - getPaddingLeft() - getViewportOffsetX();
            childLeft += childWidth + pageSpacing;
        }
        // The scroll is re-pinned only on first layout or when fully idle, so a relayout during a
        // snap or a drag does not make the pages jump.
        if (count > 0 && (firstLayout || scroller.isFinished() && nextPage == INVALID_PAGE
                && touchState == TOUCH_STATE_REST)) {
            currentPage = Math.max(0, Math.min(currentPage, count - 1));
            updateCurrentPageScroll();
            firstLayout = false;
        }
    }

    @Override
    public void onViewRemoved(View child) {
        // With three pages and current page 2, removing any page leaves current page 1.
        super.onViewRemoved(child);
        // The page count drops only after this call.
        currentPage = Math.max(0, Math.min(currentPage, getChildCount() - 2));
    }

    /**
     * The page whose centre is nearest to the centre of the visible area.
     */
    int getPageNearestToCenterOfScreen() {
        // Compares each page's scroll with the current scroll x. A tie keeps the lower index, and
        // with no pages currentPage is returned.
        int minDistance = Integer.MAX_VALUE;
        int nearest = currentPage;
        for (int i = 0; i < getChildCount(); i++) {
            int distance = Math.abs(getScrollForPage(i) - getScrollX());
            if (distance < minDistance) {
                minDistance = distance;
                nearest = i;
            }
        }
        return nearest;
    }

    protected void snapToDestination() {
        snapToPage(getPageNearestToCenterOfScreen(), PAGE_SNAP_ANIMATION_DURATION);
    }

    public void snapToPage(int whichPage) {
        snapToPage(whichPage, PAGE_SNAP_ANIMATION_DURATION);
    }

    public void snapToPage(int whichPage, int duration) {
        if (getChildCount() == 0) {
            return;
        }
        whichPage = Math.max(0, Math.min(whichPage, getChildCount() - 1));
        int delta = getScrollForPage(whichPage) - getScrollX();
        nextPage = whichPage;
        View focused = getFocusedChild();
        // Focus held by the page being left is cleared so it does not stay on a page scrolling out
        // of view.
        if (focused != null && whichPage != currentPage && focused == getPageAt(currentPage)) {
            focused.clearFocus();
        }
        pageBeginMoving();
        // A running snap is dropped, and the new one starts from the current scroll.
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        scroller.startScroll(getScrollX(), 0, delta, 0, duration);
        invalidate();
    }

    public void scrollLeft() {
        // Steps from the target of any running snap, so repeated presses advance one page each.
        // snapToPage clamps at the ends.
        snapToPage(getNextPage() + (isLayoutRtl() ? 1 : -1));
    }

    public void scrollRight() {
        snapToPage(getNextPage() + (isLayoutRtl() ? -1 : 1));
    }

    public boolean isPageMoving() {
        return pageMoving;
    }

    protected void pageBeginMoving() {
        // The hooks fire once per move, however many times begin or end is called.
        if (!pageMoving) {
            pageMoving = true;
            onPageBeginMoving();
        }
    }

    protected void pageEndMoving() {
        if (pageMoving) {
            pageMoving = false;
            onPageEndMoving();
        }
    }

    protected void onPageBeginMoving() {
    }

    protected void onPageEndMoving() {
    }

    /**
     * Called when the current page has changed.
     */
    protected void onPageSwitched(int page) {
    }

    /**
     * A tap that did not scroll the pages.
     */
    protected void onUnhandledTap(MotionEvent ev) {
    }

    private void acquireVelocityTracker(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        acquireVelocityTracker(ev);
        if (getChildCount() <= 0) {
            return super.onInterceptTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        // Once a drag is claimed, further moves go straight to onTouchEvent.
        if (action == MotionEvent.ACTION_MOVE && touchState == TOUCH_STATE_SCROLLING) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downMotionX = lastMotionX = ev.getX();
                lastMotionXRemainder = 0;
                totalMotionX = 0;
                activePointerId = ev.getPointerId(0);
                // A touch that catches the pages still settling takes over the scroll.
                if (!scroller.isFinished()
                        && Math.abs(scroller.getFinalX() - scroller.getCurrX()) > touchSlop) {
                    scroller.abortAnimation();
                    touchState = TOUCH_STATE_SCROLLING;
                } else if (touchState != TOUCH_STATE_REST) {
                    touchState = TOUCH_STATE_REST;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (activePointerId != INVALID_POINTER && touchState == TOUCH_STATE_REST) {
                    determineScrollingStart(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resetTouchState();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                // Velocity history is dropped when a secondary pointer lifts.
                releaseVelocityTracker();
                break;
            default:
                break;
        }
        // Intercepts only while dragging or in a subclass gesture state.
        return touchState != TOUCH_STATE_REST;
    }

    protected void determineScrollingStart(MotionEvent ev) {
        int pointerIndex = ev.findPointerIndex(activePointerId);
        if (pointerIndex == -1) {
            return;
        }
        float x = ev.getX(pointerIndex);
        // A drag starts only past touch slop. The current page's long press is cancelled so it
        // cannot fire mid-drag.
        if (Math.abs(x - lastMotionX) > touchSlop) {
            touchState = TOUCH_STATE_SCROLLING;
            totalMotionX += Math.abs(lastMotionX - x);
            lastMotionX = x;
            lastMotionXRemainder = 0;
            pageBeginMoving();
            View page = getPageAt(currentPage);
            if (page != null) {
                page.cancelLongPress();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() <= 0) {
            return super.onTouchEvent(ev);
        }
        acquireVelocityTracker(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                downMotionX = lastMotionX = ev.getX();
                lastMotionXRemainder = 0;
                totalMotionX = 0;
                activePointerId = ev.getPointerId(0);
                if (touchState == TOUCH_STATE_SCROLLING) {
                    pageBeginMoving();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchState == TOUCH_STATE_SCROLLING) {
                    int pointerIndex = ev.findPointerIndex(activePointerId);
                    if (pointerIndex == -1) {
                        // A lost active pointer consumes the event without scrolling.
                        return true;
                    }
                    float x = ev.getX(pointerIndex);
                    float deltaX = lastMotionX + lastMotionXRemainder - x;
                    totalMotionX += Math.abs(deltaX);
                    if (Math.abs(deltaX) >= 1.0f) {
                        // A positive delta means the finger moved left, so the view scrolls toward
                        // higher x.
                        scrollBy((int) deltaX, 0);
                        lastMotionX = x;
                        lastMotionXRemainder = deltaX - (int) deltaX;
                    }
                } else if (touchState == TOUCH_STATE_REST) {
                    determineScrollingStart(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchState == TOUCH_STATE_SCROLLING) {
                    int pointerIndex = ev.findPointerIndex(activePointerId);
                    // Falls back to the last seen x if the active pointer is not in this event.
                    float x = pointerIndex == -1 ? lastMotionX : ev.getX(pointerIndex);
                    velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                    int velocityX = (int) velocityTracker.getXVelocity(activePointerId);
                    int deltaX = (int) (x - downMotionX);
                    int pageWidth = getPageAt(currentPage).getMeasuredWidth();
                    boolean isSignificantMove = Math.abs(deltaX) > pageWidth * SIGNIFICANT_MOVE_THRESHOLD;
                    boolean isFling = totalMotionX > touchSlop && Math.abs(velocityX) > minFlingVelocity;
                    // Moving the finger right shows the page on the left: the previous page in
                    // left-to-right layouts, the next one in right-to-left ones.
                    boolean towardLeft = isFling ? velocityX > 0 : deltaX > 0;
                    // Left to right, a rightward move gives step -1, the previous page. Right to
                    // left, the same move gives step +1.
                    int step = towardLeft == isLayoutRtl() ? 1 : -1;
                    int finalPage = currentPage + step;
                    // A short slow drag, or one past either end, settles on the nearest page
                    // instead.
                    if ((isSignificantMove || isFling) && finalPage >= 0 && finalPage < getChildCount()) {
                        snapToPage(finalPage);
                    } else {
                        snapToDestination();
                    }
                } else if (touchState == TOUCH_STATE_REST) {
                    // Only a touch that never started a drag counts as a tap.
                    onUnhandledTap(ev);
                }
                resetTouchState();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (touchState == TOUCH_STATE_SCROLLING) {
                    // A cancelled drag settles on the nearest page and never turns it by velocity.
                    snapToDestination();
                }
                resetTouchState();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
            default:
                break;
        }
        return true;
    }

    private void resetTouchState() {
        releaseVelocityTracker();
        touchState = TOUCH_STATE_REST;
        activePointerId = INVALID_POINTER;
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        int pointerIndex = ev.getActionIndex();
        if (ev.getPointerId(pointerIndex) == activePointerId) {
            // The other of pointers 0 and 1 takes over. The down x is reset, so the
            // significant-move test measures from where it is.
            int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            lastMotionX = downMotionX = ev.getX(newPointerIndex);
            lastMotionXRemainder = 0;
            activePointerId = ev.getPointerId(newPointerIndex);
            if (velocityTracker != null) {
                velocityTracker.clear();
            }
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        int page = indexOfChild(child);
        // Focus moving to another page outside touch mode, as with a keyboard, scrolls that page
        // into view.
        if (page >= 0 && page != getCurrentPage() && !isInTouchMode()) {
            snapToPage(page);
        }
    }
}
