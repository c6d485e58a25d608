package com.so.launcher;

final class ThemeApplyThread extends Thread {
    final ThemeHandler handler;
    final String value;

    ThemeApplyThread(ThemeHandler themehandler, String s) {
        this.handler = themehandler;
        this.value = s;
    }

    @Override
    public final void run() {
        // Runs setTheme on this thread, not on the handler's thread.
        handler.setting.setTheme(value);
    }
}
