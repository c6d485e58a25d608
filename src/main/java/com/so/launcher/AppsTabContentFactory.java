package com.so.launcher;

import android.view.View;
import android.widget.TabHost;

/**
 * Both tabs show the same pager; the tab only switches its content type.
 */
final class AppsTabContentFactory implements TabHost.TabContentFactory {

    final AppsCustomizeTabHost host;

    final AppsCustomizePagedView pagedView;

    AppsTabContentFactory(AppsCustomizeTabHost host, AppsCustomizePagedView pagedView) {
        this.host = host;
        this.pagedView = pagedView;
    }

    @Override
    public final View createTabContent(String tag) {
        // Returns the one pager for every tag. The tag plays no part here.
        return pagedView;
    }
}
