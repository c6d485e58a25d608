/*
 * Closes the slot editor without saving by finishing the activity held in the editor's context
 * field.
 */
package com.so.notificationtoolbar;

import android.app.Activity;
import android.view.View;

final class CancelClickListener implements View.OnClickListener {

    final NotificationToolbarMoreActivity activity;

    CancelClickListener(final NotificationToolbarMoreActivity context) {
        this.activity = context;
    }

    @Override
    public final void onClick(final View view) {
        ((Activity) this.activity.context).finish();
    }
}
