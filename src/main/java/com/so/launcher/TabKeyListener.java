package com.so.launcher;

import android.view.KeyEvent;
import android.view.View;

/**
 * D-pad keys on the last tab and on the button beside the tabs: down goes into the pages.
 */
final class TabKeyListener implements View.OnKeyListener {

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returns whether the key was consumed, as KeyEventHandler decides.
        return KeyEventHandler.handleTabKeyEvent(v, keyCode, event);
    }
}
