/*
 * A CellLayout page for the apps-customize pager that reports and clears its content through
 * CellContentHost. Clearing its content also resets the layer type on newer platforms. A separate
 * method detaches the key listeners from the apps grid's children.
 */
package com.so.launcher;

import android.content.Context;
import android.os.Build;
import android.view.View;

public class AppsCustomizeCellLayout extends CellLayout implements CellContentHost {
    protected AppsCustomizePagedView pagedView;

    /**
     * Does nothing; the index is not stored.
     */
    public void setPageIndex(int index) {
    }

    public AppsCustomizeCellLayout(Context context, AppsCustomizePagedView parent) {
        super(context);
        this.pagedView = parent;
    }

    @Override
    public void clearContent() {
        removeAllViews();
        // LAYER_TYPE_NONE drops any layer kept for the removed children. This runs only on Jelly
        // Bean and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }

    @Override
    public int getContentCount() {
        return getChildCount();
    }

    public void clearKeyListeners() {
        // getAppsGrid must return a non-null grid, because every child of that grid has its key
        // listener cleared.
        AppsGridLayout grid = getAppsGrid();
        int length = grid.getChildCount();
        for (int i = 0; i < length; i++) {
            grid.getChildAt(i).setOnKeyListener(null);
        }
    }

    public void onRecycle() {
    }
}
