package com.so.launcher.widget;

import android.view.View;

/**
 * Told which action of an item's popup menu was picked (PopupMenuView).
 */
public interface MenuActionListener {

    /**
     * actionId is the picked entry's id, view the item's view and data what the popup was shown
     * with (the item's drag).
     */
    void onMenuAction(int actionId, View view, Object data);
}
