/*
 * Replaces the cell grid of an apps customize page with one ListView, and on each onRecycle
 * rebuilds an AppListAdapter from the paged view's apps plus the folders in the model's folder
 * cache. The stored sort preference picks the grouping. Values 1 and 2 group apps by install age,
 * newest first or oldest first. Any other value groups apps by the first letter of the converted
 * title. clearContent drops the list's hardware layer or drawing cache and its rows before a
 * rebuild, and onRecycle turns a layer or the caches back on once the adapter is set.
 */
package com.so.launcher;

import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.so.launcher.setting.prefs.LauncherPreferences;
import com.so.launcher.util.AppInstallUtil;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A page of the apps customize view that shows the apps as a sectioned list.
 */
public final class AppListContainer extends AppsCustomizeCellLayout
{
    private DeviceProfile profile;
    private ListView listView;
    private Launcher launcher;
    
    public AppListContainer(Launcher launcher, AppsCustomizePagedView pagedView)
    {
        super(launcher, pagedView);
        this.launcher = launcher;
        // The parent's own child views are removed so the list added below is the page's only
        // child.
        removeAllViews();
        profile = LauncherApp.getInstance().getDynamicGrid().getDeviceProfile();
        listView = new ListView(launcher);
        listView.setDivider(null);
        addView(listView);
    }

    @Override
    public final void setPageSize(int width, int height)
    {
        // Both arguments are the width, so the page is sized as a square of the given width and
        // the height argument is ignored.
        super.setPageSize(width, width);
    }

    @Override
    public final void setPageIndex(int pageIndex)
    {
        // The page index is taken as a list position, so the list moves to that row.
        listView.setSelection(pageIndex);
    }

    @Override
    public final void clearContent()
    {
    	if(!listView.isHardwareAccelerated())
    	{
    		setChildrenDrawnWithCacheEnabled(false);
	    }
    	else
    	{
    		if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
            	listView.setLayerType(View.LAYER_TYPE_NONE, null);
    	}
        listView.removeAllViewsInLayout();
        if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
            setLayerType(View.LAYER_TYPE_NONE, null);
    }

    @Override
    public final int getContentCount()
    {
        // The whole list counts as a single item of content.
        return 1;
    }

    @Override
    public final void clearKeyListeners()
    {}

    @Override
    public final void onRecycle()
    {
        // listView is set in the constructor; this check turns onRecycle into a no-op if it is
        // ever null.
        if (listView == null)
        {
            return;
        }
        clearContent();
        System.gc();

        ArrayList<AppInfo> infos = pagedView.apps;
        ArrayList<FolderInfo> folders = new ArrayList<FolderInfo>();
        // The cache's values are copied into a new list so they can be sorted by
        // FolderTitleComparator without touching the cache.
        for (FolderInfo f : (java.util.Collection<FolderInfo>) LauncherModel.folderCache.values())
        {
            folders.add(f);
        }
        Collections.sort(folders, new FolderTitleComparator(this));

        
        AppListAdapter adapter = new AppListAdapter(launcher,listView);
        // The sort value 1 gives newest-first age sections, 2 gives oldest-first age sections, and
        // anything else gives alphabetic sections.
        int sort = LauncherPreferences.getAppsSort(launcher);
        switch (sort)
        {
            case 1:
                addRecentSections(adapter, infos, folders, 1);
                break;

            case 2:
                addRecentSections(adapter, infos, folders, 2);
                break;
            default:
                addAlphabeticSections(adapter, infos, folders);
        }
        
        // Cell size and device profile are handed to the adapter before setAdapter attaches it to
        // the list.
        adapter.cellWidth = getCellWidth();
        adapter.cellHeight = getCellHeight();
        adapter.deviceProfile = this.profile;
        
        listView.setAdapter(adapter);
        
        // The hardware layer or the drawing caches switched off in clearContent are switched back
        // on only after the new adapter is in place.
        if(listView.isHardwareAccelerated())
        {
            listView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}
		else
		{
	    	setChildrenDrawnWithCacheEnabled(true);
			setChildrenDrawingCacheEnabled(true);
		}
    }

