package com.so.launcher;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A grid page: a desktop or dock page, a folder's grid, a drawer page. The item views live in a
 * child AppsGridLayout (getAppsGrid) that places them by LayoutParams; this class keeps the grid
 * size, the cell size and which cells are taken. Other direct children (a list, an ad view) fill
 * the whole content area.
 * XML: com.so.launcher.CellLayout with ids @id/folder_content (layout user_folder) and
 * @id/ad_layout (layout folder_content); no custom attributes. Grid and cell sizes are set from
 * code (setGridSize, setCellDimensions); without setCellDimensions the cells share the measured size.
 */
public class CellLayout extends ViewGroup {

    private int countX;

    private int countY;

    private int cellWidth;

    private int cellHeight;

    private int widthGap;

    private int heightGap;

    /**
     * Once setCellDimensions runs, onMeasure stops deriving cells from the measured size. Nothing
     * here clears this.
     */
    private boolean fixedCellSize;

    /**
     * -1 means not fixed. A value of 0 or more overrides the measure spec.
     */
    private int fixedWidth = -1;

    private int fixedHeight = -1;

    /**
     * Indexed [x][y], sized countX by countY.
     */
    boolean[][] occupied = new boolean[0][0];

    private final AppsGridLayout appsGrid;

    /**
     * -1, -1 means no leave-behind disc is drawn.
     */
    final int[] folderLeaveBehindCell = {-1, -1};

    private final Paint leaveBehindPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CellLayout(Context context) {
        this(context, null);
    }

