// Stand-in for the charging library's dialog helper (com.charging.ads.DialogBuilder): builds and shows a plain AlertDialog.
package com.charging.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

public class DialogBuilder {
    private final Context context;
    private final AlertDialog.Builder builder;
    private AlertDialog dialog;
    private boolean cancelable;
    private boolean canceledOnTouchOutside = true;
    private boolean systemAlert;

    public DialogBuilder(Context context) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
    }

    /** The app's name as the title. */
    public DialogBuilder setTitleResId() {
        builder.setTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        return this;
    }

    public DialogBuilder setMessageResId(int messageResId) {
        builder.setMessage(messageResId);
        return this;
    }

    public DialogBuilder disableCanceledOnTouchOutside() {
        canceledOnTouchOutside = false;
        return this;
    }

    public DialogBuilder setPositiveButton(int textResId, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(textResId, listener);
        return this;
    }

    public DialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
        builder.setOnDismissListener(listener);
        return this;
    }

    /** Shows above other apps, for callers without an activity. */
    public void setSystemAlert() {
        systemAlert = true;
    }

    public void makeCancelable() {
        cancelable = true;
    }

    public void show() {
        builder.setCancelable(cancelable);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelable && canceledOnTouchOutside);
        if (systemAlert) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
