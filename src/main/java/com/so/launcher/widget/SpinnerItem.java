package com.so.launcher.widget;

/**
 * One entry of a SimpleSpinner's menu: the action id its listener switches on, and its label.
 */
public class SpinnerItem {

    public final int id;
    public final String title;

    public SpinnerItem(int id, String title) {
        this.id = id;
        this.title = title;
    }

    @Override
    public String toString() {
        // Lists that show an item through toString display its label.
        return title;
    }
}
