/*
 * Shows an open launcher folder: a header with a name editor and a spinner menu, a scrolling
 * CellLayout of app shortcuts and, for game folders, an ad row and an empty hint. bind() takes a
 * FolderInfo, sorts its contents, builds one icon view per item, and sizes and places the panel
 * through setupContentForNumItems, which runs layoutItems and then alignOverIcon. animateOpen and
 * animateClose fade and scale the panel over its FolderIcon. As drag source and drop target, the
 * folder takes a long-pressed item out of the grid and the FolderInfo, schedules reorders while
 * the drag hovers, and then puts the item back or saves the new order. FolderListener callbacks
 * such as addItem and removeItem keep the grid in step with the FolderInfo, and childrenDirty
 * marks the cached child list as stale.
 */
package com.so.launcher;

import com.so.launcher.util.BitmapTarget;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.widget.AutoScrollHelper;
import android.text.InputType;
import android.text.Selection;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.json.JSONException;

import com.batmobi.AdError;
import com.batmobi.BatNativeAd;
import com.batmobi.IAdListener;
import com.charging.model.MobiOfferService;
import com.charging.model.OfferItem;
import com.lib.ch.ChargingVersionService;
import com.so.adtrack.AdStatsManager;
import com.so.ad.AdManager;
import com.so.ad.AdPickItem;
import com.so.ad.BatMobiAdService;
import com.so.ad.GameFolderAdRecommendView;
import com.so.launcher.setting.prefs.LauncherPreferences;
import com.so.launcher.theme.store.config.AppPicksConfigService;
import com.so.launcher.util.AppInstallUtil;
import com.so.launcher.util.BitmapLoader;
import com.so.launcher.util.DesktopLockUtils;
import com.so.launcher.util.FlipAnimation;
import com.so.launcher.util.Slog;
import com.so.launcher.util.StorageUtil;
import com.so.launcher.widget.SimpleSpinner;
import com.so.launcher.widget.SpinnerAdapter;
import com.so.launcher.widget.SpinnerItem;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Acts as the listener for its own views (clicks, long presses, keys, the name editor's focus and
 * editor actions) and for ad-loader callbacks. It is also both drag source and drop target, and a
 * FolderListener of the FolderInfo it shows.
 */
