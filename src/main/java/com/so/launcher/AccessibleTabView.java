/*
 * A text view used as a tab label. Each key press and release goes first to
 * KeyEventHandler.handleTabKeyEvent, and the usual TextView key handling runs only when that call
 * returns false.
 */
package com.so.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.TextView;

public class AccessibleTabView extends TextView {
    public AccessibleTabView(Context context) {
        super(context);
    }

    public AccessibleTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccessibleTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	// The || short-circuits, so the superclass never sees a key that the handler consumed.
	return KeyEventHandler.handleTabKeyEvent(this, keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
	return KeyEventHandler.handleTabKeyEvent(this, keyCode, event) || super.onKeyUp(keyCode, event);
    }
}
