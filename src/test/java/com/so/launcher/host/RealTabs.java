package com.so.launcher.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The host's part for tab activities (robolectric.properties names these shadows). Robolectric's own shadows
 * replace TabHost, TabSpec, TabActivity and ActivityGroup with recorders: getTabHost() returns a detached
 * TabHost, and addTab makes no indicator and no content. Host, Spec, Tabs and Group implement nothing, so
 * the framework's code runs as on a device. Manager starts the child activities of a LocalActivityManager,
 * which on a device ActivityThread.startActivityNow does and Robolectric can't; it keeps the framework's
 * rules: one child shown at a time, and the children follow the parent's resume, pause, stop and destroy.
 */
public final class RealTabs {
    private RealTabs() {
    }

    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }

    @Implements(TabActivity.class)
    public static class Tabs extends ShadowActivity {
    }

    @Implements(ActivityGroup.class)
    public static class Group extends ShadowActivity {
    }

    @Implements(LocalActivityManager.class)
    public static class Manager {
        @RealObject
        private LocalActivityManager real;
        /**
         * Insertion order keeps children in the order they were first started, and dispatchDestroy
         * destroys them in that order.
         */
        private final Map<String, ActivityController<? extends Activity>> children = new LinkedHashMap<>();
        private String currentId;
        private boolean resumed;
        private boolean stopped;

        @Implementation
        protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
            ActivityController<? extends Activity> child = children.get(id);
            // Only one child is shown at a time: the current child is paused before switching
            // away, but only while the parent is resumed.
            if (currentId != null && !currentId.equals(id) && resumed) {
                children.get(currentId).pause();
            }
            // The first start of an id creates and starts the child. Later starts of the same id
            // reuse it and ignore the new intent.
            if (child == null) {
                Class<? extends Activity> type =
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                child = Robolectric.buildActivity(type, intent).create().start();
                // Reads the manager's mParent field so the child's getParent() returns the hosting
                // activity.
                shadowOf(child.get()).setParent(ReflectionHelpers.getField(real, "mParent"));
                children.put(id, child);
            }
            currentId = id;
            // A child started before the parent resumes stays started; dispatchResume resumes it
            // later.
            if (resumed) {
                child.resume();
            }
            // TabHost uses this window's decor view as the tab's content.
            return child.get().getWindow();
        }

        @Implementation
        protected Activity getCurrentActivity() {
            // Returns null before the first startActivity and after dispatchDestroy.
            return currentId == null ? null : children.get(currentId).get();
        }

        @Implementation
        protected String getCurrentId() {
            return currentId;
        }

        @Implementation
        protected Activity getActivity(String id) {
            ActivityController<? extends Activity> child = children.get(id);
            return child == null ? null : child.get();
        }

        @Implementation
        protected void dispatchResume() {
            resumed = true;
            if (currentId != null) {
                // After a stop, the child goes through restart before resume, as on a device.
                if (stopped) {
                    children.get(currentId).restart();
                }
                children.get(currentId).resume();
            }
            stopped = false;
        }

        @Implementation
        protected void dispatchPause(boolean finishing) {
            // Only the current child is paused; the others were paused when the manager switched
            // away from them.
            resumed = false;
            if (currentId != null) {
                children.get(currentId).pause();
            }
        }

        @Implementation
        protected void dispatchStop() {
            stopped = true;
            if (currentId != null) {
                // Only the current child is stopped. Children switched away earlier stay paused,
                // not stopped.
                children.get(currentId).stop();
            }
        }

        @Implementation
        protected void dispatchDestroy(boolean finishing) {
            // Hidden children are destroyed too. Clearing the map makes a later startActivity
            // create fresh children.
            for (ActivityController<? extends Activity> child : children.values()) {
                child.destroy();
            }
            children.clear();
            currentId = null;
        }
    }
}