    public CellLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CellLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // ViewGroups skip onDraw by default. Without this the drag feedback and the disc would not
        // show.
        setWillNotDraw(false);
        setClipToPadding(false);
        leaveBehindPaint.setColor(0x40FFFFFF);
        // The grid is always a child. removeView and removeAllViews keep it.
        appsGrid = new AppsGridLayout(context);
        addView(appsGrid, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public AppsGridLayout getAppsGrid() {
        return appsGrid;
    }

    public void enableRtlInvert() {
        appsGrid.setInvertHorizontally(true);
    }

    public int getCountX() {
        return countX;
    }

    public int getCountY() {
        return countY;
    }

    public int getCellWidth() {
        return cellWidth;
    }

    public int getCellHeight() {
        return cellHeight;
    }

    public void setCellDimensions(int width, int height) {
        cellWidth = width;
        cellHeight = height;
        fixedCellSize = true;
        updateGridDimensions();
        requestLayout();
    }

    public void setGridSize(int x, int y) {
        countX = x;
        countY = y;
        // Resizing rebuilds occupancy from the views' own cells. Parts of views outside the new
        // grid are left unmarked.
        occupied = new boolean[x][y];
        for (int i = 0; i < appsGrid.getChildCount(); i++) {
            markCellsForView(appsGrid.getChildAt(i), true);
        }
        updateGridDimensions();
        requestLayout();
    }

    private void updateGridDimensions() {
        appsGrid.setCellDimensions(cellWidth, cellHeight, widthGap, heightGap, countX);
    }

    /**
     * Fixes the measured size of this layout (the folder gives its grid exactly its desired size).
     */
    public void setFixedSize(int width, int height) {
        fixedWidth = width;
        fixedHeight = height;
    }

    /**
     * Fits the cells to a page of the given size: each cell gets an equal share of the space
     * inside the padding, and the layout is measured at that size.
     */
    public void setPageSize(int width, int height) {
        // With no grid, only the size is fixed. Example: a page 1080 wide, padding 20 on each side
        // and 4 columns give cells 260 wide. Gaps are not taken out here.
        if (countX > 0 && countY > 0) {
            setCellDimensions((width - getPaddingLeft() - getPaddingRight()) / countX,
                    (height - getPaddingTop() - getPaddingBottom()) / countY);
        }
        setFixedSize(width, height);
    }

    public int getDesiredWidth() {
        // Example: padding 8 + 8, 4 columns of 100 and gaps of 10 give 16 + 400 + 30 = 446.
        return getPaddingLeft() + getPaddingRight() + countX * cellWidth
                + Math.max(countX - 1, 0) * widthGap;
    }

    public int getDesiredHeight() {
        return getPaddingTop() + getPaddingBottom() + countY * cellHeight
                + Math.max(countY - 1, 0) * heightGap;
    }

    /**
     * The tallest the grid may show at once: whole rows that fit in 60% of the screen height,
     * at least one.
     */
    public int getMaxContentHeight() {
        // At least 1, so there is no division by zero before the cells have a size.
        int rowHeight = Math.max(1, cellHeight + heightGap);
        // Example: a 2000 px screen allows 1200. With rows of 100 plus a gap of 10 that is 10
        // rows, so 1000 + 90 plus padding.
        int rows = Math.max(1, (int) (getResources().getDisplayMetrics().heightPixels * 0.6f) / rowHeight);
        return getPaddingTop() + getPaddingBottom() + rows * cellHeight + (rows - 1) * heightGap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // UNSPECIFIED asks for the grid's own size. AT_MOST and EXACTLY both take the spec size.
        int width = fixedWidth >= 0 ? fixedWidth
                : widthMode == MeasureSpec.UNSPECIFIED ? getDesiredWidth() : MeasureSpec.getSize(widthMeasureSpec);
        int height = fixedHeight >= 0 ? fixedHeight
                : heightMode == MeasureSpec.UNSPECIFIED ? getDesiredHeight() : MeasureSpec.getSize(heightMeasureSpec);
        int contentWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int contentHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        // Example: 430 px of content, 4 columns and a gap of 10 give (430 - 30) / 4 = 100. An
        // empty grid keeps its old cell size.
        if (!fixedCellSize && countX > 0 && countY > 0) {
            cellWidth = (contentWidth - (countX - 1) * widthGap) / countX;
            cellHeight = (contentHeight - (countY - 1) * heightGap) / countY;
        }
        // Must come before the children are measured, because the grid sets up each item's frame
        // while measuring.
        updateGridDimensions();
        int childWidthSpec = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY);
        // Every direct child, the grid included, gets exactly the area inside the padding.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // All children share the content box. Item positions inside it come from
            // AppsGridLayout.
            child.layout(getPaddingLeft(), getPaddingTop(), r - l - getPaddingRight(),
                    b - t - getPaddingBottom());
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Direct children are full-size views. Item views get CellLayout.LayoutParams from the
        // grid instead.
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ViewGroup.LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn in onDraw, so the outline and disc sit beneath the item views, which are drawn
        // afterwards.
        drawDragFeedback(canvas);
        // The cell a folder was opened from shows a faint disc while the folder is open.
        if (folderLeaveBehindCell[0] >= 0 && folderLeaveBehindCell[1] >= 0) {
            int[] center = new int[2];
            cellToCenterPoint(folderLeaveBehindCell[0], folderLeaveBehindCell[1], 1, 1, center);
            canvas.drawCircle(center[0], center[1], Math.min(cellWidth, cellHeight) / 3f, leaveBehindPaint);
        }
    }

    public void setFolderLeaveBehindCell(int x, int y) {
        folderLeaveBehindCell[0] = x;
        folderLeaveBehindCell[1] = y;
        invalidate();
    }

    public void clearFolderLeaveBehind() {
        folderLeaveBehindCell[0] = -1;
        folderLeaveBehindCell[1] = -1;
        invalidate();
    }

