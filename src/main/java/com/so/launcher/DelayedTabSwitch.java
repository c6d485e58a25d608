package com.so.launcher;

/**
 * Posted by onTabChanged: shows the pages of the chosen mode, with the tab strip and the ruler
 * that belong to it, then gives the current page the focus.
 */
final class DelayedTabSwitch implements Runnable {

    final AppsCustomizeTabHost host;

    final AppsDisplayMode mode;

    /**
     * Length of the fade-in, in milliseconds.
     */
    final int duration;

    DelayedTabSwitch(AppsCustomizeTabHost host, AppsDisplayMode mode, int duration) {
        this.host = host;
        this.mode = mode;
        this.duration = duration;
    }

    @Override
    public final void run() {
        host.showPage(mode);
        host.updateTabContent(mode);
        // Only the Applications mode decides its ruler; every other mode hides it.
        if (mode == AppsDisplayMode.Applications) {
            host.updateRulerVisibility();
        } else {
            host.setRulerVisibility(android.view.View.GONE);
        }
        // The content fades in over the tab transition time.
        host.pagedView.setAlpha(0f);
        host.pagedView.animate().alpha(1f).setDuration(duration);
        // Focus moves only after the page and tab content are switched.
        AppsCustomizeTabHost.focusCurrentPage(host);
    }
}
