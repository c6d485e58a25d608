/*
 * Posted by FirstDrawListener to unregister the draw listener outside the draw pass, after
 * checking that the workspace and its ViewTreeObserver exist; that caller passes the same object
 * as both arguments.
 */
package com.so.launcher;

final class RemoveDrawListenerRunnable implements Runnable {
    public final void run() {
        if(drawListenerOwner.launcher.workspace != null && drawListenerOwner.launcher.workspace.getViewTreeObserver() != null)
        {
            drawListenerOwner.launcher.workspace.getViewTreeObserver().removeOnDrawListener(listener);
        }
    }

    RemoveDrawListenerRunnable(FirstDrawListener firstdrawlistener, android.view.ViewTreeObserver.OnDrawListener ondrawlistener) {
        drawListenerOwner = firstdrawlistener;
        listener = ondrawlistener;
    }

    final android.view.ViewTreeObserver.OnDrawListener listener;
    final FirstDrawListener drawListenerOwner;
}