    /**
     * Adds an item view to the grid at its LayoutParams' cell. A negative span takes the whole
     * row or column. Returns false, adding nothing, when the cell is outside the grid.
     */
    public boolean addViewToCellLayout(View child, int index, int childId, LayoutParams params,
            boolean markCells) {
        // Only the top-left cell must lie in the grid. A span reaching past the edge is kept, and
        // its marks stop at the edge.
        if (params.cellX < 0 || params.cellX > countX - 1 || params.cellY < 0
                || params.cellY > countY - 1) {
            return false;
        }
        // Example: spanX -1 on a 4-column grid becomes 4.
        if (params.spanX < 0) {
            params.spanX = countX;
        }
        if (params.spanY < 0) {
            params.spanY = countY;
        }
        child.setId(childId);
        appsGrid.addView(child, index, params);
        // Without markCells the view takes no cells, and the finders treat those cells as free.
        if (markCells) {
            markCellsForView(child, true);
        }
        return true;
    }

    @Override
    public void removeView(View view) {
        // Item views go through the grid, and the cells are recomputed, counting temporary cells
        // still in use. The grid itself is never removed this way.
        if (view != null && view.getParent() == appsGrid) {
            appsGrid.removeView(view);
            rebuildOccupied(true);
        } else if (view != appsGrid) {
            super.removeView(view);
        }
    }

