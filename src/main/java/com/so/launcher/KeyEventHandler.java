package com.so.launcher;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.TabHost;

/**
 * D-pad navigation for folder icons and the drawer's tabs. Each method consumes the keys it
 * handles (their key-up events too) and returns false for the rest.
 */
final class KeyEventHandler {

    private KeyEventHandler() {
    }

    /** Moves the focus from a folder icon to the next cell in the key's direction. */
    static boolean handleFolderKeyEvent(View v, int keyCode, KeyEvent event) {
        if (!(v.getLayoutParams() instanceof CellLayout.LayoutParams)) {
            return false;
        }
        int dx = 0;
        int dy = 0;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                dx = -1;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                dx = 1;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                dy = -1;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                dy = 1;
                break;
            default:
                return false;
        }
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return true;
        }
        CellLayout layout = findAncestor(v, CellLayout.class);
        if (layout == null) {
            return false;
        }
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) v.getLayoutParams();
        int countX = layout.getCountX();
        // Left and right run on through the rows, in reading order.
        int index = lp.cellY * countX + lp.cellX + dx + dy * countX;
        View next = index >= 0 ? layout.getChildAt(index % countX, index / countX) : null;
        if (next != null) {
            next.requestFocus();
        } else if (dy < 0 || index < 0) {
            Folder folder = findAncestor(v, Folder.class);
            if (folder != null) {
                folder.nameEditor.requestFocus();
            }
        }
        return true;
    }

    /** Down from a tab (or the button beside the tabs) goes into the current tab's page. */
    static boolean handleTabKeyEvent(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_DPAD_DOWN) {
            return false;
        }
        TabHost host = findAncestor(v, TabHost.class);
        if (host == null || host.getCurrentView() == null) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            host.getCurrentView().requestFocus();
        }
        return true;
    }

    private static <T> T findAncestor(View v, Class<T> type) {
        ViewParent parent = v.getParent();
        while (parent != null && !type.isInstance(parent)) {
            parent = parent.getParent();
        }
        return type.cast(parent);
    }
}
