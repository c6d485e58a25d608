package com.so.launcher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the apps chooser (AppsSelectActivity) with the given apps checked and a title.
 */
final class AppsChooser {

    private AppsChooser() {
    }

    private static Intent intentFor(Activity activity, List<ComponentName> apps, String title) {
        Intent intent = new Intent(activity, AppsSelectActivity.class);
        // Copied into an ArrayList because the parcelable list extra needs one; apps may be any
        // List.
        intent.putParcelableArrayListExtra("apps", new ArrayList<ComponentName>(apps));
        intent.putExtra("title", title);
        return intent;
    }

    /** The chooser saves the checked apps itself: they are hidden from the drawer. */
    static void start(Activity activity, List<ComponentName> apps, String title) {
        activity.startActivity(intentFor(activity, apps, title));
    }

    /** The checked apps come back to the activity's onActivityResult in the "apps" extra. */
    static void startForResult(Activity activity, ArrayList apps, String title, int requestCode) {
        activity.startActivityForResult(intentFor(activity, apps, title), requestCode);
    }
}