    /**
     * Removes every item view and every other child, and frees all cells; the grid stays.
     */
    @Override
    public void removeAllViews() {
        appsGrid.removeAllViews();
        // Backwards, so removing by index does not shift the children still to be checked.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i) != appsGrid) {
                super.removeViewAt(i);
            }
        }
        occupied = new boolean[countX][countY];
    }

    public View getChildAt(int x, int y) {
        return appsGrid.getChildAt(x, y);
    }

    public boolean isOccupied(int x, int y) {
        // Out-of-range cells count as free rather than throwing.
        return x >= 0 && y >= 0 && x < countX && y < countY && occupied[x][y];
    }

    void markCellsForView(View view, boolean value) {
        ViewGroup.LayoutParams p = view == null ? null : view.getLayoutParams();
        if (p instanceof LayoutParams) {
            LayoutParams lp = (LayoutParams) p;
            markCells(lp.cellX, lp.cellY, lp.spanX, lp.spanY, value);
        }
    }

    void markCells(int cellX, int cellY, int spanX, int spanY, boolean value) {
        // Clamped to the grid, so a span past the edge or a negative start marks only the part
        // inside.
        for (int x = Math.max(cellX, 0); x < cellX + spanX && x < countX; x++) {
            for (int y = Math.max(cellY, 0); y < cellY + spanY && y < countY; y++) {
                occupied[x][y] = value;
            }
        }
    }

    /**
     * Finds the first free area of the given span, row by row. Returns false when none is free.
     */
    public boolean findCellForSpan(int[] cellXY, int spanX, int spanY) {
        return findCellForSpan(cellXY, spanX, spanY, occupied, countX, countY);
    }

    static boolean findCellForSpan(int[] cellXY, int spanX, int spanY, boolean[][] occupied,
            int countX, int countY) {
        // Rows are the outer loop, so the topmost, then leftmost fit wins. A span bigger than the
        // grid finds nothing.
        for (int y = 0; y + spanY <= countY; y++) {
            for (int x = 0; x + spanX <= countX; x++) {
                if (isAreaFree(occupied, x, y, spanX, spanY)) {
                    cellXY[0] = x;
                    cellXY[1] = y;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * No bounds check here. Callers keep the area inside the grid.
     */
    static boolean isAreaFree(boolean[][] occupied, int cellX, int cellY, int spanX, int spanY) {
        for (int x = cellX; x < cellX + spanX; x++) {
            for (int y = cellY; y < cellY + spanY; y++) {
                if (occupied[x][y]) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The first free cell of this grid, row by row.
     */
    public boolean getVacantCell(int[] vacant) {
        return findVacantCell(vacant, countX, countY, occupied);
    }

    /**
     * The first free cell of a countX by countY grid whose taken cells are occupied[x][y],
     * scanning row by row. Returns false when every cell is taken.
     */
    static boolean findVacantCell(int[] vacant, int countX, int countY, boolean[][] occupied) {
        return findCellForSpan(vacant, 1, 1, occupied, countX, countY);
    }

    /**
     * The area of the given span whose centre lies nearest to the point (in this layout's
     * coordinates), taken or not.
     */
    public int[] findNearestArea(int pixelX, int pixelY, int spanX, int spanY, int[] result) {
        return findNearestArea(pixelX, pixelY, spanX, spanY, false, null, result);
    }

    /**
     * The free area of the given span nearest to the point; the cells of ignoreView count as
     * free. Gives -1, -1 when no area is free.
     */
    public int[] findNearestVacantArea(int pixelX, int pixelY, int spanX, int spanY, View ignoreView,
            int[] result) {
        return findNearestArea(pixelX, pixelY, spanX, spanY, true, ignoreView, result);
    }

    private int[] findNearestArea(int pixelX, int pixelY, int spanX, int spanY, boolean vacantOnly,
            View ignoreView, int[] result) {
        if (result == null) {
            result = new int[2];
        }
        // ignoreView's cells count as free. Other views are counted where they stand now,
        // temporary cells included.
        boolean[][] taken = ignoreView != null ? occupancyWithout(ignoreView) : occupied;
        double best = Double.MAX_VALUE;
        // -1, -1 remains when nothing qualifies, including a span larger than the grid.
        result[0] = -1;
        result[1] = -1;
        int[] center = new int[2];
        for (int y = 0; y + spanY <= countY; y++) {
            for (int x = 0; x + spanX <= countX; x++) {
                if (vacantOnly && !isAreaFree(taken, x, y, spanX, spanY)) {
                    continue;
                }
                cellToCenterPoint(x, y, spanX, spanY, center);
                double distance = Math.hypot(center[0] - pixelX, center[1] - pixelY);
                // Strict less-than, so on a tie the first area in row order wins.
                if (distance < best) {
                    best = distance;
                    result[0] = x;
                    result[1] = y;
                }
            }
        }
        return result;
    }

    /**
     * The cells the views other than ignoreView take, where they stand now.
     */
    private boolean[][] occupancyWithout(View ignoreView) {
        boolean[][] grid = new boolean[countX][countY];
        for (int i = 0; i < appsGrid.getChildCount(); i++) {
            View child = appsGrid.getChildAt(i);
            if (child != ignoreView) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                markArea(grid, lp.useTmpCoords ? lp.tmpCellX : lp.cellX,
                        lp.useTmpCoords ? lp.tmpCellY : lp.cellY, lp.spanX, lp.spanY);
            }
        }
        return grid;
    }

    /**
     * Top-left pixel of a cell in this layout's coordinates.
     */
    public void cellToPoint(int cellX, int cellY, int[] result) {
        cellToPoint(cellX, cellY, 1, result);
    }

    private void cellToPoint(int cellX, int cellY, int spanX, int[] result) {
        // Mirroring uses the span so that the area's left edge is found. With 4 columns, cellX 0
        // and span 2 land at column 2.
        int x = appsGrid.isInverted() ? countX - cellX - spanX : cellX;
        result[0] = getPaddingLeft() + x * (cellWidth + widthGap);
        result[1] = getPaddingTop() + cellY * (cellHeight + heightGap);
    }

    public void cellToCenterPoint(int cellX, int cellY, int spanX, int spanY, int[] result) {
        cellToPoint(cellX, cellY, spanX, result);
        // Example: cells 100 wide with a gap of 10 and span 2 add 105 to the left edge.
        result[0] += (spanX * cellWidth + (spanX - 1) * widthGap) / 2;
        result[1] += (spanY * cellHeight + (spanY - 1) * heightGap) / 2;
    }

    /**
     * The cell under a point of this layout, clamped to the grid.
     */
    public void pointToCellExact(int x, int y, int[] result) {
        // max(1, …) avoids dividing by zero before cell sizes exist. Integer division truncates
        // toward zero.
        int cellX = (x - getPaddingLeft()) / Math.max(1, cellWidth + widthGap);
        int cellY = (y - getPaddingTop()) / Math.max(1, cellHeight + heightGap);
        cellX = Math.max(0, Math.min(cellX, countX - 1));
        cellY = Math.max(0, Math.min(cellY, countY - 1));
        // Mirrored after clamping, so the result stays inside the grid.
        result[0] = appsGrid.isInverted() ? countX - cellX - 1 : cellX;
        result[1] = cellY;
    }

    /**
     * Moves a child of the grid to another cell, sliding it there over duration ms after delay
     * ms. A permanent move changes the child's cell for good, otherwise only its temporary cell;
     * adjustOccupied moves its marks too. Returns false for a view that is not in the grid.
     */
    public boolean animateChildToPosition(final View child, int cellX, int cellY, int duration,
            int delay, boolean permanent, boolean adjustOccupied) {
        // Only children of the grid have CellLayout.LayoutParams to animate.
        if (child == null || child.getParent() != appsGrid) {
            return false;
        }
        final LayoutParams lp = (LayoutParams) child.getLayoutParams();
        // Clears the marks at the current cell (the temporary one if in use) and marks the target.
        if (adjustOccupied) {
            markCells(lp.useTmpCoords ? lp.tmpCellX : lp.cellX, lp.useTmpCoords ? lp.tmpCellY : lp.cellY,
                    lp.spanX, lp.spanY, false);
            markCells(cellX, cellY, lp.spanX, lp.spanY, true);
        }
        final int oldX = lp.x;
        final int oldY = lp.y;
        // A permanent move sets both cells, so a later revert does not move the view back.
        if (permanent) {
            lp.cellX = lp.tmpCellX = cellX;
            lp.cellY = lp.tmpCellY = cellY;
        } else {
            lp.tmpCellX = cellX;
            lp.tmpCellY = cellY;
        }
        // Locked so setup works out the target frame. setup reads the temporary cell only when
        // useTmpCoords is set, so callers set it first.
        lp.isLockedToGrid = true;
        appsGrid.setupLp(lp);
        final int newX = lp.x;
        final int newY = lp.y;
        // The frame is restored and unlocked so the next measure's setup leaves x and y to the
        // animator instead of jumping to the target.
        lp.x = oldX;
        lp.y = oldY;
        lp.isLockedToGrid = false;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (Float) animation.getAnimatedValue();
                lp.x = (int) (oldX + (newX - oldX) * t);
                lp.y = (int) (oldY + (newY - oldY) * t);
                // Relocked at the end, so later layouts follow the cell again.
                if (t >= 1f) {
                    lp.isLockedToGrid = true;
                }
                child.requestLayout();
            }
        });
        animator.start();
        return true;
    }

    // ---- drag and drop: outlines, folder rings, reorder ----

    private Bitmap dragOutline;

    private final Rect dragOutlineRect = new Rect();

    private final Paint outlinePaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    private final ArrayList<FolderAcceptAnimator> folderAccepts = new ArrayList<FolderAcceptAnimator>();

    /**
     * Shows where the dragged item would land: its outline drawn over the cell area.
     */
    public void visualizeDropLocation(View v, Bitmap outline, int cellX, int cellY, int spanX,
            int spanY, boolean resize, Point dragOffset, Rect dragRegion) {
        // A null outline or a negative cell only clears the feedback.
        if (outline == null || cellX < 0 || cellY < 0) {
            clearDragOutlines();
            return;
        }
        int[] topLeft = new int[2];
        cellToPoint(cellX, cellY, spanX, topLeft);
        int width = spanX * cellWidth + (spanX - 1) * widthGap;
        int height = spanY * cellHeight + (spanY - 1) * heightGap;
        // Resize stretches the outline over the whole area. Otherwise it is centred at its own
        // size.
        if (resize) {
            dragOutlineRect.set(topLeft[0], topLeft[1], topLeft[0] + width, topLeft[1] + height);
        } else {
            int left = topLeft[0] + (width - outline.getWidth()) / 2;
            int top = topLeft[1] + (height - outline.getHeight()) / 2;
            dragOutlineRect.set(left, top, left + outline.getWidth(), top + outline.getHeight());
        }
        dragOutline = outline;
        invalidate();
    }

    public void clearDragOutlines() {
        dragOutline = null;
        invalidate();
    }

    public void showFolderAccept(FolderAcceptAnimator animator) {
        // Each animator is kept at most once, so it is never drawn twice.
        if (!folderAccepts.contains(animator)) {
            folderAccepts.add(animator);
        }
        invalidate();
    }

    public void hideFolderAccept(FolderAcceptAnimator animator) {
        folderAccepts.remove(animator);
        invalidate();
    }

    private void drawDragFeedback(Canvas canvas) {
        if (dragOutline != null) {
            // Half opacity.
            outlinePaint.setAlpha(128);
            canvas.drawBitmap(dragOutline, null, dragOutlineRect, outlinePaint);
        }
        int[] center = new int[2];
        // Backwards, so finished animators can be removed without skipping one.
        for (int i = folderAccepts.size() - 1; i >= 0; i--) {
            FolderAcceptAnimator animator = folderAccepts.get(i);
            if (!animator.isActive()) {
                folderAccepts.remove(i);
                continue;
            }
            cellToCenterPoint(animator.getCellX(), animator.getCellY(), 1, 1, center);
            animator.draw(canvas, center[0], center[1]);
        }
    }

    /**
     * Makes room for an item of spanX by spanY (or, failing that, minSpanX by minSpanY) at the
     * area nearest to the point: the views in that area, other than dragView, move to the free
     * areas nearest to them. Mode 0 moves them for the time being (revertTempState undoes it,
     * commitTempState keeps it); any other mode moves them for good. Returns the area, or
     * -1, -1 when the views cannot all be moved; resultSpan gets the span that fitted.
     */
    public int[] createArea(int pixelX, int pixelY, int minSpanX, int minSpanY, int spanX, int spanY,
            View dragView, int[] result, int[] resultSpan, int mode) {
        if (result == null) {
            result = new int[2];
        }
        // The full span is tried first, then the minimum. Spans that are not positive or exceed
        // the grid are skipped.
        int[][] spans = {{spanX, spanY}, {minSpanX, minSpanY}};
        for (int[] span : spans) {
            if (span[0] <= 0 || span[1] <= 0 || span[0] > countX || span[1] > countY) {
                continue;
            }
            // The nearest area, taken or not. The views on it are then moved away.
            int[] area = findNearestArea(pixelX, pixelY, span[0], span[1], false, null, new int[2]);
            HashMap<View, int[]> moves = planMoves(area[0], area[1], span[0], span[1], dragView);
            // Null means some view had no room. Nothing has been moved in that case.
            if (moves != null) {
                // Only mode 0 is temporary.
                applyMoves(moves, mode == 0);
                result[0] = area[0];
                result[1] = area[1];
                if (resultSpan != null) {
                    resultSpan[0] = span[0];
                    resultSpan[1] = span[1];
                }
                return result;
            }
        }
        result[0] = -1;
        result[1] = -1;
        if (resultSpan != null) {
            resultSpan[0] = -1;
            resultSpan[1] = -1;
        }
        return result;
    }

    /**
     * Where each view overlapping the area goes: the free area of its size nearest to where it
     * is, once the area is taken. Null when one of them finds no room.
     */
    private HashMap<View, int[]> planMoves(int cellX, int cellY, int spanX, int spanY, View dragView) {
        boolean[][] grid = new boolean[countX][countY];
        ArrayList<View> overlapping = new ArrayList<View>();
        // Views outside the area stay fixed at their own cells. Temporary cells are not used here.
        for (int i = 0; i < appsGrid.getChildCount(); i++) {
            View child = appsGrid.getChildAt(i);
            if (child == dragView) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Overlap test for the two rectangles of cells.
            if (lp.cellX < cellX + spanX && cellX < lp.cellX + lp.spanX
                    && lp.cellY < cellY + spanY && cellY < lp.cellY + lp.spanY) {
                overlapping.add(child);
            } else {
                markArea(grid, lp.cellX, lp.cellY, lp.spanX, lp.spanY);
            }
        }
        // The wanted area is reserved before any view is placed.
        markArea(grid, cellX, cellY, spanX, spanY);
        HashMap<View, int[]> moves = new HashMap<View, int[]>();
        int[] center = new int[2];
        // Greedy, in child order. Each placed view reserves its spot, so earlier children get the
        // nearer spots.
        for (View child : overlapping) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            cellToCenterPoint(lp.cellX, lp.cellY, lp.spanX, lp.spanY, center);
            int[] best = null;
            double bestDistance = Double.MAX_VALUE;
            int[] candidate = new int[2];
            for (int y = 0; y + lp.spanY <= countY; y++) {
                for (int x = 0; x + lp.spanX <= countX; x++) {
                    if (!isAreaFree(grid, x, y, lp.spanX, lp.spanY)) {
                        continue;
                    }
                    cellToCenterPoint(x, y, lp.spanX, lp.spanY, candidate);
                    double distance = Math.hypot(candidate[0] - center[0], candidate[1] - center[1]);
                    if (distance < bestDistance) {
                        bestDistance = distance;
                        best = new int[] {x, y};
                    }
                }
            }
            // One view without room fails the whole plan. grid is a local copy, so nothing has
            // changed.
            if (best == null) {
                return null;
            }
            markArea(grid, best[0], best[1], lp.spanX, lp.spanY);
            moves.put(child, best);
        }
        return moves;
    }

    private static void markArea(boolean[][] grid, int cellX, int cellY, int spanX, int spanY) {
        // Clamped to the array, like markCells.
        for (int x = Math.max(cellX, 0); x < cellX + spanX && x < grid.length; x++) {
            for (int y = Math.max(cellY, 0); y < cellY + spanY && y < grid[x].length; y++) {
                grid[x][y] = true;
            }
        }
    }

    private void applyMoves(HashMap<View, int[]> moves, boolean temporary) {
        // Views moved earlier but not in this plan go back to their own cells.
        for (int i = 0; i < appsGrid.getChildCount(); i++) {
            View child = appsGrid.getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (!moves.containsKey(child) && lp.useTmpCoords
                    && (lp.tmpCellX != lp.cellX || lp.tmpCellY != lp.cellY)) {
                // Not a permanent move, so its temporary cell becomes its own cell while
                // useTmpCoords stays set.
                animateChildToPosition(child, lp.cellX, lp.cellY, REORDER_DURATION, 0, false, false);
            }
        }
        for (View child : moves.keySet()) {
            int[] cell = moves.get(child);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Set before animating, because setup reads the temporary cell only when this flag is
            // set.
            lp.useTmpCoords = temporary;
            animateChildToPosition(child, cell[0], cell[1], REORDER_DURATION, 0, !temporary, false);
        }
        // A temporary plan counts views at their temporary cells. A permanent one counts them at
        // their own.
        rebuildOccupied(temporary);
    }

    private static final int REORDER_DURATION = 150;

    private void rebuildOccupied(boolean useTmp) {
        // Starts from empty, so views added without marks become marked here.
        occupied = new boolean[countX][countY];
        for (int i = 0; i < appsGrid.getChildCount(); i++) {
            LayoutParams lp = (LayoutParams) appsGrid.getChildAt(i).getLayoutParams();
            boolean tmp = useTmp && lp.useTmpCoords;
            markCells(tmp ? lp.tmpCellX : lp.cellX, tmp ? lp.tmpCellY : lp.cellY, lp.spanX, lp.spanY, true);
        }
    }

    /**
     * Sends every view moved for the time being back to its own cell.
     */
    public void revertTempState() {
        for (int i = 0; i < appsGrid.getChildCount(); i++) {
            View child = appsGrid.getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.useTmpCoords && (lp.tmpCellX != lp.cellX || lp.tmpCellY != lp.cellY)) {
                animateChildToPosition(child, lp.cellX, lp.cellY, REORDER_DURATION, 0, false, false);
            }
            // Cleared for every view, moved or not.
            lp.useTmpCoords = false;
        }
        rebuildOccupied(false);
    }

    /**
     * Keeps the cells views were moved to for the time being; returns the views that moved.
     */
    public ArrayList<View> commitTempState() {
        ArrayList<View> moved = new ArrayList<View>();
        for (int i = 0; i < appsGrid.getChildCount(); i++) {
            View child = appsGrid.getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.useTmpCoords && (lp.tmpCellX != lp.cellX || lp.tmpCellY != lp.cellY)) {
                // No animation is needed, since the views already stand at their temporary cells.
                lp.cellX = lp.tmpCellX;
                lp.cellY = lp.tmpCellY;
                moved.add(child);
            }
            lp.useTmpCoords = false;
        }
        rebuildOccupied(false);
        return moved;
    }

    /**
     * Cell and span of an item view inside a CellLayout; x, y, width and height are the pixel
     * frame worked out from them.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        public int cellX;

        public int cellY;

        public int spanX = 1;

        public int spanY = 1;

        int tmpCellX;

        int tmpCellY;

        boolean useTmpCoords;

        boolean isLockedToGrid = true;

        boolean dropped;

        int x;

        int y;

        public LayoutParams(int cellX, int cellY, int spanX, int spanY) {
            // The width and height passed here are replaced by setup before measuring.
            super(MATCH_PARENT, MATCH_PARENT);
            // The temporary cell starts at the view's own cell.
            this.cellX = this.tmpCellX = cellX;
            this.cellY = this.tmpCellY = cellY;
            this.spanX = spanX;
            this.spanY = spanY;
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            // From XML: cell 0, 0 and span 1, 1.
            super(context, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            // Only cell and span are copied. The temporary state and flags start fresh.
            if (source instanceof LayoutParams) {
                LayoutParams lp = (LayoutParams) source;
                cellX = tmpCellX = lp.cellX;
                cellY = tmpCellY = lp.cellY;
                spanX = lp.spanX;
                spanY = lp.spanY;
            }
        }

        void setup(int cellWidth, int cellHeight, int widthGap, int heightGap, boolean invert, int colCount) {
            // While unlocked the animator owns x and y, and width and height stay as they were.
            if (isLockedToGrid) {
                int myCellX = useTmpCoords ? tmpCellX : cellX;
                int myCellY = useTmpCoords ? tmpCellY : cellY;
                if (invert) {
                    // Example: with 4 columns, cellX 0 and span 1 becomes column 3.
                    myCellX = colCount - myCellX - spanX;
                }
                // Example: cells 100 wide, a gap of 10, span 2 and no margins give a width of 210.
                // cellX 1 gives x 110, in the grid's coordinates.
                width = spanX * cellWidth + (spanX - 1) * widthGap - leftMargin - rightMargin;
                height = spanY * cellHeight + (spanY - 1) * heightGap - topMargin - bottomMargin;
                x = myCellX * (cellWidth + widthGap) + leftMargin;
                y = myCellY * (cellHeight + heightGap) + topMargin;
            }
        }

        @Override
        public String toString() {
            return "(" + cellX + ", " + cellY + ")";
        }
    }
}
