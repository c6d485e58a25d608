package com.so.launcher;

/**
 * Run when the tab bar got a new width: lays the bar out again and shows the tab content, which
 * starts transparent until the bar has its size.
 */
final class TabLayoutUpdater implements Runnable {

    final AppsCustomizeTabHost host;

    TabLayoutUpdater(AppsCustomizeTabHost host) {
        this.host = host;
    }

    @Override
    public final void run() {
        host.tabWidget.requestLayout();
        // Alpha 1 ends the transparency that lasts until the bar has its width.
        host.tabContent.setAlpha(1f);
    }
}
