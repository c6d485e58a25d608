/*
 * Runs one image refresh on the widget, ignores its result and schedules nothing.
 */
package com.so.widget;

final class RefreshTask implements Runnable {
  final AppPicksWidget owner;

  RefreshTask(final AppPicksWidget widget) {
    super();
    owner = widget;
  }

  @Override
  public final void run() {
    owner.refreshImages();
  }
}
