package com.so.launcher.theme.store;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.so.launcher.R;

/**
 * Theme tab of the store: installed themes and online themes, one shown at a time.
 */
public class ThemeTabActivity extends Activity {
    /** Large screens use the "_lg" preview sizes. */
    public static boolean useLargeLayout;

    ThemePreviewAdapter themeAdapter;
    ThemePreviewAdapter onlineAdapter;
    ThemeInstalledView installedView;
    ThemeOnlineView onlineView;
    private View firstTab;
    private View secondTab;
    private ThemeChangeReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static, so the most recent onCreate sets it. Large and extra-large screen sizes both
        // count.
        useLargeLayout = (getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        setContentView(R.layout.store_theme_tab);
        firstTab = findViewById(R.id.theme_tab_installed);
        secondTab = findViewById(R.id.theme_tab_online);
        firstTab.setOnClickListener(new ThemeTabFirstClickListener(this));
        secondTab.setOnClickListener(new ThemeTabSecondClickListener(this));
        FrameLayout content = (FrameLayout) findViewById(R.id.theme_tab_content);
        installedView = new ThemeInstalledView(this);
        onlineView = new ThemeOnlineView(this);
        // Both views stay in the frame, and selectTab only toggles their visibility.
        content.addView(installedView);
        content.addView(onlineView);
        refreshThemes();
        selectTab(0);

        // One receiver takes package add, remove and replace broadcasts as well as theme updates.
        // The package actions match only with the "package" data scheme.
        receiver = new ThemeChangeReceiver(this);
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        packageFilter.addDataScheme("package");
        registerReceiver(receiver, packageFilter);
        registerReceiver(receiver, new IntentFilter(ThemeOnlineView.ACTION_THEME_UPDATE));
    }

    void refreshThemes() {
        installedView.refresh();
        onlineView.refresh();
    }

    /**
     * 0 shows installed themes and 1 shows online themes. Any other index hides both.
     */
    void selectTab(int index) {
        installedView.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        onlineView.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
        firstTab.setSelected(index == 0);
        secondTab.setSelected(index == 1);
    }

    @Override
    protected void onDestroy() {
        // A single unregister releases both registrations of the receiver.
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
