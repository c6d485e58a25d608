package com.so.launcher;

import android.view.KeyEvent;
import android.view.View;

/**
 * D-pad keys on a folder's icons move the focus through the folder's grid.
 */
final class FolderKeyListener implements View.OnKeyListener {

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returns the handler's result; false lets the view handle the key.
        return KeyEventHandler.handleFolderKeyEvent(v, keyCode, event);
    }
}
