/*
 * Refreshes the widget's images, and only when that returns true schedules switchRunnable 20
 * seconds (20,000 ms) later.
 */
package com.so.widget;

final class PeriodicRefresher implements Runnable {
  final AppPicksWidget owner;

  PeriodicRefresher(final AppPicksWidget widget) {
    super();
    owner = widget;
  }

  @Override
  public final void run() {
    final boolean result = owner.refreshImages();
    if (result) {
      owner.handler.postDelayed(owner.switchRunnable, 1000 * 20);
    }
  }
}
