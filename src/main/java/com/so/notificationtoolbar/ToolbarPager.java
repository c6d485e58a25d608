/*
 * Pairs a row of tab indicators with a ViewPager whose pages are ListViews already placed inside
 * the pager. addPage inflates an indicator into the container, maps it to its page index, and
 * appends the list's id and its selected row. ToolbarPagerAdapter reads viewIds for its count and
 * pages, the click listener switches pages through itemPositions, and the page change listener
 * marks the matching tab. refreshSelection should run once the pages are added.
 */
package com.so.notificationtoolbar;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.so.launcher.AppInfo;
import com.so.launcher.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ToolbarPager {

    private Context context;
    ViewGroup container;
    ViewPager viewPager;

    /**
     * itemPositions maps each tab view to its page index. viewIds and selectedPositions are parallel
     * lists indexed by page.
     */
    Map itemPositions = new HashMap();
    List viewIds = new ArrayList();
    private ArrayList selectedPositions = new ArrayList();

    private View.OnClickListener clickListener = new ToolbarPageClickListener(this);
    private PagerAdapter pagerAdapter = new ToolbarPagerAdapter(this);

    public ToolbarPager(Context context, ViewGroup container, ViewPager viewPager) {
        this.context = context;
        this.container = container;
        this.viewPager = viewPager;

        this.viewPager.setAdapter(pagerAdapter);
        this.viewPager.setOnPageChangeListener(new ToolbarPageChangeListener(this));
    }

    /**
     * viewId must name a ListView that already sits inside the pager. selectedPosition is the row that
     * refreshSelection scrolls it to.
     */
    public final void addPage(AppInfo info, int viewId, int selectedPosition) {
        LayoutInflater layoutInflater = LayoutInflater.from(this.context);
        View view = layoutInflater.inflate(R.layout.toolbar_tab_indicator,
                this.container, false);

        if (info != null) {
            ((TextView) view.findViewById(R.id.indicator_title)).setText(info.title);
            ((ImageView) view.findViewById(R.id.indicator_icon)).setImageBitmap(info.icon);

        }

        view.setOnClickListener(this.clickListener);

        // The new page's index is the page count before adding, so pages are numbered 0, 1, 2 in
        // call order.
        int position = this.viewIds.size();

        // Only a tab matching the pager's current item starts selected; after that the page change
        // listener updates all tabs.
        view.setSelected(this.viewPager.getCurrentItem() == position);

        this.itemPositions.put(view, position);
        this.container.addView(view);

        this.viewIds.add(viewId);
        this.selectedPositions.add(selectedPosition);

        // Makes the pager read the new count from viewIds.
        this.pagerAdapter.notifyDataSetChanged();
    }

    public final void refreshSelection() {
        if (this.viewPager != null) {
            if (this.viewIds != null && this.viewIds.size() > 0) {
                for (int i = 0; i < this.viewIds.size(); i++) {
                    // Each page is looked up by id inside the pager, then scrolled to the row
                    // stored at the same index in selectedPositions.
                    ListView listView = (ListView) this.viewPager.findViewById(
                            (int) this.viewIds.get(i));

                    listView.setSelection((int) this.selectedPositions.get(i));
                }
            }
        }
    }
}
