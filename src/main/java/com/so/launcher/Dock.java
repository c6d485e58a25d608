package com.so.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The dock (container -101): pages of one-row CellLayouts (one column when the layout is
 * reversed, i.e. the dock stands on the side in landscape). An item's page is its rank, and its
 * screen id encodes page and slot: 1000 + page * 100 + slot, the slot counted from the left, or
 * from the bottom when reversed. The item views of the first four slots get the ids
 * @id/dock_item_0..3 and a DockTouchListener.
 * XML: com.so.launcher.Dock with id @id/dock in the launcher layout (Workspace finds it there);
 * no custom attributes; its context must be the Launcher.
 */
public class Dock extends PagedView {

    /**
     * Container id stored with every dock item.
     */
    static final long CONTAINER_DOCK = -101L;

    /**
     * Screen ids below this carry no page or slot. addInDock then uses page 0 and the x, y cell.
     */
    static final int FIRST_SCREEN_ID = 1000;

    private static final int[] SLOT_IDS = {
            R.id.dock_item_0, R.id.dock_item_1, R.id.dock_item_2, R.id.dock_item_3
    };

    public Dock(Context context) {
        this(context, null);
    }

    public Dock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private static DeviceProfile getProfile() {
        return LauncherApp.getInstance().getDynamicGrid().getDeviceProfile();
    }

    /**
     * True when the dock stands on the side of the screen, so its slots run bottom to top.
     */
    public boolean isLayoutReversed() {
        return getProfile().isLandscape && getProfile().isPhone();
    }

    /**
     * Number of slots on a dock page.
     */
    int getSlotCount() {
        // At least one slot, even when the dock column setting is 0.
        return Math.max(1, getProfile().numHotseatIcons);
    }

    /**
     * The screen id for a cell of the current dock page.
     */
    public long getScreenIdForCell(int x, int y) {
        // Page 2, slot 3 gives 1000 + 200 + 3 = 1203.
        return FIRST_SCREEN_ID + getNextPage() * 100 + getSlot(x, y);
    }

    private int getSlot(int x, int y) {
        // Reversed slots count from the bottom. With 5 cells, y 0 is slot 4.
        return isLayoutReversed() ? (int) getProfile().flippedRowCount - y - 1 : x;
    }

    static int getPageForScreenId(long screenId) {
        // 1203 gives page 2, and any id below 1000 gives page 0.
        return screenId >= FIRST_SCREEN_ID ? (int) ((screenId - FIRST_SCREEN_ID) / 100) : 0;
    }

    /**
     * The dock page, created with the pages before it when missing.
     */
    public CellLayout getPage(int page) {
        // Missing pages are added in order, so asking for page 3 when only page 0 exists creates
        // pages 1 to 3.
        while (getChildCount() <= page) {
            CellLayout layout = new CellLayout(getContext());
            layout.enableRtlInvert();
            layout.setSoundEffectsEnabled(false);
            setupPage(layout);
            addView(layout);
        }
        return (CellLayout) getChildAt(page);
    }

    /**
     * Places an item view of the dock: its page comes from the screen id, its cell from the slot
     * the screen id holds (or from x, y for ids below 1000).
     */
    void addInDock(View child, long screenId, int x, int y, CellLayout.LayoutParams lp) {
        CellLayout layout = getPage(getPageForScreenId(screenId));
        int slot;
        if (screenId >= FIRST_SCREEN_ID) {
            // The slot is the last two digits: 1203 gives 3.
            slot = (int) (screenId % 100);
        } else {
            slot = getSlot(x, y);
        }
        if (isLayoutReversed()) {
            lp.cellX = 0;
            // A slot past the cell count is kept in row 0 instead of a negative row.
            lp.cellY = Math.max(0, (int) getProfile().flippedRowCount - slot - 1);
        } else {
            lp.cellX = slot;
            lp.cellY = 0;
        }
        lp.spanX = 1;
        lp.spanY = 1;
        int childId = child.getId();
        // Only slots 0 to 3 get a fixed id and the touch listener; other views keep their own id.
        if (slot >= 0 && slot < SLOT_IDS.length) {
            childId = SLOT_IDS[slot];
            if (getContext() instanceof Launcher) {
                child.setOnTouchListener(new DockTouchListener((Launcher) getContext()));
            }
        }
        layout.addViewToCellLayout(child, -1, childId, lp, true);
    }

    /**
     * Re-reads the slot count and direction for every page, keeping the item views.
     */
    void refreshPages() {
        for (int i = 0; i < getChildCount(); i++) {
            setupPage((CellLayout) getChildAt(i));
        }
        requestLayout();
    }

    /**
     * The slot count and direction of a page, with the dock margin on the sides of its row.
     */
    private void setupPage(CellLayout layout) {
        int margin = getProfile().dockMarginPx;
        if (isLayoutReversed()) {
            // Reversed pages use one column with a row per slot, with the margin above and below.
            layout.setGridSize(1, getSlotCount());
            layout.setPadding(0, margin, 0, margin);
        } else {
            layout.setGridSize(getSlotCount(), 1);
            layout.setPadding(margin, 0, margin, 0);
        }
    }
}
