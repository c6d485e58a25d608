/*
 * Shows a paged grid of apps for the user to select. The intent supplies a title, the preselected
 * components, a selection type and a folder id, and the grid receives a name-sorted copy of all
 * apps only for type 1. The page count comes from the app count and the grid size, and the OK and
 * Cancel buttons get their listeners. Analytics sessions follow onResume and onPause.
 */
package com.so.launcher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.FloatMath;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;

public class AppsSelectActivity extends Activity {

    SimpleAllAppsView appsView;
    private Button okButton;
    private Button cancelButton;

    int selectionType = 1;
    long folderId = -1L;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	int columns = 4;
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_apps_select);
	appsView = (SimpleAllAppsView) findViewById(R.id.all_apps_view);

	Intent intent = getIntent();
	setTitle(intent.getStringExtra("title"));
	ArrayList<ComponentName> componentNames = intent
		.getParcelableArrayListExtra("apps");
	this.selectionType = intent.getIntExtra("appSelType", 1);
	this.folderId = intent.getLongExtra("appDrawerFolderId", -1L);
	if (componentNames != null) {
	    for (int i = 0; i < componentNames.size(); i++) {
		ComponentName name = componentNames.get(i);
		appsView.selectedApps.add(name);
	    }
	}

	// Other selection types list no apps.
	ArrayList apps = new ArrayList();
	switch (selectionType) {
	case 1:
	    // The list is cloned, so sorting by name does not reorder the model's own list.
	    apps = (ArrayList) appsView.model.allAppsList.data.clone();
	    Collections.sort(apps, LauncherModel.getAppNameComparator());
	    break;
	default:
	    break;
	}
	appsView.apps = apps;

	// Fewer rows in landscape; a larger grid when the bool resource is set
	int rows = appsView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 3 : 4;
	if (appsView.getResources().getBoolean(R.bool.is_large_screen)) {
	    columns = 7;
	    rows = 5;
	}
	// Pages hold rows times columns apps, rounded up: 30 apps on a 4x4 portrait grid give
	// ceil(30/16) = 2 pages, and 0 apps give 0 pages.
	appsView.pageCount = (int) FloatMath.ceil((float) appsView.apps.size() / (rows * columns));
	int padding = appsView.getResources().getDimensionPixelSize(R.dimen.apps_select_padding);
	appsView.setPadding(padding, padding, padding, padding);
	appsView.setPageSpacing(padding);
	// Posted, so the page sync runs only after onCreate has returned.
	appsView.post(new SyncPagesRunnable(appsView));

	okButton = (Button) findViewById(R.id.set_button);
	okButton.setOnClickListener(new OkClickListener(this));
	cancelButton = (Button) findViewById(R.id.cancel_button);
	cancelButton.setOnClickListener(new CancelClickListener(this));
    }

    @Override
    protected void onResume() {
	super.onResume();
	MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
	super.onPause();
	MobclickAgent.onPause(this);
    }
}