    private void addRecentSections(AppListAdapter adapter, ArrayList<AppInfo> infos, ArrayList<FolderInfo> folders, int recent)
    {
        final Resources res = launcher.getResources();
        // The folders section is added first, and only when there is at least one folder.
        if (folders.size() > 0)
        {
            adapter.addSection(res.getString(R.string.folders_title), new ArrayList(folders));
        }

        // Window lengths in milliseconds. DAY is 86,400,000 and WEEK is 604,800,000, both within
        // int range. MONTH uses a long factor because 30 days is 2,592,000,000 ms, which would
        // overflow int.
        final int DAY = 1000 * 60 * 60 * 24;
        final int WEEK = DAY * 7;
        final long MONTH = DAY * 30L;

        ArrayList<AppInfo> last7days = new ArrayList<AppInfo>();
        ArrayList<AppInfo> last24hours = new ArrayList<AppInfo>();
        ArrayList<AppInfo> lastmonth = new ArrayList<AppInfo>();
        ArrayList<AppInfo> other = new ArrayList<AppInfo>();

        for (AppInfo info : infos)
        {
            if (info == null)
            {
                continue;
            }

            final long installTime = info.firstInstallTime;
            final long current = System.currentTimeMillis();

            // Each app goes to the first window its age fits. An app installed 3 days ago
            // (259,200,000 ms) lands in last7days, not lastmonth. A future install time gives a
            // negative age and lands in last24hours.
            if (current - installTime <= DAY)
            {
                last24hours.add(info);
            }
            else if (current - installTime <= WEEK)
            {
                last7days.add(info);
            }
            else if (current - installTime <= MONTH)
            {
                lastmonth.add(info);
            }
            else
            {
                other.add(info);
            }
        }

        // Value 2 adds the sections oldest first and any other value adds them newest first; empty
        // sections are skipped in both orders.
        if (recent == 2)
        {
            if (other.size() > 0)
            {
                adapter.addSection(res.getString(R.string.tab_other), other);
            }

            if (lastmonth.size() > 0)
            {
                adapter.addSection(res.getString(R.string.tab_last_month), lastmonth);
            }

            if (last7days.size() > 0)
            {
                adapter.addSection(res.getString(R.string.tab_last7), last7days);
            }

            if (last24hours.size() > 0)
            {
                adapter.addSection(res.getString(R.string.tab_last24), last24hours);
            }
        }
        else
        {
            if (last24hours.size() > 0)
            {
                adapter.addSection(res.getString(R.string.tab_last24), last24hours);
            }

            if (last7days.size() > 0)
            {
                adapter.addSection(res.getString(R.string.tab_last7), last7days);
            }

            if (lastmonth.size() > 0)
            {
                adapter.addSection(res.getString(R.string.tab_last_month), lastmonth);
            }

            if (other.size() > 0)
            {
                adapter.addSection(res.getString(R.string.tab_other), other);
            }
        }
    }

    private static void addAlphabeticSections(AppListAdapter adapter, ArrayList<AppInfo> infos, ArrayList<FolderInfo> folders)
    {
        // Folders are added under "#" unconditionally and before any app, even when the folder
        // list is empty.
        adapter.addSection("#", new ArrayList(folders));
        com.so.launcher.util.PinyinConverter converter = com.so.launcher.util.PinyinConverter.getInstance();
        String heading;
        String pinyin;

        for (AppInfo info : infos)
        {
            if (info == null)
            {
                continue;
            }

            final CharSequence label = info.title;

            // Apps with an empty title, or whose converted title is empty, get no section and are
            // left out of the list.
            if (TextUtils.isEmpty(label))
            {
                continue;
            }

            pinyin = converter.convert(label.toString());

            if (TextUtils.isEmpty(pinyin))
            {
                continue;
            }

            // The heading is the first character of the converted title. Non-letters are filed
            // under "#", and letters are upper-cased, so a converted title starting with "w" is
            // filed under "W".
            heading = pinyin.substring(0, 1);
            if (AppInstallUtil.isNonLetter(heading))
            {
                heading = "#";
            }

            heading = heading.toUpperCase();
            adapter.addItem(heading, info);
        }
    }

    public final ListView getListView()
    {
        return listView;
    }

    @Override
    protected final void setChildrenDrawingCacheEnabled(boolean enabled)
    {
        // Only the rows currently laid out are touched; rows created later by scrolling keep their
        // default cache setting.
        int count = listView.getChildCount();
        for (int i = 0; i < count; i++)
        {
            View view = listView.getChildAt(i);
            view.setDrawingCacheEnabled(enabled);
            // Update the drawing caches
            if (enabled)
            {
                // When enabling, each row's cache is built at once rather than on its next draw.
                view.buildDrawingCache(true);
            }
        }
    }
}
