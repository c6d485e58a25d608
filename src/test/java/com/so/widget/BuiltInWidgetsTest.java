package com.so.widget;

import static com.so.launcher.LauncherTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.charging.model.MobiOfferService;
import com.charging.model.OfferItem;
import com.charging.views.MobiAdRecommendView;
import com.lib.ch.ChargingVersionService;
import com.so.ad.AdAppRecommendActivity;
import com.so.adtrack.AdStatsManager;
import com.so.cleanupwidget.ProcessUtils;
import com.so.launcher.Launcher;
import com.so.launcher.R;
import com.so.widget.cleaner.CleanerWidget;
import com.so.widget.cleaner.ClearAdDialogActivity;
import com.umeng.analytics.MobclickAgent;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BuiltInWidgetsTest {
    /** The packages of the bundled picks config (app_picks_config.json). */
    private static final List<String> BUNDLED = Arrays.asList("org.mozilla.firefox", "org.videolan.vlc",
            "org.wikipedia", "org.fdroid.fdroid", "com.duckduckgo.mobile.android");

    private final Context context = RuntimeEnvironment.getApplication();

    /** Runs the main looper (and its clock) until the condition holds; background work runs meanwhile. */
    public static boolean waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // up to 30 s: the icon loaders may still be busy with an earlier test's downloads
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            // idleFor moves the fake clock so delayed posts fire; the sleep gives background
            // threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        // On timeout this returns false instead of throwing. Callers assert it, and widget() then
        // yields null for assertNotNull to catch.
        return false;
    }

    /** The default desktop: the picks widget on its own page, the clock and the cleaner among the icons. */
    private Launcher startLauncher() throws Exception {
        return com.so.launcher.LauncherTest.startLauncher();
    }

    private static <T extends View> T widget(Launcher launcher, Class<T> type) throws InterruptedException {
        View[] found = new View[1];
        // The one-element array lets the lambda hand the found view out.
        waitUntil(() -> (found[0] = find(launcher.getWorkspace(), type::isInstance)) != null);
        return type.cast(found[0]);
    }

    @Test
    public void picksWidgetShowsFourBundledPicksThatOpenTheStoreAndCountAnInstall() throws Exception {
        // the stats of an earlier test (its taps on the same picks, its events) must not answer for this one
        ReflectionHelpers.setStaticField(AdStatsManager.class, "instance", null);
        MobclickAgent.events.clear();
        Launcher launcher = startLauncher();
        AppPicksWidget picks = widget(launcher, AppPicksWidget.class);
        assertNotNull(widget(launcher, ClockPicksWidget.class));
        assertNotNull(widget(launcher, CleanerWidget.class));
        assertNotNull(picks);

        int[] ids = {R.id.drawer_app_picks_img1, R.id.drawer_app_picks_img2, R.id.drawer_app_picks_img3,
                R.id.drawer_app_picks_img4};
        // Each pick gets its click listener only once its icon has loaded, so all four are
        // awaited.
        assertTrue(waitUntil(() -> {
            for (int id : ids) {
                if (!picks.findViewById(id).hasOnClickListeners()) {
                    return false;
                }
            }
            return true;
        }));
        Set<String> shown = new HashSet<String>();
        for (int id : ids) {
            shown.add(((ImageLoadTask) picks.findViewById(id).getTag()).offer.packageName);
        }
        // Four distinct packages: no pick is shown twice.
        assertEquals(4, shown.size());
        assertTrue(shown.toString(), BUNDLED.containsAll(shown));

        View first = picks.findViewById(ids[0]);
        String pkg = ((ImageLoadTask) first.getTag()).offer.packageName;
        first.performClick();
        Intent store = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=" + pkg), store.getData());

        // The tapped app gets installed: the model's package-added path reports where it came from.
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        // The install is counted off the main thread, so it is awaited rather than asserted at
        // once.
        assertTrue(waitUntil(() -> MobclickAgent.events.contains("event:installed_ad_from_apppick_widget")));

        picks.findViewById(R.id.drawer_app_picks_more).performClick();
        assertEquals(new ComponentName(context, AdAppRecommendActivity.class),
                shadowOf(launcher).getNextStartedActivity().getComponent());
    }

    @Test
    public void clockHandsShowTheTime() throws Exception {
        ClockPicksWidget clock = widget(startLauncher(), ClockPicksWidget.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        float second = clock.secondHand.getRotation();
        // the hands keep following the wall clock: the second hand moves on within a (real) second or two
        assertTrue(waitUntil(() -> clock.secondHand.getRotation() != second));
        Calendar now = Calendar.getInstance();
        // The minute hand moves 6° a minute plus 0.1° a second: at 20 min 30 s that is 120 + 3 =
        // 123°.
        float minute = now.get(Calendar.MINUTE) * 6 + now.get(Calendar.SECOND) / 10f;
        // HOUR runs 0–11 and the hour hand moves 0.5° a minute: at 3:20 that is (180 + 20) / 2 =
        // 100°.
        float hour = (now.get(Calendar.HOUR) * 60 + now.get(Calendar.MINUTE)) / 2f;
        // within the second or two the test takes
        assertEquals(hour, clock.hourHand.getRotation(), 1f);
        assertEquals(minute, clock.minuteHand.getRotation(), 0.5f);
        // 6° a second; the 12° tolerance allows two seconds.
        assertEquals(now.get(Calendar.SECOND) * 6, clock.secondHand.getRotation(), 12f);
    }

    @Test
    public void theClockStopsTickingWhileItsWindowIsGone() throws Exception {
        ClockPicksWidget clock = widget(startLauncher(), ClockPicksWidget.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Only the window visibility changes; the clock stays attached to the workspace.
        clock.dispatchWindowVisibilityChanged(View.GONE);
        // a turn no tick sets: it stays while the window is gone
        clock.secondHand.setRotation(-1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(-1, clock.secondHand.getRotation(), 0);
    }

    @Test
    public void theClockTicksOnceASecondWhateverTheTimeBroadcasts() throws Exception {
        ClockPicksWidget clock = widget(startLauncher(), ClockPicksWidget.class);
        int[] ticks = {0};
        // Counts only messages run through this handler whose callback is tickRunnable. It is
        // replaced after startup, so earlier ticks are not counted.
        clock.handler = new Handler() {
            @Override
            public void dispatchMessage(Message message) {
                ticks[0] += message.getCallback() == clock.tickRunnable ? 1 : 0;
                super.dispatchMessage(message);
            }
        };
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // three minutes' time ticks, each posting the ticker at once
        for (int i = 0; i < 3; i++) {
            context.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Reset after the broadcasts so that only the 10 s window is counted.
        ticks[0] = 0;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Once a second gives 10 in 10 s, plus one at the edge. If each time tick started its own
        // ticker, four chains would give about 40.
        assertTrue(String.valueOf(ticks[0]), ticks[0] <= 11);
    }

    @Test
    public void tapOnTheCleanerCleansAndOpensTheResultDialog() throws Exception {
        Launcher launcher = startLauncher();
        CleanerWidget cleaner = widget(launcher, CleanerWidget.class);
        long total = ProcessUtils.getTotalMemory();
        ShadowActivityManager memory = shadowOf(context.getSystemService(ActivityManager.class));
        ActivityManager.MemoryInfo before = new ActivityManager.MemoryInfo();
        // Before the clean, half of total memory is free.
        before.availMem = total / 2;
        // The click's clean reads this value.
        memory.setMemoryInfo(before);
        ((ViewGroup) cleaner).getChildAt(0).performClick();
        // the clean frees 100.5 MB
        ActivityManager.MemoryInfo after = new ActivityManager.MemoryInfo();
        // 201 << 19 = 201 × 524,288 = 105,381,888 bytes, i.e. 100.5 × 1 MiB. The message shows
        // "100", so the half is dropped.
        after.availMem = total / 2 + (201L << 19);
        // Set after the click but before any looper runs, so the reading taken after the clean
        // sees it.
        memory.setMemoryInfo(after);
        Intent[] started = new Intent[1];
        assertTrue(waitUntil(() -> (started[0] = shadowOf(launcher).getNextStartedActivity()) != null));
        assertEquals(new ComponentName(context, ClearAdDialogActivity.class), started[0].getComponent());
        String message = started[0].getStringExtra("message");
        assertEquals(context.getString(R.string.clear_result, "100"), message);

        ClearAdDialogActivity dialog = Robolectric.buildActivity(ClearAdDialogActivity.class, started[0]).setup().get();
        assertEquals(message, ((TextView) dialog.findViewById(R.id.clear_text)).getText().toString());
    }

    /** The result dialog as ClearAdDialogActivity.show opens it, with one Mobi offer to show. */
    private ClearAdDialogActivity mobiOfferDialog() {
        // The flags are set before show so that the dialog finds them when it is built.
        for (String flag : new String[]{"ad_boost_afthour_0100", "isChargingLockerEnabled", "isMobiOfferEnabled"}) {
            ChargingVersionService.set(context, flag, true);
        }
        OfferItem offer = new OfferItem();
        offer.title = "Offer";
        offer.packageName = "com.example.offer";
        MobiOfferService.setOffers(Arrays.asList(offer));
        ClearAdDialogActivity.show(context, 90f, "Freed 600 MB");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ClearAdDialogActivity dialog = Robolectric.buildActivity(ClearAdDialogActivity.class, intent).setup().get();
        // Offers are cleared only after setup, once the dialog has shown its offer, so later tests
        // start with none.
        MobiOfferService.setOffers(Arrays.asList());
        return dialog;
    }

    @Test
    public void theResultDialogShowsAMobiOffer() {
        ViewGroup container = (ViewGroup) mobiOfferDialog().findViewById(R.id.ad_container);
        assertTrue(find(container, MobiAdRecommendView.class::isInstance).isShown());
    }

    @Test
    public void theResultTextCanBeReadOnTheAdBackground() {
        ClearAdDialogActivity dialog = mobiOfferDialog();
        int background = ((ColorDrawable) dialog.findViewById(R.id.content).getBackground()).getColor();
        int text = ((TextView) dialog.findViewById(R.id.clear_text)).getCurrentTextColor();
        // WCAG contrast ratio of at least 3 : 1
        assertTrue((Color.luminance(background) + .05) / (Color.luminance(text) + .05) >= 3);
    }

    @Test
    public void picksWithNoIconUrlShowTheDefaultIcon() {
        // Icon loads run inline, so the default icons are set by the time of the idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityController<PicksShowAllActivity> controller = Robolectric.buildActivity(PicksShowAllActivity.class).setup();
        PicksShowAllActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) activity.findViewById(R.id.g_picks_list);
        // the bundled picks carry "icon":"": a pager page and a row
        ImageView page = (ImageView) find(activity.firstView, ImageView.class::isInstance);
        ImageView row = (ImageView) list.getChildAt(1).findViewById(R.id.g_picks_app_icon);
        for (ImageView icon : new ImageView[]{page, row}) {
            assertEquals(R.mipmap.ic_def_appicon_shadow_36dp, shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        controller.pause();
    }

    @Test
    public void picksListShowsRowsAndItsPagerMovesOnItsTimer() throws Exception {
        ActivityController<PicksShowAllActivity> controller = Robolectric.buildActivity(PicksShowAllActivity.class).setup();
        PicksShowAllActivity activity = controller.get();
        try {
            ListView list = (ListView) activity.findViewById(R.id.g_picks_list);
            // the pager holds the first three picks; the other two are rows
            assertEquals(3, list.getAdapter().getCount());
            assertTrue(list.getChildAt(0) instanceof PicksFirstView);
            assertEquals("F-Droid", ((TextView) list.getChildAt(1).findViewById(R.id.g_picks_title)).getText().toString());
            assertEquals("DuckDuckGo", ((TextView) list.getChildAt(2).findViewById(R.id.g_picks_title)).getText().toString());

            // the switch thread runs on the wall clock: a slow start may already have moved the pager
            int shown = activity.firstView.getCurrentItem();
            // The pager wraps from its third page back to the first.
            assertTrue(waitUntil(() -> activity.firstView.getCurrentItem() == (shown + 1) % 3));

            list.getChildAt(1).performClick();
            assertEquals(Uri.parse("market://details?id=org.fdroid.fdroid"),
                    shadowOf(activity).getNextStartedActivity().getData());
        } finally {
            // Torn down in finally so the activity and its switch thread do not outlive a failed
            // assertion.
            controller.pause().stop().destroy();
        }
    }
}
