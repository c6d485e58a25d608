package com.so.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.so.launcher.dialog.OptionsDialog;
import com.so.launcher.setting.prefs.LauncherPreferences;
import com.so.launcher.util.AppInstallUtil;
import com.so.launcher.widget.OnSpinnerItemSelectedListener;
import com.so.launcher.widget.RulerView;
import com.so.launcher.widget.SimpleSpinner;
import com.so.launcher.widget.SpinnerAdapter;
import com.so.launcher.widget.SpinnerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Container for the tabbed widgets and applications views in AppsCustomize.
 */
public class AppsCustomizeTabHost extends TabHost
	implements TabHost.OnTabChangeListener, InsetsCallback, LauncherTransitionListener,
	OnSpinnerItemSelectedListener {

    static final String APPS_TAB_TAG = "APPS";
    static final String WIDGETS_TAB_TAG = "WIDGETS";

    private final Rect insets = new Rect();

    private final LayoutInflater inflater;

    ViewGroup tabWidget;

    ViewGroup tabContent;
    FrameLayout frame;

    private LinearLayout contentLayout;

    AppsCustomizePagedView pagedView;
    private RulerView ruler;

    Context context;

    private boolean active;
    private boolean animating;
    private boolean pendingRefresh;
    private Runnable layoutUpdater;

    private SimpleSpinner spinner;

    /**
     * The current page is refreshed before focus is requested, so focus lands on up-to-date
     * content.
     */
    static void focusCurrentPage(AppsCustomizeTabHost host) {
	host.pagedView.refreshPage(host.pagedView.getCurrentPage());
	host.pagedView.requestFocus();
    }

    /**
     * Constructor.
     * @param context The application's context.
     * @param attrs The attributes set containing the Workspace's customization values.
     */
    public AppsCustomizeTabHost(Context context, AttributeSet attrs) {
	super(context, attrs);
	this.context = context;
	inflater = LayoutInflater.from(context);
	// Created once and run from onMeasure whenever the tab bar width is changed there.
	this.layoutUpdater = new TabLayoutUpdater(this);
    }

    /**
     * Does nothing when the paged view already shows this mode. The tab change listener is
     * detached while the tab is switched, so onTabChanged does not post a second, delayed switch
     * for the same mode.
     */
    final void setCurrentTab(AppsDisplayMode mode) {
	applyBackground();
	// Setup the tab to be matching the current tab mode
	if (pagedView.getContentType() != mode) {
	    // A locked content type is still switched below; only the changed flag is left alone.
	    if (!pagedView.contentTypeLocked) {
		pagedView.contentTypeChanged = true;
	    }
	    setOnTabChangedListener(null);
	    // The mode's pages with its tab strip and ruler, at once.
	    new DelayedTabSwitch(this, mode, 0).run();
	    setCurrentTabByTag(tagFromTab(mode));
	    setOnTabChangedListener(this);
	}
    }

    final void applyBackground() {
        // Black with the alpha from preferences (0 to 255); for example 128 gives half-transparent
        // black.
        this.setBackgroundColor(Color.argb(LauncherPreferences.getDrawerBgAlpha(context), 0, 0, 0));
    }

    @Override
    public final void onInsetsChanged(Rect rect) {
	// The insets are kept and applied as margins, so the content layout stays clear of the area
	// the rect describes.
	insets.set(rect);
	// Apply the insets to the content layout as margins
	FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
	lp.topMargin = rect.top;
	lp.bottomMargin = rect.bottom;
	lp.leftMargin = rect.left;
	lp.rightMargin = rect.right;
	contentLayout.setLayoutParams(lp);
    }

    @Override
    protected void onFinishInflate() {
	// Setup the tab host
	setup();
	Resources res = getResources();

	SimpleSpinner spinner = (SimpleSpinner) findViewById(R.id.spinner_apps_options);
	final ArrayList<SpinnerItem> items = new ArrayList<SpinnerItem>();
	// These ids must match the cases in onItemSelected; the list order is the order the items are
	// shown in.
	items.add(new SpinnerItem(303, res.getString(R.string.menu_apps_spinner_edit)));
	items.add(new SpinnerItem(305, res.getString(R.string.menu_apps_spinner_sort)));
	items.add(new SpinnerItem(302, res.getString(R.string.menu_apps_spinner_exclude)));
	items.add(new SpinnerItem(301, res.getString(R.string.menu_apps_spinner_group)));
	items.add(new SpinnerItem(304, res.getString(R.string.menu_apps_spinner_more)));
	SpinnerAdapter adapter = new SpinnerAdapter(context, items);
	spinner.setSpinnerAdapter(adapter);
	spinner.setOnSpinnerItemSelectedListener(this);
	this.spinner = spinner;

	ViewGroup mainLayout = (ViewGroup) findViewById(R.id.tabs_container);
	// Looked up by id: the same view as getTabWidget(), which the test host leaves unset here.
	TabWidget tw = (TabWidget) findViewById(android.R.id.tabs);
	AppsCustomizePagedView viewPager = (AppsCustomizePagedView)
		findViewById(R.id.apps_customize_pane_content);

	this.tabWidget = tw;
	this.tabContent = mainLayout;
	this.pagedView = viewPager;
	this.frame = (FrameLayout) findViewById(R.id.tab_content);
	this.contentLayout = (LinearLayout) findViewById(R.id.apps_customize_content);

	// Only the tab widget and the paged view are checked here; any other missing view fails later
	// when it is first used.
	if (tw == null || this.pagedView == null) {
	    throw new Resources.NotFoundException();
	}

	// One factory supplies the content for both tabs.
	AppsTabContentFactory factory = new AppsTabContentFactory(this, viewPager);

	// Initialize the ruler
	this.ruler = (RulerView) findViewById(R.id.ruler);
	this.ruler.setPagedView(this.pagedView);

	// Create the tabs
	String label1 = getContext().getString(R.string.main_side_tag_applications);
	TextView tv1 = (TextView) inflater.inflate(R.layout.apps_customize_tab, tw, false);
	tv1.setText(label1);
	tv1.setContentDescription(label1);
	// Both indicators are created hidden, so the tab bar shows no labels; the tabs still exist so
	// the tag-based switching works.
	tv1.setVisibility(View.GONE);
	addTab(newTabSpec(APPS_TAB_TAG)
		.setIndicator(tv1)
		.setContent(factory));

	String label2 = getContext().getString(R.string.main_side_tag_window);
	TextView tv2 = (TextView) inflater.inflate(R.layout.apps_customize_tab, tw, false);
	tv2.setText(label2);
	tv2.setContentDescription(label2);
	tv2.setVisibility(View.GONE);
	addTab(newTabSpec(WIDGETS_TAB_TAG)
		.setIndicator(tv2)
		.setContent(factory));

	// Attached only after both tabs are added, because adding the first tab selects it, which
	// would otherwise call onTabChanged.
	setOnTabChangedListener(this);

	// Setup the key listener for the last tab view and the button beside the tabs
	TabKeyListener tabKeyListener = new TabKeyListener();
	// The key listener goes only on the last tab view and on the button beside the tabs.
	// tv2 is the last tab view (what tw.getChildTabViewAt(tw.getTabCount() - 1) returns).
	tv2.setOnKeyListener(tabKeyListener);
	findViewById(R.id.market_button).setOnKeyListener(tabKeyListener);

	// The tab content starts fully transparent.
	this.tabContent.setAlpha(0f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	// A width of zero or less (MATCH_PARENT or WRAP_CONTENT) lets the tab bar follow the page
	// width; a fixed width from the layout is left alone.
	boolean wrapContentWidth = (tabWidget.getLayoutParams().width <= 0);

	super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	if (wrapContentWidth) {
	    // Match the width of the tab bar to the content width of the paged view
	    int contentWidth = pagedView.getPageContentWidth();
	    // A content width of 0 means pages are not measured yet, so the bar is left as it is. For
	    // example, a page content width of 960 px sets the bar to 960 px. The second measure pass
	    // below picks up the new width.
	    if (contentWidth > 0 && tabWidget.getLayoutParams().width != contentWidth) {
		tabWidget.getLayoutParams().width = contentWidth;
		layoutUpdater.run();
	    }
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
	// Every touch is taken only while the host is both active and animating.
	if (!active || !animating) {
	    return super.onInterceptTouchEvent(ev);
	}

	// While the animations are playing, prevent clicks on the tabhost
	return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
	if (!active || !animating) {
	    // Outside an animation, touches above the paged view's bottom edge are consumed here;
	    // touches below it get the default handling.
	    return event.getY() < pagedView.getBottom() ?
		    true : super.onTouchEvent(event);
	}

	return super.onTouchEvent(event);
    }

    final void showPage(AppsDisplayMode mode) {
	pagedView.setContentType(mode);
    }

    @Override
    public void onTabChanged(String tabId) {
	final AppsDisplayMode mode = tabFromTag(tabId);

	// The switch is posted, so it runs after this callback returns.
	final int duration = getResources().getInteger(R.integer.config_tabTransitionDuration);
	post(new DelayedTabSwitch(this, mode, duration));
    }

    /**
     * Any unknown tag falls back to Applications; a null tag throws from equals.
     */
    public static AppsDisplayMode tabFromTag(String tag) {
	if (tag.equals(APPS_TAB_TAG)) {
	    return AppsDisplayMode.Applications;
	} else if (tag.equals(WIDGETS_TAB_TAG)) {
	    return AppsDisplayMode.Widgets;
	} else {
	    // Return the default label
	    return AppsDisplayMode.Applications;
	}
    }

    /**
     * Any other mode, including null, maps to the apps tag.
     */
    public static String tagFromTab(AppsDisplayMode mode) {
	if (mode == AppsDisplayMode.Applications) {
	    return APPS_TAB_TAG;
	} else if (mode == AppsDisplayMode.Widgets) {
	    return WIDGETS_TAB_TAG;
	} else {
	    // Return the default label
	    return APPS_TAB_TAG;
	}
    }

    @Override
    public int getDescendantFocusability() {
	// While the host is not visible, its children cannot take focus.
	if (getVisibility() != View.VISIBLE) {
	    return FOCUS_BLOCK_DESCENDANTS;
	}
	return super.getDescendantFocusability();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
	// The spinner popup is closed whenever the host stops being visible; spinner stays null until
	// inflation has finished.
	if (visibility != View.VISIBLE) {
	    if (spinner != null) {
		spinner.dismissPopup();
	    }
	}
	super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * If we are in a transition state, then we will refresh the paged view contents
     * when we complete the next animation, otherwise, we refresh immediately.
     */
    final void refreshPagedView() {
	// While active, the refresh is deferred; onLauncherHidden runs and clears it when the
	// transition ends.
	if (this.active) {
	    this.pendingRefresh = true;
	} else {
	    this.pagedView.refresh();
	}
    }

    // LauncherTransitionListener
    @Override
    public final View getContentLayout() {
	return this.contentLayout;
    }

    @Override
    public final void onLauncherShown(Launcher launcher, boolean animated, boolean animate) {
	// The paged view is prepared before the flags are set that onInterceptTouchEvent and
	// onTouchEvent read.
	pagedView.onTransitionPrepare(launcher, animated, animate);
	active = true;
	animating = animate;
	// Make sure the content is visible
	// Touch events are filtered until the animation is complete if animating
	if (animate) {
	    setChildrenVisibility(View.VISIBLE);
	} else {
	    contentLayout.setVisibility(View.VISIBLE);
	    pagedView.loadAssociatedPages(pagedView.getCurrentPage(), true);
	}
    }

    @Override
    public final void onLauncherHiding(Launcher launcher, boolean animated) {
	// Optimization for loading large layers
	if (animated && isHardwareAccelerated()) {
	    // A hardware layer is built for the hide animation; onLauncherHidden removes it when
	    // animated.
	    setLayerType(View.LAYER_TYPE_HARDWARE, null);
	    buildLayer();
	}

	launcher.dismissWorkspaceCling(null);
    }

    @Override
    public final void onLauncherHidden(Launcher launcher, boolean animated, boolean animate) {
	pagedView.onTransitionEnd(launcher, animated, animate);
	// With active cleared, refreshPagedView refreshes at once again.
	active = false;
	// Refresh the content
	if (pendingRefresh) {
	    pagedView.refresh();
	    pendingRefresh = false;
	}
	if (animated) {
	    setLayerType(View.LAYER_TYPE_NONE, null);
	}
	// Without an animation, the paged view is reset here and the sibling views are hidden right
	// away.
	if (!animate) {
	    pagedView.resetState();
	    pagedView.refreshPage(pagedView.getCurrentPage());
	    // Hide the content
	    setChildrenVisibility(View.INVISIBLE);
	}
    }

    /**
     * Walks the parent's children in index order and stops at this host, so only views drawn
     * beneath it change. Children that are GONE and the search bar are skipped. It requires the
     * context to be a Launcher. It throws when the parent uses a custom drawing order, because
     * index order would then not match z-order.
     */
    private void setChildrenVisibility(int visibility) {
	ViewGroup group = (ViewGroup) getParent();
	if (group != null) {
	    Launcher launcher = (Launcher) getContext();
	    View qsbBar = launcher.getSearchBar();
	    int childCount = group.getChildCount();
	    if (!isChildrenDrawingOrderEnabled()) {
		int i;
		for (i = 0; i < childCount; i++) {
		    View childView = group.getChildAt(i);
		    if (childView == this) {
			return;
		    }
		    if (childView.getVisibility() != View.GONE && childView != qsbBar) {
			childView.setVisibility(visibility);
		    }
		}
	    } else {
		throw new RuntimeException("Failed; can't get z-order of views");
	    }
	}
    }

    public final void showContent() {
	// Does nothing while the host is not visible.
	if (getVisibility() == View.VISIBLE) {
	    contentLayout.setVisibility(VISIBLE);
	    pagedView.loadAssociatedPages(pagedView.getCurrentPage(), true);
	    pagedView.refreshPage(pagedView.getCurrentPage());
	}
    }

    public final void hideContent() {
	// Pages are cleared here; showContent loads them again.
	contentLayout.setVisibility(GONE);
	pagedView.clearPages();
    }

    final boolean isActive() {
	return active;
    }

    /**
     * Set the visibility of the tab content.
     */
    public final void updateTabContent(AppsDisplayMode mode) {
	// Widgets mode always hides the tab content, keeping its room over the search bar free of the
	// widgets; any other mode leaves its visibility unchanged.
	if (mode == AppsDisplayMode.Applications) {
	    if (!LauncherPreferences.isTabContentHidden(context)){
		this.tabContent.setVisibility(View.VISIBLE);
	    } else {
		this.tabContent.setVisibility(View.GONE);
	    }
	} else if (AppsDisplayMode.Widgets == mode) {
	    this.tabContent.setVisibility(View.INVISIBLE);
	}
    }

    /**
     * Progress updates are ignored by this host.
     */
    @Override
    public final void setProgress(float progress) {
    }

    @Override
    public final void onItemSelected(SpinnerItem item) {
	// The ids come from the items built in onFinishInflate; unknown ids are ignored.
	switch (item.id) {
	case 304:
	    // Settings
	    LauncherSetting.startSetting(context);
	    break;
	case 303:
	    // Hide apps
	    if (context instanceof Launcher) {
		if (!AppInstallUtil.isKeyAppInstalled(context, "com.so.launcher.prokey", "com.so.launcher.PREMIUN_KEY")) {
		    AppInstallUtil.showUpgradeDialog(context);
		    break;
		}
		List<ComponentName> names = LauncherPreferences.getHiddenApps(context);
		AppsChooser.start((Launcher) context, names, context.getString(R.string.title_hide_app));
	    }
	    break;
	case 302:
	    // Exclude apps
	    if (context instanceof Launcher) {
		if (!AppInstallUtil.isKeyAppInstalled(context, "com.so.launcher.prokey", "com.so.launcher.PREMIUN_KEY")) {
		    AppInstallUtil.showUpgradeDialog(context);
		    break;
		}
		AppsChooser.startForResult((Launcher) context, new ArrayList<ComponentName>(), context.getString(R.string.title_exclude_app), 34);
	    }
	    break;
	case 305:
	    // Sort order
	    OptionsDialog optionsDialog = new OptionsDialog(context);
	    optionsDialog.initWindow();

	    List<String> options = new ArrayList<String>();
	    options.add(context.getString(R.string.menu_app_order_name));
	    options.add(context.getString(R.string.menu_app_order_time));
	    options.add(context.getString(R.string.menu_app_order_count));
	    options.add(context.getString(R.string.menu_app_order_window));
	    optionsDialog.setItems(options, LauncherPreferences.getDrawerSortMode(context));
	    optionsDialog.listener = new SortOrderListener(this);
	    optionsDialog.show();
	    break;
	case 301:
	    // System application manager
	    String action = (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD)
		    ? "android.settings.MANAGE_ALL_APPLICATIONS_SETTINGS"
			    : "android.settings.MANAGE_APPLICATIONS_SETTINGS";
	    // A failure to start the settings screen is swallowed, so the item then does nothing.
	    try {
		context.startActivity(new Intent(action));
	    } catch (Exception ex) {
	    }
	    break;
	default:
	    break;

	}
    }

    final void updateRulerVisibility() {
	// The ruler shows only when the sort mode is 0 and the ruler preference is on.
	if (LauncherPreferences.getDrawerSortMode(context) == 0
		&& LauncherPreferences.isRulerEnabled(context)) {
	    setRulerVisibility(View.VISIBLE);
	} else {
	    setRulerVisibility(View.GONE);
	}
    }

    final void setRulerVisibility(int visibility) {
	// The ruler is null until onFinishInflate has run.
	if (ruler != null) {
	    ruler.setVisibility(visibility);
	}
    }

    public final RulerView getRuler() {
	return ruler;
    }
}
