package com.so.launcher;

import android.app.Activity;
import android.view.View;

/**
 * The chooser's cancel button: closes it, changing nothing.
 */
final class CancelClickListener implements View.OnClickListener {

    final AppsSelectActivity activity;

    CancelClickListener(AppsSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // RESULT_CANCELED tells the caller nothing was chosen.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
