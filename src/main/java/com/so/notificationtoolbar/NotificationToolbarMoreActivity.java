/*
 * Lets the user choose what each of the five notification-toolbar slots shows, either a built-in
 * action or an installed app. onCreate builds one list with five built-in entries first, then the
 * model's apps sorted by name. It reads the saved ';'-separated selection from preferences, turns
 * each entry into a list position, hands that to ToolbarPager as a page and records the tab key to
 * entry mapping in tabSelections. All five list views share one adapter, and ItemClick updates the
 * tapped slot's indicator and its tabSelections entry. The Done and Cancel buttons hand off to
 * listeners that receive this activity.
 */
package com.so.notificationtoolbar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.so.launcher.AppInfo;
import com.so.launcher.IconBitmapUtils;
import com.so.launcher.LauncherApp;
import com.so.launcher.LauncherModel;
import com.so.launcher.R;
import com.so.launcher.setting.prefs.LauncherPreferences;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class NotificationToolbarMoreActivity extends Activity {
	public static String ACTION_ENABLE_CHANGE = "com.so.launcher.ACTION_NOTIFICATION_TOOLBAR_ENABLE_CHANGE";
	/**
	 * Slot keys in the same ';'-separated form that onCreate splits from preferences.
	 */
	public static String tabOrder = "TAB_ALL_APPS;TAB_WIFI;TAB_DATA;TAB_TORCH;TAB_BOOST;";
	/**
	 * Each tab key serves as a list view tag, as a tabSelections key and as the key of the
	 * matching built-in item.
	 */
	public static String tabAllApps = "TAB_ALL_APPS";
	public static String tabWifi = "TAB_WIFI";
	public static String tabData = "TAB_DATA";
	public static String tabTorch = "TAB_TORCH";
	public static String tabBoost = "TAB_BOOST";
	private ListView allAppsList;
	private ListView wifiList;
	private ListView dataList;
	private ListView torchList;
	private ListView boostList;
	private AppListAdapter adapter;
	/**
	 * The copied app list, with the five built-in entries at the front.
	 */
	private ArrayList items;
	Context context;
	private View rootView;
	/**
	 * Maps a tab key to its chosen entry: a built-in key or an app's flattened component name.
	 */
	HashMap tabSelections;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		rootView = LayoutInflater.from(context).inflate(
				R.layout.notification_toolbar_more, null);
		ViewGroup pager = (ViewGroup) rootView
				.findViewById(R.id.nt_more_toolbar_selections_pager);
		ViewPager viewPager = (ViewPager) rootView
				.findViewById(R.id.nt_more_toolbar_listview_pager);
		// 16dp converted to pixels; at a density of 2.0 this gives a margin of 32px.
		int margin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 16, getResources()
						.getDisplayMetrics());
		viewPager.setPageMargin(margin);
		ToolbarPager toolbarPager = new ToolbarPager(context, pager, viewPager);

		// The clone is a separate list, so the sorting and insertions below leave the model's list
		// unchanged.
		items = (ArrayList) LauncherApp.getInstance().getModel().allAppsList.data.clone();
		Collections.sort(items, LauncherModel.getAppNameComparator());
		// addItem inserts at index 0, so the last call ends up first. The order becomes All apps,
		// Wi-Fi, Data, Torch, Boost and then the apps, which puts each built-in at the same index
		// as its slot.
		addItem(R.drawable.toolbar_boost, R.string.toolbar_boost, tabBoost);
		addItem(R.drawable.toolbar_torch_on, R.string.toolbar_flashlight, tabTorch);
		addItem(R.drawable.toolbar_data_on, R.string.toolbar_data, tabData);
		addItem(R.drawable.toolbar_wifi_on, R.string.toolbar_wifi, tabWifi);
		addItem(R.drawable.toolbar_all_apps, R.string.toolbar_all_apps, tabAllApps);

		tabSelections = new HashMap();
		String selections = LauncherPreferences
				.getNotificationToolbarMore(context);
		// split drops trailing empty strings, so "TAB_WIFI;TAB_DATA;" yields two entries.
		String entries[] = selections.split(";");
		if (entries != null && entries.length > 0) {
			for (int i = 0; i < entries.length; i++) {
				int selectedPosition = 0;
				AppInfo appInfo = null;
				// Built-in entries match on key and apps match on their flattened component name;
				// the first hit wins. With no hit, appInfo stays null and selectedPosition stays 0.
				for (int j = 0; j < items.size(); j++) {
					AppInfo itemInfo = (AppInfo) items.get(j);
					if (itemInfo != null) {
						if (itemInfo.key != null) {
							if (TextUtils.equals(itemInfo.key, entries[i])) {
								selectedPosition = j;
								appInfo = itemInfo;
								break;
							}
						} else if (itemInfo.componentName != null) {
							if (TextUtils.equals(itemInfo.componentName
									.flattenToShortString(), entries[i])) {
								selectedPosition = j;
								appInfo = itemInfo;
								break;
							}
						}
					}
				}
				// The entry's index picks the slot. For example, a first entry of "TAB_WIFI" fills
				// the all-apps slot with the Wi-Fi item at position 1. Entries past the fifth are
				// ignored.
				String tab = tabAllApps;
				int listViewId = R.id.tab_selection_all_app_listview;
				if (i == 0) {
					tab = tabAllApps;
					listViewId = R.id.tab_selection_all_app_listview;
				} else if (i == 1) {
					tab = tabWifi;
					listViewId = R.id.tab_selection_wifi_listview;
				} else if (i == 2) {
					tab = tabData;
					listViewId = R.id.tab_selection_data_listview;
				} else if (i == 3) {
					tab = tabTorch;
					listViewId = R.id.tab_selection_torch_listview;
				} else if (i == 4) {
					tab = tabBoost;
					listViewId = R.id.tab_selection_boost_listview;
				} else if (i > 4) {
					break;
				}
				// An unmatched entry still adds a page, with a null item and position 0, and its
				// string is still stored in tabSelections.
				toolbarPager.addPage(appInfo, listViewId, selectedPosition);
				tabSelections.put(tab, entries[i]);
			}
		}

		Switch enableSwitch = (Switch) rootView
				.findViewById(R.id.nt_more_toolbar_enable_switch);
		// The switch is optional in the layout, but both buttons are assumed to exist.
		if (enableSwitch != null) {
			enableSwitch.setChecked(LauncherPreferences
					.isNotificationToolbarEnabled(context));
			enableSwitch.setOnCheckedChangeListener(new ToggleCheckedListener(this));
		}

		Button doneButton = (Button) rootView.findViewById(R.id.button_done);
		doneButton.setOnClickListener(new SaveClickListener(this));
		Button cancelButton = (Button) rootView.findViewById(R.id.button_cancel);
		cancelButton.setOnClickListener(new CancelClickListener(this));

		if (adapter == null) {
			// One adapter backs all five lists, so the single notifyDataSetChanged in ItemClick
			// refreshes every list.
			adapter = new AppListAdapter(this, items, (byte) 0);
		}
		if (adapter != null) {
			allAppsList = (ListView) rootView
					.findViewById(R.id.tab_selection_all_app_listview);
			if (allAppsList != null) {
				// ItemClick reads this tag back from the tapped row's parent to know which slot to
				// change.
				allAppsList.setTag(tabAllApps);
				allAppsList.setAdapter(adapter);
			}
			wifiList = (ListView) rootView
					.findViewById(R.id.tab_selection_wifi_listview);
			if (wifiList != null) {
				wifiList.setTag(tabWifi);
				wifiList.setAdapter(adapter);
			}
			dataList = (ListView) rootView
					.findViewById(R.id.tab_selection_data_listview);
			if (dataList != null) {
				dataList.setTag(tabData);
				dataList.setAdapter(adapter);
			}
			torchList = (ListView) rootView
					.findViewById(R.id.tab_selection_torch_listview);
			if (torchList != null) {
				torchList.setTag(tabTorch);
				torchList.setAdapter(adapter);
			}
			boostList = (ListView) rootView
					.findViewById(R.id.tab_selection_boost_listview);
			if (boostList != null) {
				boostList.setTag(tabBoost);
				boostList.setAdapter(adapter);
			}
		}
		// Called after all pages are added, so the pager's selection reflects every slot.
		toolbarPager.refreshSelection();
		setContentView(rootView);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Analytics session tracking, paired with onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}

	/**
	 * Built-in entries are recognised by a non-null key, while installed apps are matched by
	 * component name instead.
	 */
	private void addItem(int iconResId, int titleResId, String key) {
		AppInfo info = new AppInfo();
		Drawable icon = context.getResources().getDrawable(iconResId);
		info.icon = IconBitmapUtils.createIcon(icon, context);
		info.title = context.getResources().getString(titleResId);
		info.key = key;
		items.add(0, info);
	}

	/**
	 * Has the signature of a view click handler. The parent's tag gives the slot index from 0 to
	 * 4, and an unknown tag falls back to 0. The row's own tag holds the chosen AppInfo, which
	 * sets the slot's indicator title and icon.
	 */
	public void ItemClick(View view) {
		View parentView = (View) view.getParent();
		String tag = (String) parentView.getTag();
		int index = 0;
		if (TextUtils.equals(tag, tabAllApps))
			index = 0;
		else if (TextUtils.equals(tag, tabWifi))
			index = 1;
		else if (TextUtils.equals(tag, tabData))
			index = 2;
		else if (TextUtils.equals(tag, tabTorch))
			index = 3;
		else if (TextUtils.equals(tag, tabBoost))
			index = 4;

		ViewGroup pager = (ViewGroup) rootView
				.findViewById(R.id.nt_more_toolbar_selections_pager);
		View selection = pager.getChildAt(index);
		AppInfo info = (AppInfo)view.getTag();
		if (selection != null && info != null) {
			TextView title = (TextView) selection
					.findViewById(R.id.indicator_title);
			title.setText(info.title);
			ImageView icon = (ImageView) selection
					.findViewById(R.id.indicator_icon);
			icon.setImageBitmap(info.icon);

			// Stores the same string form that onCreate matches against when the screen next
			// loads.
			String entry = info.key != null ? info.key : info.componentName
					.flattenToShortString();
			tabSelections.put(tag, entry);
		}
		if(adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
	}
	public static void launch(Context context) {
		Intent intent = new Intent(context, NotificationToolbarMoreActivity.class);
		// A new task is required when the context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