public class Folder extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener,
		View.OnKeyListener, View.OnLongClickListener, TextView.OnEditorActionListener, IAdListener,
		DragSource, DropTarget, FolderListener {
	/**
	 * Both strings are static, so the first Folder built loads them from resources and every later
	 * instance shares them; bind compares the title against defaultFolderName, and saveName puts
	 * folderNameHint back into the editor.
	 */
	private static String defaultFolderName;
	private static String folderNameHint;
	/**
	 * maxCountX and maxCountY bound how far layoutItems may grow the grid, and maxNumItems is the
	 * cap that isFull and acceptDrop enforce.
	 */
	private int maxCountX;
	private int maxCountY;
	private int maxNumItems;
	private ScrollView scrollView;
	protected CellLayout contentLayout;
	FolderEditText nameEditor;	
	private LinearLayout header;
	/**
	 * Measured once in onFinishInflate and then reused both in the height sums and as the exact
	 * height the header is measured at in onMeasure.
	 */
	private int headerHeight;
	/**
	 * Non-null only while a game folder has no items; it is inserted as child 0 of this vertical
	 * layout, and its measured height is added to the content height.
	 */
	private TextView emptyHint;
	
	/**
	 * Created in bind only for game folders with the ad preference on; it is inserted as child 1,
	 * and adLayout inside it holds the ad icons.
	 */
	private LinearLayout adContainer;
	CellLayout adLayout;
	private SimpleSpinner spinner;
	
	protected Launcher launcher;
	protected DragController dragController;
	protected FolderInfo folderInfo;
	FolderIcon folderIcon;
	
	/**
	 * The top compound drawable of the long-pressed icon, kept when its drag starts.
	 */
	private Drawable dragDrawable;

	/**
	 * The item and view being dragged out of this folder; the view is taken off the grid when the
	 * drag starts, and both are cleared when the item goes back, leaves the folder, or the drop
	 * finishes.
	 */
	private AppShortcutInfo draggedInfo;
	private View draggedView;

	private final LayoutInflater inflater;

	/**
	 * The context is cast to Launcher, so this view can only be inflated with a Launcher as its
	 * context; any other context fails the cast.
	 */
	public Folder(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAlwaysDrawnWithCacheEnabled(false);

		this.inflater = LayoutInflater.from(context);
		LauncherApp app = LauncherApp.getInstance();
		DeviceProfile profile = app.getDynamicGrid().getDeviceProfile();

		this.iconCache = app.getIconCache();
		Resources res = getResources();
		
		// With folderMaxCountX of 4, the rounding below gives 50 / 4 = 12 plus 1 for the
		// remainder, so 13 rows; with 5 it gives exactly 10.
		maxCountX = profile.folderMaxCountX;
		// rows needed for 50 items, rounded up
		maxCountY = 50 / maxCountX
				+ (50.0F / maxCountX - 50 / maxCountX > 0.0F ? 1 : 0);
		// The same 50 that maxCountY is sized for, so a full folder fits in the largest grid
		// layoutItems can grow to.
		maxNumItems = 50;
		
		// Used by dismissNameEditor to hide the soft keyboard before the title is saved.
		inputMethodManager = (InputMethodManager) getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		animDuration = res.getInteger(R.integer.config_folderAnimDuration);
		if (defaultFolderName == null) {
			defaultFolderName = res.getString(R.string.folder_name);
		}
		if (folderNameHint == null) {
			folderNameHint = res.getString(R.string.folder_hint_text);
		}
		launcher = (Launcher) context;
		// Lets the folder itself take focus in touch mode, which saveName's requestFocus needs to
		// pull focus off the name editor.
		setFocusableInTouchMode(true);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.scrollView = ((ScrollView) findViewById(R.id.scroll_layout));
		
		this.contentLayout = ((CellLayout) findViewById(R.id.folder_content));
		
		DeviceProfile dp = LauncherApp.getInstance().getDynamicGrid().getDeviceProfile();
		this.contentLayout.setCellDimensions(dp.folderCellWidth, dp.folderCellHeight);
		// The grid starts at 0 by 0 so that the first layoutItems call grows it from nothing to
		// fit the bound item count.
		this.contentLayout.setGridSize(0, 0);
		
		// Turning off motion-event splitting stops two fingers from pressing or dragging two icons
		// of the grid at once.
		this.contentLayout.getAppsGrid().setMotionEventSplittingEnabled(false);
		this.contentLayout.enableRtlInvert();

		this.nameEditor = ((FolderEditText) findViewById(R.id.folder_name));
		this.nameEditor.setFolder(this);
		this.nameEditor.setOnFocusChangeListener(this);
		
		this.header = ((LinearLayout) findViewById(R.id.header_layout));
		// A measure spec of 0 is UNSPECIFIED with size 0, so the header gets its natural height
		// before any layout pass has run.
		this.header.measure(0, 0);
		this.headerHeight = header.getMeasuredHeight();
		this.spinner = ((SimpleSpinner) header.findViewById(R.id.space_spinner));
		this.spinner.setOnClickListener(this);

		this.nameEditor.setCustomSelectionActionModeCallback(this.selectionCallback);
		this.nameEditor.setOnEditorActionListener(this);
		// With select-all on focus, the first keystroke replaces the whole title; the input type
		// drops suggestions and capitalizes words.
		this.nameEditor.setSelectAllOnFocus(true);
		this.nameEditor.setInputType(this.nameEditor.getInputType()
				| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		
		// Drives scrollView while an item is dragged near the edges; onDragOver feeds it synthetic
		// move events and onDragExit turns it off.
		this.autoScrollHelper = new FolderAutoScrollHelper(this.scrollView);
	}

	@Override
	public void onClick(View paramView) {
		Object localObject = paramView.getTag();
		if ((localObject instanceof AdPickItem)) {
			AdPickItem item = (AdPickItem) localObject;
			// An ad tag does nothing when no native ad is loaded or the item carries no ad object.
			if (this.nativeAd != null && item.ad != null) {
				this.nativeAd.clickAd(item.ad);
				this.nativeAd.show(item.ad);
				AdStatsManager.getInstance(launcher).recordStat(item.packageName, 3);
				if(folderInfo.isGameFolder) {
					MobclickAgent.onEvent(launcher, "click_game_boost_click_ads");
				}
			}
		} else if(localObject instanceof AppShortcutInfo){
			this.launcher.onClick(paramView);
		}
		
		if (paramView.getId() == R.id.space_spinner) {
			this.spinner.showPopup(paramView);
		}
	}

	@Override
	public boolean onKey(View v, int paramInt, KeyEvent event) {
		return (event.getAction() != KeyEvent.ACTION_DOWN)
				&& (paramInt == KeyEvent.KEYCODE_BACK);
	}

	@Override
	public boolean onLongClick(View view) {
		if (!launcher.isDraggingEnabled()) {			
			return true;
		}
		
		// Dragging goes ahead only when the desktop lock is off or currently unlocked; otherwise a
		// locked tip is shown.
		if (!LauncherPreferences.isDesktopLockEnabled(getContext())
				|| LauncherPreferences.isDesktopUnlocked(launcher)) {
			Object localObject = view.getTag();
			if ((localObject instanceof AppShortcutInfo)) {
				AppShortcutInfo item = (AppShortcutInfo) localObject;
				if (view.isInTouchMode() == false) {
					return false;
				}

				launcher.dismissFolderCling(null);

				// The workspace drag is started while the view is still in the grid; only
				// afterwards is the view removed below.
				launcher.workspace.onDragStartedWithItem(view);
				launcher.workspace.beginDragShared(view, this);

				this.dragDrawable = ((TextView) view).getCompoundDrawables()[1];
				// draggedInfo is set before folderInfo.remove, because removeItem skips the item
				// equal to draggedInfo and so leaves the grid alone when that removal reaches it.
				this.draggedInfo = item;
				this.dragOrigin[0] = item.cellX;
				this.dragOrigin[1] = item.cellY;

				this.draggedView = view;
				// Removing the view frees its cell for the hover reordering; dragOrigin keeps the
				// cell so onDropCompleted can put the view back if it is dropped inside.
				this.contentLayout.removeView(this.draggedView);
				this.folderInfo.remove(this.draggedInfo);

				// dragging lets markDragReturned record a return and makes onCloseComplete defer
				// collapsing through closeAfterDrag; dragReturned starts false for each new drag.
				this.dragging = true;
				this.dragReturned = false;
			}
		}else{
			// A locked desktop shows the tip and returns false, so the long press is not consumed.
			DesktopLockUtils.showLockedTip(launcher, launcher.lockTipTarget);
			return false;
		}
		return true;
	}

	/**
	 * Set when the name editor gains focus in onFocusChange, and cleared at the end of saveName.
	 */
	private boolean isNameEditing;

	public final boolean isNameEditing() {
		return this.isNameEditing;
	}

	/**
	 * Hides the keyboard first and then saves the title; this is the path the IME Done action
	 * takes.
	 */
	public final void dismissNameEditor() {
		this.inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
		saveName();
	}

	/**
	 * Writes the editor text, which may be empty, as the folder title, tells each listener of the
	 * FolderInfo (this folder among them, whose announce does nothing), saves the folder to the
	 * database and announces the rename for accessibility.
	 */
	public final void saveName() {
		nameEditor.setHint(folderNameHint);
		
		String str = this.nameEditor.getText().toString();
		FolderInfo info = folderInfo;
		info.title = str;
		for(int i=0;i<info.listeners.size();i++){
			((FolderListener) info.listeners.get(i)).announce(str);
		}
		LauncherModel.saveItemInDatabase(this.launcher, this.folderInfo);

		announceForAccessibility(String.format(
				getContext().getString(R.string.folder_renamed), str));
		
		// Moving focus onto the folder takes it off the editor; the selection is then collapsed to
		// the start, and any exception from that is swallowed so the save still completes.
		requestFocus();
		try {
			Selection.setSelection(this.nameEditor.getText(), 0, 0);
		} catch (Exception localException) {
		}
		this.isNameEditing = false;
	}

	@Override
	public boolean onEditorAction(TextView paramTextView, int paramInt,
			KeyEvent paramKeyEvent) {
		// Only the Done action closes the editor; other actions return false and stay with the
		// default handling.
		if (paramInt == EditorInfo.IME_ACTION_DONE) {
			dismissNameEditor();
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	public final void setDragController(DragController dragController) {
		this.dragController = dragController;
	}

	final void setFolderIcon(FolderIcon icon) {
		this.folderIcon = icon;
	}

	@Override
	public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
		return true;
	}

	final FolderInfo getFolderInfo() {
		return folderInfo;
	}

	/**
	 * Orders the list and then writes row-major cells for it. Folders whose id is in the
	 * sorted-folder preference are sorted by app name; the others are sorted by stored position.
	 * contentLayout's column count must already be set, which is why bind sizes the grid first.
	 */
	private void sortItems(ArrayList localArrayList) {
		int size = localArrayList.size();

		boolean autoAlign = LauncherPreferences.getSortedFolderIds(launcher).contains(
				String.valueOf(folderInfo.id));

		if (autoAlign) {
			Collections.sort(localArrayList, LauncherModel.getAppNameComparator());
		} else {
			// maxX collects the largest cellX, so the comparator receives the widest stored column
			// count plus one (cellX up to 3 gives 4).
			int maxX = 0;

			for (int i = 0; i < size; i++) {
				AppShortcutInfo info = (AppShortcutInfo) localArrayList
						.get(i);

				if (info.cellX > maxX) {
					maxX = info.cellX;
				}
			}
			Collections.sort(localArrayList, new FolderItemComparator(this, maxX+1));
		}

		// Index i goes to cell (i % countX, i / countX): with 4 columns, item 5 lands in (1, 1).
		int countXs = this.contentLayout.getCountX();
		for (int i = 0; i < size; i++) {
			int x = i % countXs;
			int y = i / countXs;

			AppShortcutInfo info = (AppShortcutInfo) localArrayList.get(i);

			info.cellX = x;
			info.cellY = y;
		}
	}

	/**
	 * Fills the folder from info. The grid is sized before sorting, because sortItems and
	 * createAndAddShortcut's bounds check both read its dimensions. Items that get no cell are
	 * dropped from both the folder and the database, and the grid is then resized to the count
	 * that was placed.
	 */
	final void bind(FolderInfo info) {
		this.folderInfo = info;
		ArrayList localArrayList = info.contents;
		// Failed items are collected and removed after the loop, because removing them from
		// contents during the loop would shift the indices being walked.
		final ArrayList needToRemove = new ArrayList();
		setupContentForNumItems(localArrayList.size());

		sortItems(localArrayList);
		
		int addCount = 0;
		for (int i = 0; i < localArrayList.size(); i++) {
			AppShortcutInfo item = (AppShortcutInfo) localArrayList
					.get(i);
			if (!createAndAddShortcut(item)) {
				needToRemove.add(item);
			} else {
				addCount++;
			}
		}

		// A second sizing pass for the items actually placed, so the dropped items leave no empty
		// cells.
		setupContentForNumItems(addCount);

		for (AppShortcutInfo item : (ArrayList<AppShortcutInfo>) needToRemove) {
			this.folderInfo.remove(item);
			LauncherModel.deleteItemFromDatabase(this.launcher, item);
		}

		// The grid changed, so the cached child list has to be rebuilt before persistPositions
		// reads it.
		this.childrenDirty = true;
		updateFocusLinks();

		// Registers this folder so the FolderInfo can deliver later changes to the FolderListener
		// methods below.
		this.folderInfo.addListener(this);
		// The default title is shown as empty text so the hint appears in its place.
		if (!defaultFolderName.contentEquals(this.folderInfo.title)) {
			this.nameEditor.setText(this.folderInfo.title);
		} else {
			this.nameEditor.setText("");
		}
		// Writes back the cells that sortItems and createAndAddShortcut assigned, so the next bind
		// finds them already in place.
		persistPositions();
		
		Resources res = getResources();
		final SimpleSpinner spinner = (SimpleSpinner)findViewById(R.id.space_spinner);
		ArrayList items = new ArrayList();
		// Menu ids 0 and 1 are always present, and id 2 is added only for game folders;
		// FolderSpinnerListener handles the selections.
		items.add(new SpinnerItem(0,res.getString(R.string.action_folder_sort_by_name)));
		items.add(new SpinnerItem(1,res.getString(R.string.action_edit_shortcuts)));
		if(folderInfo.isGameFolder) {
			items.add(new SpinnerItem(2, res.getString(R.string.app_picks_title)));
		}
		SpinnerAdapter folderAdapter = new SpinnerAdapter(getContext(),items);
		spinner.setSpinnerAdapter(folderAdapter);
		spinner.setOnSpinnerItemSelectedListener(new FolderSpinnerListener(this));
		
		this.spinner = spinner;
		
		if(folderInfo.isGameFolder) {
			// The ad row is built only for game folders whose ad preference is on.
			if (LauncherPreferences.isChargingVersionEnabled(launcher,"ad_other_afthour_0100")) {
				this.adContainer = (LinearLayout) this.inflater.inflate(R.layout.folder_content, null);
				// Added as child 1 of this vertical layout, with wrap-content size; onMeasure
				// later measures it at getAdHeight.
				this.addView(this.adContainer,1,new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				this.adLayout = (CellLayout) this.adContainer.findViewById(R.id.ad_layout);
				DeviceProfile dp = LauncherApp.getInstance().getDynamicGrid().getDeviceProfile();
				// Ad cells are 40 px taller than folder cells, with maxCountX columns and 2 rows.
				this.adLayout.setCellDimensions(dp.folderCellWidth, dp.folderCellHeight+40);
				this.adLayout.setGridSize(maxCountX, 2);
				
				// One build variant fills the row from saved ad slots; the other uses the native
				// ad that AdManager holds.
				if (ChargingVersionService.isChargingVersion(launcher)){
					loadGameAds();
				}else{
					ArrayList adDatas = new ArrayList();
					this.nativeAd = AdManager.getInstance(launcher).getRecommendAd();
					if (this.nativeAd != null) {
						AdManager.toAppItems(this.nativeAd, adDatas);
					}else {
						// With no ad cached, a load is requested with this folder as listener, so
						// onAdLoadFinish or onAdError fills the row later.
						AdManager.getInstance(launcher).loadRecommendAd(this);
					}
					if(this.nativeAd != null) {
						// Empty ids, the converted ads as offers and no views to reuse;
						// loadFromNet false sets the icons directly instead of flipping them.
						addAdItems("", adDatas, new ArrayList(), false);
					}
				}
			}
			
			// An empty game folder shows the hint as child 0, measured first so the layout height
			// can match it.
			if(getItemCount() <= 0) {
				this.emptyHint = (TextView) this.inflater.inflate(R.layout.folder_empty_hint, null);
				this.emptyHint.measure(0, 0);
				this.addView(this.emptyHint, 0, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,getEmptyHintHeight()));
			}
		}
		
		if(folderInfo.isGameFolder) {
			// The receiver is registered here and then again on each attach, and it is
			// unregistered on detach; registration errors are swallowed.
			this.adReceiver = new GameFolderAdReceiver(this);
			try {
				this.launcher.registerReceiver(this.adReceiver, new IntentFilter("com.kk.launcher.GAME_FOLDER_FB_AD_ACTION"));
			}catch (Exception e) {
			}
		}
	}

	private BroadcastReceiver adReceiver;
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (adReceiver != null) {
			try {
				this.launcher.unregisterReceiver(adReceiver);
			}catch (Exception e) {
			}
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (adReceiver != null) {
			try {
				this.launcher.registerReceiver(adReceiver, new IntentFilter("com.kk.launcher.GAME_FOLDER_FB_AD_ACTION"));
			}catch (Exception e) {
			}
		}
	}

	/**
	 * Inflates the user_folder layout with no parent; its root must be a Folder, or the cast
	 * fails.
	 */
	static Folder inflateFolder(Context context) {
		return (Folder) LayoutInflater.from(context).inflate(
				R.layout.user_folder, null);
	}

	/**
	 * The open animation's pivot mapped onto the folder icon's size, computed in alignOverIcon and
	 * read through the getters.
	 */
	private float pivotXRatio;
	private float pivotYRatio;

	private boolean animatingToIcon;
	private int animDuration;
	/**
	 * Created in animateOpen; animateClose removes it from the view's queue if it is still
	 * pending.
	 */
	Runnable pendingAnimEnd;
	/**
	 * -1 until the first open, and 0 once animateOpen starts; removeItem treats 1 as the state
	 * where relayout must wait, and sets needsRelayout instead.
	 */
	int animationState = -1;

	/**
	 * Animates only when the parent is a DragLayer. The panel starts at 0.8 scale and alpha 0, is
	 * positioned over its icon, and grows to full size and opacity over animDuration.
	 */
	public final void animateOpen() {
		if ((getParent() instanceof DragLayer)) {
			setScaleX(0.8f);
			setScaleY(0.8f);
			setAlpha(0.0F);
			
			this.animationState = 0;
		}
		Slog.d("folder_translucency", "folder_translucency_05");
		if ((getParent() instanceof DragLayer)) {			
			alignOverIcon();
			
			PropertyValuesHolder alphaHoder = PropertyValuesHolder.ofFloat("alpha", 1.0f);
			PropertyValuesHolder scaleXHoder = PropertyValuesHolder.ofFloat("scaleX", 1.0f);
			PropertyValuesHolder scaleYHoder = PropertyValuesHolder.ofFloat("scaleY", 1.0f);
			ObjectAnimator oa = AnimatorFactory.ofPropertyValuesHolder(this,new PropertyValuesHolder[] {
					alphaHoder, scaleXHoder, scaleYHoder });
			Slog.d("folder_translucency", "folder_translucency_05_01____alpha: " + alphaHoder + ", scaleX: " + scaleXHoder + ", scaleY: " + scaleYHoder);
			this.pendingAnimEnd = new FolderOpenRunnable(this);
			oa.addListener(new FolderOpenAnimListener(this));
			oa.setDuration(this.animDuration);
			// A hardware layer keeps the alpha and scale animation from redrawing each child on
			// every frame.
			setLayerType(View.LAYER_TYPE_HARDWARE, null);
			oa.start();
		}
	}

	/**
	 * Sends the text as a window-state-changed event, and only when accessibility is enabled;
	 * otherwise it does nothing.
	 */
	private void announceForAccessibility(String paramString) {
		AccessibilityManager localAccessibilityManager = (AccessibilityManager) getContext()
				.getSystemService(Context.ACCESSIBILITY_SERVICE);
		if (localAccessibilityManager.isEnabled()) {
			AccessibilityEvent localAccessibilityEvent = AccessibilityEvent
					.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
			onInitializeAccessibilityEvent(localAccessibilityEvent);
			localAccessibilityEvent.getText().add(paramString);
			localAccessibilityManager
					.sendAccessibilityEvent(localAccessibilityEvent);
		}
	}

	/**
	 * Fades to alpha 0 and scales to 0.9 over animDuration, but only when the parent is a
	 * DragLayer; FolderCloseAnimListener handles the end of the animation.
	 */
	public final void animateClose() {
		if ((getParent() instanceof DragLayer)) {
			PropertyValuesHolder localPropertyValuesHolder1 = PropertyValuesHolder.ofFloat("alpha", 0.0F);
			PropertyValuesHolder localPropertyValuesHolder2 = PropertyValuesHolder.ofFloat("scaleX", 0.9f);
			PropertyValuesHolder localPropertyValuesHolder3 = PropertyValuesHolder.ofFloat("scaleY", 0.9f);
			ObjectAnimator localObjectAnimator = AnimatorFactory.ofPropertyValuesHolder(this,new PropertyValuesHolder[] {
					localPropertyValuesHolder1, localPropertyValuesHolder2, localPropertyValuesHolder3 });
			localObjectAnimator.addListener(new FolderCloseAnimListener(this));
			localObjectAnimator.setDuration(this.animDuration);
			setLayerType(View.LAYER_TYPE_HARDWARE, null);
			localObjectAnimator.start();
			// Drops an open-animation end task that has not run yet, so it cannot fire after the
			// close has started.
			if (this.pendingAnimEnd != null) {
				removeCallbacks(this.pendingAnimEnd);
				this.pendingAnimEnd = null;
			}
		}
	}

	@Override
	public final boolean acceptDrop(DragObject dragObject) {
		int itemType = ((ItemInfo) dragObject.dragInfo).itemType;

		return (itemType == 0 || itemType == 1)
				&& !isFull();
	}
	
	/**
	 * Asks the grid for a free cell that fits the item's span and writes it into the item only on
	 * success; on failure the item's cell is left unchanged.
	 */
	private boolean findCellFor(AppShortcutInfo info) {
		int[] arrayOfInt = new int[2];

		boolean found = this.contentLayout.findCellForSpan(arrayOfInt, info.spanX,
				info.spanY);
		if (found) {
			info.cellX = arrayOfInt[0];
			info.cellY = arrayOfInt[1];
		}
		return found;
	}

	/**
	 * Builds the icon view for an item and adds it to the grid. When the stored cell is taken or
	 * out of bounds, a free cell is searched for; false means the grid has no room and nothing was
	 * added, which bind treats as a reason to drop the item.
	 */
	private boolean createAndAddShortcut(AppShortcutInfo info) {
		BubbleTextView localBubbleTextView = (BubbleTextView) this.inflater
				.inflate(R.layout.app_icon, this, false);
		
		localBubbleTextView.setCompoundDrawables(null, IconBitmapUtils.createIconDrawable(
				getContext(), info.getIcon(this.iconCache), 4), null, null);
		localBubbleTextView.setText(info.title);
		localBubbleTextView.setTag(info);

		DeviceProfile profile = LauncherApp.getInstance().getDynamicGrid().getDeviceProfile();

		// A custom size of 0 means the profile's pixel text size; any other value applies the
		// custom sp size, the folder text color and the profile typeface.
		if (profile.customTextSizeSp == 0.0F) {
			localBubbleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					profile.iconTextSizePx);
		} else {
			localBubbleTextView.setTextColor(LauncherPreferences.getFolderIconTextColor(launcher));
			localBubbleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					profile.customTextSizeSp);
			if (profile.typeface != null) {
				localBubbleTextView.setTypeface(profile.typeface,
						profile.typefaceStyle);
			}
		}

		localBubbleTextView.setTextVisible(Launcher.showIconLabels);
		localBubbleTextView.applySettings(profile.customTextSizeSp, profile.folderIconSizePx);

		localBubbleTextView.setOnClickListener(this);
		localBubbleTextView.setOnLongClickListener(this);

		// Catches duplicate cells (two items stored in one cell) and positions outside the current
		// grid, for example after a sort or a smaller device grid.
		if ((this.contentLayout.getChildAt(info.cellX, info.cellY) != null)
				|| (info.cellX < 0) || (info.cellY < 0)
				|| (info.cellX >= this.contentLayout.getCountX())
				|| (info.cellY >= this.contentLayout.getCountY())) {
			Log.e("Launcher.Folder", "Folder order not properly persisted during bind");
			if (!findCellFor(info))
				return false;
		}

		CellLayout.LayoutParams localLayoutParams = new CellLayout.LayoutParams(
				info.cellX, info.cellY, info.spanX, info.spanY);
		localBubbleTextView.setOnKeyListener(new FolderKeyListener());
		this.contentLayout.addViewToCellLayout(localBubbleTextView, -1,
				(int) info.id, localLayoutParams, true);
		return true;
	}

	/**
	 * Gives the folder's icons the folder icon and label sizes the settings hold now.
	 */
	final void applySettings() {
		DeviceProfile profile = LauncherApp.getInstance().getDynamicGrid().getDeviceProfile();
		ViewGroup grid = this.contentLayout.getAppsGrid();
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (grid.getChildAt(i) instanceof BubbleTextView) {
				((BubbleTextView) grid.getChildAt(i)).applySettings(profile.customTextSizeSp, profile.folderIconSizePx);
			}
		}
	}

	/**
	 * lastCell is the nearest cell under the drag, and hoverCell is the cell that last scheduled a
	 * reorder; comparing the two keeps the timer from restarting while the pointer stays in one
	 * cell.
	 */
	int[] lastCell = new int[2];
	private int[] hoverCell = new int[2];
	/**
	 * Scrolls scrollView while a drag sits near its edges; it is enabled lazily in onDragOver and
	 * disabled in onDragExit.
	 */
	private AutoScrollHelper autoScrollHelper;

	@Override
	public final void onDragStart(DragObject dragObject) {
		this.hoverCell[0] = -1;
		this.hoverCell[1] = -1;
		this.dropTimer.cancel();
	}

	@Override
	public final void onDragOver(DragObject dragObject) {
		DragView dragView = dragObject.dragView;
		
		int scrollY = this.scrollView.getScrollY();
		int dragX = dragObject.x;
		int dragY = dragObject.y;
		int offsetX = dragObject.xOffset;
		int offsetY = dragObject.yOffset;
		float[] pos = new float[2];
		// The center of the drag view relative to the folder's padding: x 300, offset 40 and
		// region width 80 give 300 - 40 + 40 = 300, and a left padding of 16 makes it 284.
		pos[0] = (dragX - offsetX + dragView.getDragRegion().width() / 2);
		pos[1] = (dragY - offsetY + dragView.getDragRegion().height() / 2);
		pos[0] = (pos[0] - getPaddingLeft());
		pos[1] = (pos[1] - getPaddingTop());

		boolean scrolled = false;
		long elapsedTime = SystemClock.uptimeMillis();
		// A synthetic move event at the raw drag point lets the auto-scroll helper decide whether
		// to scroll; the event is recycled right after use.
		MotionEvent event = MotionEvent.obtain(elapsedTime, elapsedTime,
				MotionEvent.ACTION_MOVE, dragObject.x,
				dragObject.y, 0);
		if (!this.autoScrollHelper.isEnabled()) {
			this.autoScrollHelper.setEnabled(true);
		}
		scrolled = this.autoScrollHelper.onTouch(this, event);
		event.recycle();

		Rect r = new Rect();
		// Drag-out is tested against the grid's hit rect; it fires only once per drag because
		// dragState then holds stateSpring until onDragExit.
		this.contentLayout.getHitRect(r);

		// dragging out of the folder area hands the item back to the workspace
		if ((this.launcher.state != LauncherState.APPS_CUSTOMIZE_SPRING_LOADED)
				&& (this.dragState != this.stateSpring)
				&& ((this.launcher.isFolderDragOutEnabled()))
				&& (this.draggedView != null)
				&& (!r.contains((int) pos[0], (int) pos[1]))) {
			Object o = draggedView.getTag();

			if ((o instanceof AppShortcutInfo)) {
				AppShortcutInfo item = (AppShortcutInfo) o;

				AppInfo appInfo = null;
				// The loop has no break, so when several apps share the component the last match
				// is used; with no match, the drag keeps the shortcut as its info.
				for (AppInfo info : (ArrayList<AppInfo>) this.launcher.getModel().allAppsList.data) {
					if (info.componentName.compareTo(item.intent.getComponent()) == 0) {
						appInfo = info;
					}
				}

				if (appInfo != null) {
					dragObject.dragInfo = appInfo;
				}
			}

			this.folderInfo.add(this.draggedInfo);
			// The item has its view in the folder again, so the workspace's drop removes it like
			// any other item.
			this.draggedInfo = null;
			this.draggedView = null;
			this.launcher.workspace.dragOutOfFolder = true;

			// The folder is closed 150 ms later by FolderSpringCloseRunnable, after the drop
			// target has had a chance to change.
			postDelayed(new FolderSpringCloseRunnable(this), 150);
			this.dragState = this.stateSpring;
			// Counting the drag-out as a scroll makes the code below cancel any pending reorder
			// instead of scheduling a new one.
			scrolled = true;
		}

		if (scrolled) {
			this.reorderTimer.cancel();
		} else {
			// scrollY is added because pos is measured in the visible area while the grid's cells
			// lie in scrolled content.
			this.lastCell = this.contentLayout.findNearestArea((int) pos[0],
					(int) pos[1] + scrollY, 1, 1, this.lastCell);

			// RTL mirrors the column: with 4 columns, cell 0 becomes 4 - 0 - 1 = 3.
			boolean isRtl = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
			if (isRtl) {
				this.lastCell[0] = (this.contentLayout.getCountX()
						- this.lastCell[0] - 1);
			}

			// A new cell restarts the 250 ms reorder timer; staying in the same cell leaves the
			// pending timer running.
			if ((this.lastCell[0] != this.hoverCell[0])
					|| (this.lastCell[1] != this.hoverCell[1])) {
				this.reorderTimer.cancel();
				this.reorderTimer.setListener(this.reorderListener);
				this.reorderTimer.schedule(250L);
				this.hoverCell[0] = this.lastCell[0];
				this.hoverCell[1] = this.lastCell[1];
				this.hoverState = this.stateHover;
			} else {
				this.hoverState = this.stateNone;
			}
		}
	}

	/**
	 * Leaves spring-loaded mode and forgets the dragged item; needsRelayout makes onCloseComplete
	 * re-lay out the grid.
	 */
	public final void resetDragState() {
		this.launcher.exitSpringLoadedDragMode();

		this.draggedInfo = null;
		this.draggedView = null;

		this.droppedInside = false;
		this.needsRelayout = true;
	}

	@Override
	public final void onDragExit(DragObject dragObject) {
		this.autoScrollHelper.setEnabled(false);

		// An unfinished drag that leaves the folder starts an 800 ms timer handled by
		// exitListener.
		if (!dragObject.dragComplete) {
			this.dropTimer.setListener(this.exitListener);
			this.dropTimer.schedule(800L);
		}

		this.reorderTimer.cancel();
		this.hoverState = this.stateNone;
		this.dragState = this.stateNone;
	}

	int slotIndex;
	boolean dragging;
	/**
	 * Set by onCloseComplete when the folder closes during its own drag with one item or fewer
	 * left; onDrop then collapses the folder into its icon.
	 */
	boolean closeAfterDrag;

	/**
	 * Set when a drop elsewhere fails while the exit timer is still pending; onCloseComplete then
	 * skips the collapse and clears the flag.
	 */
	boolean closePending;
	/**
	 * Set through markDragReturned during this folder's drag; it stops onDrop from collapsing the
	 * folder after the item came back.
	 */
	private boolean dragReturned;

	/**
	 * While dropDeferred is set, onDrop only stores a DeferredDropRunnable. endDeferDrops runs the
	 * stored drop, and because deferredDrop stays set, that drop counts as a success only when
	 * forceDrop is true.
	 */
	private boolean dropDeferred;
	private boolean forceDrop;
	Runnable deferredDrop;
	private InputMethodManager inputMethodManager;

	boolean needsRelayout = false;

	@Override
	public final void onDrop(View view, DragObject dragObject,
			boolean isFlingToDelete, boolean completed) {
		if (this.dropDeferred) {
			this.deferredDrop = new DeferredDropRunnable(this,view, dragObject, isFlingToDelete,
					completed);
			return;
		}

		// A stored deferred drop means this call is the delayed one, so success needs forceDrop.
		boolean isDropPending = this.deferredDrop != null;
		boolean success = (completed) && ((!isDropPending) || (this.forceDrop));

		if (success) {
			// Collapses into the icon when onCloseComplete asked for it and the item did not come
			// back to this folder.
			if ((this.closeAfterDrag) && (!this.dragReturned)) {
				animateToIcon();
			}
			// The hint is inflated only when none is shown, and it is removed once the game folder
			// has items again.
			if(folderInfo.isGameFolder && getItemCount() <= 0) {
				// removeItem may have shown the hint already.
				if (this.emptyHint == null) {
					this.emptyHint = (TextView) this.inflater.inflate(R.layout.folder_empty_hint, null);
					this.addView(this.emptyHint,0);
					this.emptyHint.measure(0, 0);
				}
			}else if(folderInfo.isGameFolder && this.emptyHint != null){
				this.removeView(this.emptyHint);
				this.emptyHint = null;
			}
		} else {
			// A failed drop resizes the grid to the current count and passes the drag object to
			// folderIcon.onDrop.
			setupContentForNumItems(getItemCount());
			this.folderIcon.onDrop(dragObject);
		}

		// Dropped on another target while the exit timer is still pending: the timer is cancelled
		// and the drag state is reset here.
		if (view != this) {
			if (this.dropTimer.isPending()) {
				this.dropTimer.cancel();
				// A failed outside drop marks closePending, so onCloseComplete does not collapse
				// the folder into its icon.
				if (!success) this.closePending = true;
				resetDragState();
			}
		} else {
			// Dropping onto this folder takes its id out of the sorted-folder set, so the next
			// bind keeps the manual order instead of sorting by name; remove returns true only
			// when the id was there, and only then is the set written back.
			Set localSet = LauncherPreferences.getSortedFolderIds(this.launcher);
			if ((localSet.contains(String.valueOf(this.folderInfo.id)))
					&& (localSet.remove(String.valueOf(this.folderInfo.id)))) {
				LauncherPreferences.setSortedFolderIds(this.launcher, localSet);
			}
		}

		// Every drag ends with these flags and the dragged references cleared, whether the drop
		// succeeded or not.
		this.closeAfterDrag = false;
		this.dragging = false;
		this.dragReturned = false;

		this.draggedInfo = null;
		this.draggedView = null;

		this.droppedInside = false;
		// Saves the row-major order of the grid's children to the database on every drop.
		saveItemOrder();
	}

	@Override
	public final void onDragEnd() {
	}

	/**
	 * Makes the next onDrop calls wait; endDeferDrops must follow, or the stored drop never runs.
	 */
	public final void beginDeferDrops() {
		this.dropDeferred = true;
	}

	/**
	 * Clears the deferral and records whether the stored drop must count as a success, then runs
	 * that drop if one was stored.
	 */
	public final void endDeferDrops(boolean paramBoolean) {
		this.dropDeferred = false;
		this.forceDrop = paramBoolean;

		if (this.deferredDrop != null)
			this.deferredDrop.run();
	}

	@Override
	public final void onDragPoint(DragObject dragObject, PointF point) {
	}

	/**
	 * Writes each child's current cell to the database under this folder's id, with 0 as screen.
	 */
	private void persistPositions() {
		ArrayList childViews = getChildViews();
		for (int i = 0; i < childViews.size(); i++) {
			View childView = (View) childViews.get(i);
			ItemInfo info = (ItemInfo) childView.getTag();
			LauncherModel.addOrMoveItemInDatabase(this.launcher, info,
					this.folderInfo.id, 0L, info.cellX, info.cellY);
		}
	}

	/**
	 * Collects the tags in the row-major order getChildViews returns and moves them into this
	 * folder as one batch.
	 */
	final void saveItemOrder() {
		ArrayList childViews = getChildViews();
		ArrayList items = new ArrayList();
		
		for (int i = 0; i < childViews.size(); i++) {
			View childView = (View) childViews.get(i);
			ItemInfo info = (ItemInfo) childView.getTag();

			items.add(info);
		}
		LauncherModel.moveItemsToContainer(this.launcher,items, this.folderInfo.id);
	}

	/**
	 * Has an effect only during this folder's own drag; outside a drag the call is ignored.
	 */
	public final void markDragReturned() {
		if (this.dragging)
			this.dragReturned = true;
	}

	@Override
	public final boolean isDropEnabled() {
		return true;
	}

	/**
	 * Recomputes the grid for count items and moves every child into the first free cells. Children
	 * are read before the grid is resized or cleared, because getChildViews walks the grid at its
	 * current size.
	 */
	private void layoutItems(int count) {
		// The list is taken while the grid still has its old size; it is the shared cached list,
		// which is not refilled until after the views are re-added.
		ArrayList children = getChildViews();

		int columns = this.contentLayout.getCountX(), rows = this.contentLayout.getCountY();
		boolean requiredExpansion = true;
		
		// grow or shrink the grid one step at a time until it no longer changes
		while (requiredExpansion) {
			int oldColumns = columns;
			int oldRows = rows;
			// Example for 5 items starting at 0x0 with maxCountX 4: 1x1, 2x1, 2x2, then 3x2 holds
			// 6 ≥ 5 and neither shrink test passes, so the grid ends at 3 columns by 2 rows.
			boolean isFull = columns * rows >= count;

			if (!isFull) {
				// Columns grow first while there are no more columns than rows, or once the rows
				// are at their limit; otherwise rows grow. rows is forced to at least 1 so columns
				// × rows can leave zero.
				if (((columns <= rows) || (rows == this.maxCountY))
						&& (columns < this.maxCountX)) {
					columns++;
				} else {
					if (rows < this.maxCountY) {
						rows++;
					}
				}
				if (rows == 0) {
					rows++;
				}
			} else if (((rows - 1) * columns >= count) && (rows >= columns)) {
				// Shrinks a fitting grid: for 2 items from 3x2, the columns drop to 2 (2x2), then
				// the rows drop to 1, leaving 2x1.
				rows = Math.max(0, rows - 1);
			} else if ((columns - 1) * rows >= count) {
				columns = Math.max(0, columns - 1);
			}

			requiredExpansion = (columns != oldColumns)
					|| (rows != oldRows);
		}

		// Game folders keep maxCountX columns and round the rows up: 5 items with 4 columns give
		// (5 + 3) / 4 = 2 rows, and 0 items give 0 rows.
		if (folderInfo.isGameFolder) {
			this.contentLayout.setGridSize(maxCountX, (count+maxCountX-1)/maxCountX);
		} else {
			this.contentLayout.setGridSize(columns, rows);
		}
			
		
		int[] loc = new int[2];

		if (children == null) {
			children = getChildViews();
		}
		// Every view is removed and re-added into the first vacant cell in list order, so gaps
		// left by removed items close up.
		this.contentLayout.removeAllViews();

		for (int k = 0; k < children.size(); k++) {
			View localView = (View) children.get(k);

			this.contentLayout.getVacantCell(loc);

			CellLayout.LayoutParams lp = (CellLayout.LayoutParams) localView
					.getLayoutParams();
			lp.cellX = loc[0];
			lp.cellY = loc[1];

			ItemInfo info = (ItemInfo) localView.getTag();

			// Only items whose cell actually changed are written to the database.
			if ((info.cellX != loc[0]) || (info.cellY != loc[1])) {
				info.cellX = loc[0];
				info.cellY = loc[1];
				LauncherModel.moveItemInDatabase(this.launcher, info,
						this.folderInfo.id, 0L, info.cellX, info.cellY);
			}
			this.contentLayout.addViewToCellLayout(localView, -1, (int) info.id, lp, true);
		}

		this.childrenDirty = true;
	}

	/**
	 * Counts the views in the grid, so an item being dragged out is not counted while its view is
	 * off the grid.
	 */
	public final boolean isFull() {
		return getItemCount() >= this.maxNumItems;
	}

	/**
	 * Positions the panel centered over its folder icon, clamped to the grid of the workspace's
	 * next page, and sets the pivot so that scaling appears to come from the icon. Without any
	 * workspace pages the layout params are left unchanged.
	 */
	private void alignOverIcon() {
		if (this.launcher.workspace == null
				|| this.launcher.workspace.getChildCount() <= 0) {
			return;
		}

		DragLayer.LayoutParams lp = (DragLayer.LayoutParams) getLayoutParams();

		DragLayer dragLayer = (DragLayer) this.launcher.findViewById(R.id.drag_layer);

		int minWidth = getPaddingLeft() + getPaddingRight()
				+ this.contentLayout.getDesiredWidth();
		int maxWidth = minWidth;
		int minHeight = this.computeContentHeight();
		int maxHeight = minHeight;
		// folderBounds is filled with the icon's rect in drag-layer coordinates, and the returned
		// scale is applied to its width and height to find the center.
		float scale = dragLayer.getDescendantRectRelativeToSelf(this.folderIcon,
				this.folderBounds);

		DeviceProfile profile = LauncherApp.getInstance().getDynamicGrid().getDeviceProfile();

		int centerX = (int) (this.folderBounds.left + scale
				* this.folderBounds.width() / 2.0F);
		int centerY = (int) (this.folderBounds.top + scale
				* this.folderBounds.height() / 2.0F);

		// Example: icon center x 650 with a 400 px panel gives left 450; in a grid at 0 with width
		// 720, the clamp makes x = min(max(0, 450), 320) = 320.
		int left = centerX - maxWidth / 2;
		int top = centerY - maxHeight / 2;
		int currentPage = this.launcher.workspace.getNextPage();

		// The grid rect is read between setFinalScrollForPageChange and
		// resetFinalScrollForPageChange for the page returned by getNextPage.
		this.launcher.workspace.setFinalScrollForPageChange(currentPage);
		AppsGridLayout mainGridLayout = ((CellLayout) this.launcher.workspace
				.getChildAt(currentPage)).getAppsGrid();
		Rect grid = new Rect();
		dragLayer.getDescendantRectRelativeToSelf(mainGridLayout, grid);
		this.launcher.workspace.resetFinalScrollForPageChange(currentPage);

		int x = Math.min(Math.max(grid.left, left), grid.left + grid.width()
				- maxWidth);
		int y = Math.min(Math.max(grid.top, top), grid.top + grid.height() - maxHeight);

		// On phones where the width left over is less than one icon, the panel is centered in the
		// available width instead of clamped; a panel wider than the grid is centered on it.
		if (profile.isPhone() && profile.availableWidthPx - maxWidth < profile.iconSizePx) {
			x = (profile.availableWidthPx - maxWidth) / 2;
		} else if (maxWidth >= grid.width()) {
			x = grid.left + (grid.width() - maxWidth) / 2;
		}

		if (maxHeight >= grid.height()) {
			y = grid.top + (grid.height() - maxHeight) / 2;
		}

		// The pivot moves by as much as the clamp moved the panel: in the example above, pivotX =
		// 200 + (450 - 320) = 330, which keeps it under the icon center.
		int pivotX = maxWidth / 2 + (left - x);
		int pivotY = maxHeight / 2 + (top - y);

		setPivotX(pivotX);
		setPivotY(pivotY);
		// The pivot fraction times the icon's measured size, truncated: 330 / 400 of a 100 px icon
		// gives 82.
		this.pivotXRatio = ((int) (pivotX * 1.0F / maxWidth * this.folderIcon.getMeasuredWidth()));
		this.pivotYRatio = ((int) (this.folderIcon.getMeasuredHeight()
				* (pivotY * 1.0F / maxHeight)));

		lp.width = minWidth;
		lp.height = minHeight;
		lp.x = x;
		lp.y = y;
	}

	final float getPivotXRatio() {
		return this.pivotXRatio;
	}

	final float getPivotYRatio() {
		return this.pivotYRatio;
	}

	/**
	 * Lays out the grid for count items and then aligns the panel; a DragLayer params object is
	 * created first when none exists, because alignOverIcon casts the params and writes x, y,
	 * width and height into them.
	 */
	private void setupContentForNumItems(int count) {
		layoutItems(count);
		
		DragLayer.LayoutParams lp = (DragLayer.LayoutParams) getLayoutParams();
		if (lp == null) {
			lp = new DragLayer.LayoutParams(0, 0);
			lp.customPosition = true; 
			setLayoutParams(lp);
		}
		alignOverIcon();
	}

	/**
	 * The grid height is capped at the grid's maximum content height; anything taller scrolls
	 * inside scrollView.
	 */
	private int getGridHeight() {
		DeviceProfile profile = LauncherApp.getInstance().getDynamicGrid().getDeviceProfile();
		profile.getWorkspacePadding(profile.isLandscape ? 0 : 1);
		return Math.min(this.contentLayout.getMaxContentHeight(), this.contentLayout.getDesiredHeight());
	}
	
	/**
	 * 0 without an ad row; otherwise the smaller of the ad grid's max and desired heights, plus
	 * the name editor's measured height.
	 */
	private int getAdHeight() {
		int temp = 0;
		if (this.adLayout != null) {
			DeviceProfile profile = LauncherApp.getInstance().getDynamicGrid().getDeviceProfile();
			profile.getWorkspacePadding(profile.isLandscape ? 0 : 1);
			temp = Math.min(this.adLayout.getMaxContentHeight() + this.nameEditor.getMeasuredHeight(), this.adLayout.getDesiredHeight()+ this.nameEditor.getMeasuredHeight()); 
		}
		return temp;
	}
	
	private int getEmptyHintHeight() {
		return this.emptyHint != null ? this.emptyHint.getMeasuredHeight() : 0;
	}
	
	/**
	 * The panel height is the sum of padding, visible grid, header, ad row and empty hint;
	 * alignOverIcon and onMeasure both use it.
	 */
	private int computeContentHeight() {
		return getPaddingTop() + getPaddingBottom() + getGridHeight()
				+ this.headerHeight + getAdHeight() + getEmptyHintHeight();
	}
	
	/**
	 * The scroll view gets exactly the getGridHeight() height, so content taller than that scrolls.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = getPaddingLeft() + getPaddingRight()
				+ this.contentLayout.getDesiredWidth();
		int maxHeight = computeContentHeight();

		int scrollViewWidth = View.MeasureSpec.makeMeasureSpec(
				this.contentLayout.getDesiredWidth(), View.MeasureSpec.EXACTLY);
		int scrollViewHeight = View.MeasureSpec.makeMeasureSpec(
				getGridHeight(), View.MeasureSpec.EXACTLY);
		// The content gets its full desired size, so it can be taller than the scroll view that
		// shows it.
		this.contentLayout.setFixedSize(this.contentLayout.getDesiredWidth(), this.contentLayout
				.getDesiredHeight());

		this.scrollView.measure(scrollViewWidth, scrollViewHeight);

		// The header is measured at exactly the height it had in onFinishInflate and at the grid's
		// width.
		scrollViewHeight = View.MeasureSpec.makeMeasureSpec(this.headerHeight,
				View.MeasureSpec.EXACTLY);
		this.header.measure(scrollViewWidth, scrollViewHeight);

		// The ad container is measured only when an ad row exists, at the width of the grid and
		// exactly getAdHeight.
		if(this.adLayout != null && adContainer != null) {
			this.adLayout.setFixedSize(this.adLayout.getDesiredWidth(), this.adLayout.getDesiredHeight());
			this.adContainer.measure(scrollViewWidth, View.MeasureSpec.makeMeasureSpec(getAdHeight(), View.MeasureSpec.EXACTLY));
		}
		// The parent's measure specs are not consulted; the size always comes from the grid,
		// header, ad and hint sums.
		setMeasuredDimension(maxWidth, maxHeight);
	}

	public final int getItemCount() {
		return this.contentLayout.getAppsGrid().getChildCount();
	}

	private View getItemAt(int index) {
		return this.contentLayout.getAppsGrid().getChildAt(index);
	}

	/**
	 * Hands the first item's view to folderIcon for the destroy animation, with
	 * FolderReplaceRunnable as its follow-up. With no items, nothing animates, but animatingToIcon
	 * is still set.
	 */
	final void animateToIcon() {
		final FolderReplaceRunnable local1 = new FolderReplaceRunnable(this);
		View localView = getItemAt(0);

		if (localView != null) {
			this.folderIcon.performDestroyAnimation(localView, local1);
		}
		this.animatingToIcon = true;
	}

	final boolean isAnimatingToIcon() {
		return this.animatingToIcon;
	}

	/**
	 * Points every focus direction of the name editor at the last item; an empty grid leaves the
	 * links unchanged.
	 */
	private void updateFocusLinks() {
		View lastItem = getItemAt(getItemCount() - 1);

		if (lastItem != null) {
			this.nameEditor.setNextFocusDownId(lastItem.getId());
			this.nameEditor.setNextFocusRightId(lastItem.getId());
			this.nameEditor.setNextFocusLeftId(lastItem.getId());
			this.nameEditor.setNextFocusUpId(lastItem.getId());
		}
	}

	@Override
	public final void onDropCompleted(DragObject dragObject) {
		AppShortcutInfo item = null;
		
		if (dragObject.dragInfo instanceof AppInfo) {
			item = ((AppInfo) dragObject.dragInfo).makeShortcut();
			item.spanX = (item.spanY = 1);
		} else {
			item = (AppShortcutInfo) dragObject.dragInfo;
		}

		// Matches by identity: only the exact object taken in onLongClick counts as returning.
		if (item == this.draggedInfo) {
			AppShortcutInfo info = (AppShortcutInfo) this.draggedView.getTag();

			CellLayout.LayoutParams lp = (CellLayout.LayoutParams) this.draggedView.getLayoutParams();
			
			info.cellX = (lp.cellX = this.dragOrigin[0]);
			info.cellY = (lp.cellY = this.dragOrigin[1]);

			this.contentLayout.addViewToCellLayout(this.draggedView, -1, (int) item.id, lp, true);

			// A drag view that never drew cannot be animated, so the item is simply shown and the
			// drag view's cleanup is not deferred.
			if (dragObject.dragView.hasDrawn()) {
				this.launcher
						.getDragLayer()
						.animateViewIntoPosition(dragObject.dragView, this.draggedView, null);
			} else {
				dragObject.deferDragViewCleanupPostAnimation = false;
				this.draggedView.setVisibility(View.VISIBLE);
			}

			this.childrenDirty = true;
			layoutItems(getItemCount());
			this.droppedInside = true;
		}

		// Adding to the FolderInfo is what notifies this folder's addItem as a listener; for a
		// returned item addItem stops at droppedInside.
		this.folderInfo.add(item);
	}

	/**
	 * Hides or shows an item's view by its info; an item with no view in the grid is ignored.
	 */
	public final void hideItemView(AppShortcutInfo info) {
		View v = findViewFor(info);

		if (v != null)
			v.setVisibility(View.INVISIBLE);
	}

	public final void showItemView(AppShortcutInfo info) {
		View v = findViewFor(info);

		if (v != null)
			v.setVisibility(View.VISIBLE);
	}
	
	@Override
	public final void addItem(AppShortcutInfo info) {
		this.childrenDirty = true;

		if (this.droppedInside) {
			return;
		}

		if (!findCellFor(info)) {
			// Example: 6 items filling 3x2; layoutItems for 7 grows the rows to 3, giving 3x3, so
			// the retry finds a cell.
			setupContentForNumItems(getItemCount() + 1);
			findCellFor(info);
		}

		createAndAddShortcut(info);
		LauncherModel.moveItemInDatabase(this.launcher, info,
				this.folderInfo.id, 0L, info.cellX, info.cellY);
		
		if (this.folderInfo.isGameFolder && this.emptyHint != null) {
			this.removeView(this.emptyHint);
			this.emptyHint = null;
		}
	}

	@Override
	public final void removeItem(AppShortcutInfo info) {
		this.childrenDirty = true;

		// The dragged item's view already left the grid in onLongClick, so its removal from the
		// FolderInfo changes nothing here.
		if (info != this.draggedInfo) {
			View v = findViewFor(info);
			this.contentLayout.removeView(v);

			// While animationState is 1 the relayout waits for onCloseComplete through
			// needsRelayout.
			if (this.animationState == 1) {
				this.needsRelayout = true;
			} else {
				setupContentForNumItems(getItemCount());
			}

			// A regular folder left with one item or fewer collapses back into an icon; game
			// folders stay open even when empty.
			if ((getItemCount() <= 1) && !folderInfo.isGameFolder) {
				animateToIcon();
			}
			
			// An emptied game folder gets a new hint at child 0; in any other case an existing
			// hint is removed.
			if (this.folderInfo.isGameFolder && getItemCount() <= 0) {
				this.emptyHint = (TextView) this.inflater.inflate(R.layout.folder_empty_hint, null);
				this.addView(this.emptyHint,0);
				this.emptyHint.measure(0, 0);
			}else if(this.emptyHint != null) {
				this.removeView(this.emptyHint);
				this.emptyHint = null;
			}
		}
	}

	/**
	 * Scans the cells row by row and matches tags by identity; it returns null for an item whose
	 * view is not in the grid, such as one being dragged.
	 */
	private View findViewFor(AppShortcutInfo item) {
		for (int j = 0; j < contentLayout.getCountY(); j++) {
			for (int i = 0; i < contentLayout.getCountX(); i++) {
				View v = contentLayout.getChildAt(i, j);

				if ((v != null) && (v.getTag() == item)) {
					return v;
				}
			}
		}
		return null;
	}

	@Override
	public final void refreshFocus() {
		updateFocusLinks();
	}

	@Override
	public final void announce(CharSequence text) {
	}

	/**
	 * getChildViews returns this same list object each time, so a caller must finish using it
	 * before childrenDirty is set and the list is refilled.
	 */
	private final ArrayList childViews = new ArrayList();
	/**
	 * Set whenever the grid's views change; getChildViews rebuilds its list only while this flag
	 * is set.
	 */
	boolean childrenDirty = false;

	private final IconCache iconCache;

	/**
	 * Rebuilds the list in row-major cell order when dirty, otherwise returns the cached list;
	 * that order is what saveItemOrder and layoutItems follow.
	 */
	public final ArrayList getChildViews() {
		if (this.childrenDirty) {
			this.childViews.clear();

			for (int j = 0; j < this.contentLayout.getCountY(); j++) {
				for (int i = 0; i < this.contentLayout.getCountX(); i++) {
					View v = this.contentLayout.getChildAt(i, j);
					if (v != null)
						this.childViews.add(v);
				}
			}
			childrenDirty = false;
		}
		return this.childViews;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if ((v == this.nameEditor) && (hasFocus)) {
			this.nameEditor.setHint("");
			this.isNameEditing = true;
		}
	}

	@Override
	public final void getDropBounds(Rect outRect) {
		getHitRect(outRect);
	}

	/**
	 * hoverState records whether the last onDragOver scheduled a reorder; dragState holds
	 * stateSpring from a drag-out until onDragExit, which stops a second drag-out.
	 */
	private int stateNone = 0;
	private int stateHover = 1;
	private int stateSpring = 2;
	private int hoverState = stateNone;
	private int dragState = stateNone;
	/**
	 * Filled by alignOverIcon with the folder icon's rect in drag-layer coordinates.
	 */
	private Rect folderBounds = new Rect();

	/**
	 * The dialog cannot be cancelled by back or by an outside touch, so only its button, handled
	 * by NoticeDialogListener, closes it.
	 */
	void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.launcher, R.style.AlertDialog);
		builder.setTitle(R.string.folder_notice_title).setMessage(R.string.folder_notice_message);
		builder.setNegativeButton(R.string.folder_notice_ok, new NoticeDialogListener(this));
		AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Focuses the item in cell (0, 0), if there is one.
	 */
	void focusFirstItem() {
		View firstChild = this.contentLayout.getChildAt(0, 0);
		if (firstChild != null) {
			firstChild.requestFocus();
		}
	}

	/**
	 * Finishes the close: removes the panel from its DragLayer, stops receiving drops, gives focus
	 * back to the folder icon and runs any relayout that was put off.
	 */
	void onCloseComplete() {
		DragLayer parent = (DragLayer) getParent();
		if (parent != null) {
			parent.removeView(this);
		}
		this.dragController.removeDropTarget(this);
		clearFocus();
		this.folderIcon.requestFocus();
		if (this.needsRelayout) {
			setupContentForNumItems(getItemCount());
			this.needsRelayout = false;
		}
		// A regular folder with one item or fewer collapses now when idle; during a drag,
		// closeAfterDrag defers the collapse to onDrop, and after a failed outside drop
		// (closePending) it does not collapse.
		if (getItemCount() <= 1 && !this.folderInfo.isGameFolder) {
			if (!this.dragging && !this.closePending) {
				animateToIcon();
			} else if (this.dragging) {
				this.closeAfterDrag = true;
			}
		}
		this.closePending = false;
	}

	// shifts the items between the empty cell and the target cell one step towards the empty cell
	void realTimeReorder(int[] empty, int[] target) {
		// Each moved item starts 30 ms, then 27, 24.3 and so on later than the one before, so the
		// shift ripples along the row.
		int delay = 0;
		float delayAmount = 30.0F;
		// The forward case runs when the target comes after the empty cell in row-major order.
		// Example with 4 columns, empty (1, 0) and target (3, 0): the view at (2, 0) moves to (1,
		// 0) at delay 0, then the view at (3, 0) moves to (2, 0) at delay 30.
		if (target[1] > empty[1] || (target[1] == empty[1] && target[0] > empty[0])) {
			for (int y = empty[0] >= this.contentLayout.getCountX() - 1 ? empty[1] + 1 : empty[1]; y <= target[1]; y++) {
				int startX = y == empty[1] ? empty[0] + 1 : 0;
				int endX = y < target[1] ? this.contentLayout.getCountX() - 1 : target[0];
				for (int x = startX; x <= endX; x++) {
					View v = this.contentLayout.getChildAt(x, y);
					// The empty cell advances only when a child actually animated, for example not
					// when the cell is vacant; the caller's empty array ends up holding the final
					// empty cell.
					if (this.contentLayout.animateChildToPosition(v, empty[0], empty[1], 230, delay, true, true)) {
						empty[0] = x;
						empty[1] = y;
						delay = (int) (delay + delayAmount);
						delayAmount = (float) (delayAmount * 0.9);
					}
				}
			}
		} else {
			// The backward case walks right to left: with 4 columns, empty (0, 1) and target (2,
			// 0), the scan starts on row 0 at column 3, moving (3, 0) to (0, 1) and then (2, 0) to
			// (3, 0).
			for (int y = empty[0] == 0 ? empty[1] - 1 : empty[1]; y >= target[1]; y--) {
				int startX = y == empty[1] ? empty[0] - 1 : this.contentLayout.getCountX() - 1;
				int endX = y > target[1] ? 0 : target[0];
				for (int x = startX; x >= endX; x--) {
					View v = this.contentLayout.getChildAt(x, y);
					if (this.contentLayout.animateChildToPosition(v, empty[0], empty[1], 230, delay, true, true)) {
						empty[0] = x;
						empty[1] = y;
						delay = (int) (delay + delayAmount);
						delayAmount = (float) (delayAmount * 0.9);
					}
				}
			}
		}
	}

	/**
	 * Reads the eight numbered ad slots from preferences and always returns eight entries, marking
	 * any slot without a valid record as empty.
	 */
	public static ArrayList loadGameAdConfigs(Context context) {
		ArrayList list = new ArrayList();
		for (int i = 0; i < 8; i++) {
			String adInfo = LauncherPreferences.getStringPreference(context, "kk_ad_game_" + (i + 1));
			AdInfo item = new AdInfo();
			// A record is valid only when it splits into exactly six parts; because String.split
			// drops trailing empty strings, an empty last field also fails this check.
			if (adInfo == null || "".equals(adInfo) || adInfo.split(";;").length != 6) {
				item.isEmpty = true;
			}else {
				String[] info = adInfo.split(";;");
				item.packageName = info[0];
				item.downloadUrl = info[1];
				item.lowerTitle = info[2];
				item.description = info[3];
				item.title = info[4];
				item.saveTime = info[5];
			}
			list.add(item);
		}
		return list;
	}
	
	/**
	 * Read and flipped by onFolderItemsLoadFinish and addAdItems before the ad views are updated.
	 */
	boolean adToggle = true;

	private GameFolderAdRecommendView adRecommendView;
	
	/**
	 * Refreshes the ad row from a fresh offer list. It picks random offers whose package is not in
	 * lastAdIds, reuses the given views first and inflates new ones after, saves each choice to
	 * its numbered slot, and then flips every view with a FlipAnimation.
	 */
	public final void onFolderItemsLoadFinish(Context context, String lastAdIds, ArrayList loadedItems, List adRecommendInfoList) {
		// When adToggle was true on entry, it flips to false, and the recommend view is inflated
		// into adLayout once and reused after that; either way adToggle ends true, so the offer
		// block below runs.
		adToggle = !adToggle;
		if(!adToggle) {
			if (this.adRecommendView == null) {
				this.adRecommendView = (GameFolderAdRecommendView)LayoutInflater.from(launcher).inflate(R.layout.game_folder_ad_recommend_view, null);
				this.adLayout.addView(this.adRecommendView);
			}
			adToggle = true;
		}else {
			adToggle = true;
		}
		
		if(adToggle) {
			if (this.adRecommendView != null) {
				this.adRecommendView.setClickable(false);
			}
			
			// Runs only with more than eight offers. The number to place is the offers minus the
			// loaded views, capped at 8: 12 offers and 3 views give 8, and 10 offers and 5 views
			// give 5.
			if (adRecommendInfoList.size() > 8) {
				int limit = Math.min(adRecommendInfoList.size() - loadedItems.size(), 8);
				int childIndex = 0;
				int viewCount = 0;
				Random random = new Random();
				while (viewCount < limit && !adRecommendInfoList.isEmpty()) {
					int index = random.nextInt(adRecommendInfoList.size());
					OfferItem offer = (OfferItem) adRecommendInfoList.get(index);
					String packageName = offer.packageName;
					// lastAdIds is a ";;"-joined list matched by substring. An offer already shown
					// is dropped from the list and does not count toward limit; fewer fresh offers
					// than limit end the loop once the list is empty.
					if (lastAdIds.contains(packageName)) {
						adRecommendInfoList.remove(index);
					}else {
						// The chosen package is appended to lastAdIds, so later picks in this pass
						// skip it.
						StringBuilder adIds = new StringBuilder(lastAdIds).append(packageName + ";;");
						lastAdIds = new String(adIds);
						
						BubbleTextView folderItemView = null;
						AppShortcutInfo item = null;
						Bitmap bitmap;
						// Existing views are reused in order before new ones are inflated; a
						// reused view keeps its tag and only its title, icon, package and slot
						// key change.
						if (childIndex < loadedItems.size() && loadedItems.get(childIndex) instanceof BubbleTextView) {
							folderItemView = (BubbleTextView) loadedItems.get(childIndex);
							AppShortcutInfo tag = (AppShortcutInfo) folderItemView.getTag();
							
							tag.title = offer.title;
							
							bitmap = BitmapLoader.decodeFile(BatMobiAdService.getIconPath(offer.packageName));
							tag.setIcon(bitmap);
							tag.packageName = offer.packageName;
							// The intent names the slot key, so opening the ad reads the record
							// stored under that slot.
							tag.intent = AppInstallUtil.createAdIntent(launcher.getPackageName(), "kk_ad_game_" + (childIndex + 1));
							
							// Six fields joined with ";;": package, url, lowercased title,
							// description, title and save time; this is the six-part format that
							// loadGameAdConfigs and loadGameAds read back.
							String adPrefsInfo = offer.packageName+";;"+offer.url+";;"+offer.title.trim().toLowerCase()+";;"+offer.description+";;"+offer.title+";;"+System.currentTimeMillis();
							LauncherPreferences.saveStringPreference(context,"kk_ad_game_" + (childIndex+1),adPrefsInfo);
							
							adRecommendInfoList.remove(index);
							item = null;
						}else {
							item = new AppShortcutInfo();
							item.title = offer.title;
							
							bitmap = BitmapLoader.decodeFile(BatMobiAdService.getIconPath(offer.packageName));
							item.setIcon(bitmap);
							
							folderItemView = (BubbleTextView) inflater.inflate(R.layout.app_icon, this, false);
							folderItemView.setSingleLine(false);
							folderItemView.setMaxLines(2);
							
							item.intent = AppInstallUtil.createAdIntent(launcher.getPackageName(), "kk_ad_game_" + (childIndex + 1));
							item.packageName = offer.packageName;
							folderItemView.setText(item.title);
							
							item.cellX = childIndex % adLayout.getCountX();
							item.cellY = childIndex / adLayout.getCountX();
							
							CellLayout.LayoutParams lp = new CellLayout.LayoutParams(item.cellX , item.cellY, item.spanX , item.spanY);
							folderItemView.setTextColor(LauncherPreferences.getFolderIconTextColor(launcher));
							
							adLayout.addViewToCellLayout(folderItemView, -1, -1, lp, true);
							// id -1 marks the ad item as having no database row.
							item.id = -1L;
							folderItemView.setTag(item);
							folderItemView.setOnClickListener(this);
							// New ad views hide their label text.
							folderItemView.setTextVisible(false);
							
							loadedItems.add(folderItemView);
							
							String adPrefsInfo = offer.packageName+";;"+offer.url+";;"+offer.title.trim().toLowerCase()+";;"+offer.description+";;"+offer.title+";;"+System.currentTimeMillis();
							LauncherPreferences.saveStringPreference(context,"kk_ad_game_" + (childIndex + 1),adPrefsInfo);
						}
						
						// Icons with no file on disk are fetched by AdIconLoadTask; for a reused
						// view the item passed is null.
						if (bitmap == null) {
							new AdIconLoadTask(this,folderItemView,item,true).execute(new OfferItem[]{offer});
						}
						
						childIndex++;
						viewCount++;
					}
				}
			}
		}
		
		// The recommend view is added to the list so it flips along with the ad icons.
		if (this.adRecommendView != null) {
			loadedItems.add(this.adRecommendView);
		}
		for (int i = 0; i < loadedItems.size(); i++) {
			View view = (View) loadedItems.get(i);
			// A view not laid out yet has width and height 0, so the center of adLayout is used as
			// the pivot instead.
			float pivotX = view.getWidth() != 0 ? view.getWidth() / 2.0f : adLayout.getWidth() / 2.0f;
			float pivotY = view.getHeight() != 0 ? view.getHeight() / 2.0f : adLayout.getHeight() / 2.0f;
			FlipAnimation anim = new FlipAnimation(pivotX, pivotY);
			anim.setFillAfter(true);
			anim.setOnFlipEndListener(new AdPickFlipListener(this, view));
			view.clearAnimation();
			view.startAnimation(anim);
		}
	}

	/**
	 * Rebuilds the ad row from the saved slots. A slot is kept only when its record has six parts
	 * and its icon file exists, and the kept slots are laid out in order with no gaps.
	 */
	public final void loadGameAds() {
		if (this.adLayout != null) {
			// All current ad views are removed first, so repeated calls do not stack icons.
			this.adLayout.removeAllViews();
			
			ArrayList adInfos = new ArrayList();
			// The slot key of each shown ad, so a tap opens the slot the ad was read from.
			ArrayList adKeys = new ArrayList();
			BubbleTextView folderItemView = null;
			AdInfo adInfo = null;
			for (int i = 0; i < 8; i++) {
				String key = "kk_ad_game_" + (i + 1);
				// Each slot key is read with getStringPreference and split on ";;" before the
				// six-part check.
				String[] info = LauncherPreferences.getStringPreference(launcher, key).split(";;");
				if (info.length == 6) {
					AdInfo adPackageName = new AdInfo();
					adPackageName.packageName = info[0];
					adPackageName.downloadUrl = info[1];
					adPackageName.lowerTitle = info[2];
					adPackageName.description = info[3];
					adPackageName.title = info[4];
					// Slots whose icon is not on disk are skipped, so every view built below has a
					// decodable file.
					if (StorageUtil.fileExists(BatMobiAdService.getIconPath(adPackageName.packageName))) {
						adInfos.add(adPackageName);
						adKeys.add(key);
					}
				}
			}
			
			for (int j = 0; j < adInfos.size(); j++) {
				adInfo = (AdInfo) adInfos.get(j);
				AppShortcutInfo item = new AppShortcutInfo();
				item.title = adInfo.title;
				
				Bitmap tmp = BitmapLoader.decodeFile(BatMobiAdService.getIconPath(adInfo.packageName));
				
				item.setIcon(tmp);
								
				folderItemView = (BubbleTextView) this.inflater.inflate(R.layout.app_icon, this, false);
				item.intent = AppInstallUtil.createAdIntent(launcher.getPackageName(), (String) adKeys.get(j));
				folderItemView.setCompoundDrawables(null, IconBitmapUtils.createIconDrawable(getContext(), tmp, 4),null, null);
				folderItemView.setSingleLine(false);
				folderItemView.setMaxLines(2);
				folderItemView.setText(item.title);
		
				// Cells run row-major by shown index: with 4 columns, the fifth kept slot goes to
				// (0, 1).
				item.cellX = j % contentLayout.getCountX();
				item.cellY = j / contentLayout.getCountX();
				CellLayout.LayoutParams lp = new CellLayout.LayoutParams(item.cellX , item.cellY, item.spanX , item.spanY);
				folderItemView.setTextColor(LauncherPreferences.getFolderIconTextColor(launcher));
				adLayout.addViewToCellLayout(folderItemView,-1,-1,lp, true);
				item.id = -1L;
				folderItemView.setTag(item);								
				folderItemView.setOnClickListener(this);
			}
		}
	}

	/**
	 * Refreshes the game folder's ad row after new offers or ads arrived: from the offer list in
	 * the build variant that saves offers, else from the loaded native ad.
	 */
	public final void updateContents() {
		if (this.adLayout == null) {
			return;
		}
		if (ChargingVersionService.isChargingVersion(launcher)) {
			ArrayList views = new ArrayList();
			StringBuilder lastAdIds = new StringBuilder();
			// Only icon views are collected, together with their package names joined by ";;", so
			// the next pick avoids ads that are already shown.
			for (int i = 0; i < adLayout.getAppsGrid().getChildCount(); i++) {
				View childView = adLayout.getAppsGrid().getChildAt(i);
				if (childView instanceof BubbleTextView) {
					views.add(childView);
					lastAdIds.append(((AppShortcutInfo) childView.getTag()).packageName + ";;");
				}
			}
			// A JSON error while reading the offers is swallowed, and the row keeps its current
			// ads.
			try {
				onFolderItemsLoadFinish(launcher, lastAdIds.toString(), views, MobiOfferService.getOffers(launcher));
			} catch (JSONException e) {
			}
		} else {
			// The other variant rebuilds the row from the native ad, the same way a fresh load
			// does.
			onAdLoadFinish(null);
		}
	}

	/**
	 * Places up to eight random offers into the ad row. offers already listed in lastAdIds are
	 * skipped, views in adItems are reused in order before new ones are inflated, and at the end
	 * the views either flip (loadFromNet) or get their icons set directly.
	 */
	private void addAdItems(String lastAdIds, ArrayList loadedItems, ArrayList adItems, boolean loadFromNet) {
		// adToggle is set true before the check, so this call never inflates the recommend view,
		// and the offer block always runs when the ad layout exists.
		adToggle = !adToggle;
		adToggle = true;
		if (this.adLayout != null) {
			if(!adToggle) {
				if (this.adRecommendView == null) {
					this.adRecommendView = (GameFolderAdRecommendView)LayoutInflater.from(launcher).inflate(R.layout.game_folder_ad_recommend_view, null);
					this.adLayout.addView(this.adRecommendView);
				}
				adToggle = true;
			}else {
				adToggle = true;
			}

			if (adToggle) {
				if (this.adRecommendView != null) {
					this.adRecommendView.setClickable(false);
				}

				int index = 0;

				// At most eight picks and never more than the offers given: with 3 offers, at most
				// 3 are placed.
				int totalCount = Math.min(loadedItems.size(), 8);
				Random random = new Random();
				while(totalCount > 0) {
					OfferItem item = null;
					// An empty offer list yields no item, which ends the loop even when totalCount
					// has not reached 0.
					if(loadedItems.size() > 0)item = (OfferItem) loadedItems.get(random.nextInt(loadedItems.size()));
					if(item == null) break;
					String packageName = item.packageName;
					// A package already shown is removed from the list without using up a pick.
					if(lastAdIds.contains(packageName)) {
						loadedItems.remove(item);
					}else {
						StringBuilder adIds = new StringBuilder(lastAdIds).append(packageName + ";;");
						lastAdIds = new String(adIds);

						AdPickItem adItem = null;
						BubbleTextView folderItemView = null;
						if (index < adItems.size()) {
							folderItemView = (BubbleTextView) adItems.get(index);

							adItem = (AdPickItem) folderItemView.getTag();
							adItem.title = item.title;
							// Offers of type 1 carry a native ad that is bound to the view, with
							// the icon loaded by URL into a BitmapTarget; other offers decode a
							// local icon file, start an AdIconLoadTask when it is missing, and
							// keep the offer URL as the track link.
							if(item.type != 1) {
								Bitmap bitmap = BitmapLoader.decodeFile(AppPicksConfigService.getIconPath(item.packageName));
								if(bitmap == null) new AdIconLoadTask(this,folderItemView,adItem,true).execute(new OfferItem[]{item});
								adItem.setIcon(bitmap);
								adItem.trackLink = item.url;
							}else {
								adItem.ad = item.nativeAd;
								adItem.bindView(folderItemView);
								com.squareup.picasso.Picasso.with(launcher).load(item.iconUrl).into(new BitmapTarget(adItem));
							}
							adItem.packageName = item.packageName;
							loadedItems.remove(item);
						}else {
							adItem = new AdPickItem();
							adItem.title = item.title;
							adItem.container = -200L;

							folderItemView = (BubbleTextView) inflater.inflate(R.layout.app_icon, this, false);
							folderItemView.setSingleLine(false);
							folderItemView.setMaxLines(2);

							// The new view's slot key uses index + 1, the same numbering as the
							// saved slots.
							adItem.intent = AppInstallUtil.createAdIntent(launcher.getPackageName(), "kk_ad_game_" + (index + 1));
							adItem.packageName = item.packageName;
							if(item.type == 1) {
								adItem.ad = item.nativeAd;
								adItem.bindView(folderItemView);
								com.squareup.picasso.Picasso.with(launcher).load(item.iconUrl).into(new BitmapTarget(adItem));
							}else {
								Bitmap bitmap = BitmapLoader.decodeFile(AppPicksConfigService.getIconPath(item.packageName));
								if(bitmap == null) new AdIconLoadTask(this,folderItemView,adItem,false).execute(new OfferItem[]{item});
								adItem.setIcon(bitmap);
								adItem.trackLink = item.url;
							}
							loadedItems.remove(item);

							folderItemView.setText(adItem.title);
							// Cells are row-major across the ad grid's columns.
							adItem.cellX = index % adLayout.getCountX();
							adItem.cellY = index / adLayout.getCountX();

							CellLayout.LayoutParams lp = new CellLayout.LayoutParams(adItem.cellX , adItem.cellY, adItem.spanX , adItem.spanY);
							folderItemView.setTextColor(LauncherPreferences.getFolderIconTextColor(launcher));
							adLayout.addViewToCellLayout(folderItemView, -1, -1, lp, true);
							adItem.id = -1L;
							folderItemView.setTag(adItem);
							folderItemView.setOnClickListener(this);				
							folderItemView.setTextVisible(false);

							adItems.add(folderItemView);
						}
						index++;
						totalCount--;
					}
				}
			}

			if (this.adRecommendView != null) {
				adItems.add(this.adRecommendView);
			}

			// A network refresh flips every view, while a local fill just redraws each icon view
			// from its item's icon.
			if(loadFromNet) {			
				for (int i = 0; i < adItems.size(); i++) {
					View view = (View) adItems.get(i);
					float pivotX = view.getWidth() / 2.0f;
					float pivotY = view.getHeight() / 2.0f;
					FlipAnimation anim = new FlipAnimation(pivotX, pivotY);
					anim.setFillAfter(true);
					anim.setOnFlipEndListener(new AdPickFlipListener(this, view));
					view.clearAnimation();
					view.startAnimation(anim);
				}
			}else {
				for (int i = 0; i < adItems.size(); i++) {
					View view = (View) adItems.get(i);
					if(view instanceof BubbleTextView) {
						AppShortcutInfo item = (AppShortcutInfo) view.getTag();

						Bitmap b = null;
						// An exception while reading the icon is swallowed, and the view gets
						// whatever drawable createIconDrawable makes from the null bitmap.
						try {
							b = item.getIcon(null);
						}catch (Exception e) {
						}
						((BubbleTextView) view).setCompoundDrawables(null, IconBitmapUtils.createIconDrawable(getContext(), b, 4),null, null);	
					}
				}
			}
		}
	}
	
	/**
	 * The cell of the item when its drag began, set in onLongClick and used by onDropCompleted to
	 * put the view back.
	 */
	int[] dragOrigin = new int[2];
	/**
	 * Set by onDropCompleted for an item that returned to this folder; addItem checks it to avoid
	 * a duplicate view, and onDrop and resetDragState clear it.
	 */
	boolean droppedInside;
	/**
	 * The recommend ad from AdManager, set in bind and onAdLoadFinish; onClick reports clicks and
	 * impressions on it.
	 */
	BatNativeAd nativeAd;
	
	/**
	 * The action-mode callback for text selection in the name editor.
	 */
	private ActionMode.Callback selectionCallback = new FolderNameSelectionCallback(this);
	AlarmListener reorderListener = new FolderReorderListener(this);
	AlarmListener exitListener = new FolderExitListener(this);
	/**
	 * reorderTimer fires reorderListener 250 ms after the hovered cell changes; dropTimer fires
	 * exitListener 800 ms after an unfinished drag leaves the folder.
	 */
	private DelayedRunner reorderTimer = new DelayedRunner();
	private DelayedRunner dropTimer = new DelayedRunner();
	
	/*BatMobi Start*/
	
	@Override
	public void onAdClicked() {
	}

	@Override
	public void onAdClosed() {
	}

	@Override
	public void onAdError(AdError error) {
		if (adLayout != null) {
			post(new AdErrorRunnable(this));
		}
	}

	@Override
	public void onAdLoadFinish(Object info) {
		if(folderInfo.isGameFolder) {
			// Game folders fetch the latest recommend ad; the row is filled only when a native ad
			// and an ad layout both exist.
			this.nativeAd = AdManager.getInstance(launcher).getRecommendAd();
		}
		if (nativeAd != null && adLayout != null) {
			ArrayList adViews = new ArrayList();
			StringBuilder lastAdIds = new StringBuilder();

			for (int i = 0; i < adLayout.getAppsGrid().getChildCount(); i++) {
				View childView = adLayout.getAppsGrid().getChildAt(i);
				adViews.add(childView);
				if ((childView instanceof BubbleTextView)) {
					lastAdIds.append(((AppShortcutInfo) childView.getTag()).packageName + ";;");
				}
			}
			
			// Only game folders turn the native ad into offers; other folders pass an empty list,
			// so no ads are placed.
			ArrayList offerList = new ArrayList();
			if(folderInfo.isGameFolder) {
				AdManager.toAppItems(nativeAd, offerList);
			}
			
			// loadFromNet false, so the icons are drawn directly without flip animations.
			addAdItems(new String(lastAdIds), offerList,adViews, false);
		}
	}

	@Override
	public void onAdShowed() {
	}
	
	/*BatMobi END*/
}
