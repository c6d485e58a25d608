package com.so.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The child of a CellLayout that holds the item views and places each one by its
 * CellLayout.LayoutParams (cell, span). Made by CellLayout itself; not used in XML.
 */
public class AppsGridLayout extends ViewGroup {

    private int cellWidth;

    private int cellHeight;

    private int widthGap;

    private int heightGap;

    private int countX;

    private boolean invertHorizontally;

    public AppsGridLayout(Context context) {
        super(context);
    }

    public AppsGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * CellLayout pushes these before each measure. countX is needed to mirror the columns.
     */
    public void setCellDimensions(int cellWidth, int cellHeight, int widthGap, int heightGap, int countX) {
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.widthGap = widthGap;
        this.heightGap = heightGap;
        this.countX = countX;
    }

    void setInvertHorizontally(boolean invert) {
        invertHorizontally = invert;
    }

    /**
     * Mirrors the columns when the parent asked for it and the layout runs right to left.
     */
    boolean isInverted() {
        return invertHorizontally && getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Returns the first child whose area covers the cell, going by its own cell and ignoring
     * temporary cells. Null when no child covers it.
     */
    public View getChildAt(int x, int y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
            if (lp.cellX <= x && x < lp.cellX + lp.spanX && lp.cellY <= y && y < lp.cellY + lp.spanY) {
                return child;
            }
        }
        return null;
    }

    void setupLp(CellLayout.LayoutParams lp) {
        // Works out the child's pixel frame from its cell. This runs on every measure.
        lp.setup(cellWidth, cellHeight, widthGap, heightGap, isInverted(), countX);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // GONE children are neither measured nor laid out.
            if (child.getVisibility() != GONE) {
                measureChild(child);
            }
        }
        // Takes the spec size. CellLayout always measures this grid exactly to its content area.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    void measureChild(View child) {
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
        setupLp(lp);
        // The exact size comes from the cell frame, clamped at 0 when the margins exceed the area.
        child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, lp.width), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.max(0, lp.height), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
                // x and y come from the last setup or, while a move animates, from the animator.
                child.layout(lp.x, lp.y, lp.x + lp.width, lp.y + lp.height);
            }
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Other params are converted through generateLayoutParams when a view is added.
        return p instanceof CellLayout.LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new CellLayout.LayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new CellLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // A view added without params takes cell 0, 0 with a 1 by 1 span.
        return new CellLayout.LayoutParams(0, 0, 1, 1);
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        // This is not a scrolling container, so the pressed state shows at once.
        return false;
    }
}
