package com.so.launcher;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import com.so.launcher.setting.prefs.LauncherPreferences;

/**
 * Sizes of the desktop, dock, folder and drawer grids and of icons and their labels, for the
 * current screen and the grid settings.
 */
public class DeviceProfile {

    /**
     * Base label size. The theme, desktop, drawer and folder settings each scale it.
     */
    private static final float LABEL_SIZE_SP = 12;

    public float numRows;
    public float numColumns;
    public int numHotseatIcons;
    /**
     * Cells of a dock that stands on the side; it counts them from the bottom.
     */
    public float flippedRowCount;
    public int folderRows;
    public int folderColumns;
    public int folderMaxCountX;
    public int folderCellWidth;
    public int folderCellHeight;
    public int drawerRows;
    public int drawerColumns;
    public int drawerLandscapeRows;
    public int drawerLandscapeColumns;
    public int availableWidthPx;
    public int availableHeightPx;
    public int iconSizePx;
    public int iconTextSizePx;
    /**
     * The label sizes the user chose, in sp: in folders (customTextSizeSp), on the desktop and in the
     * dock, in the drawer.
     */
    public float customTextSizeSp;
    public float desktopTextSizeSp;
    public float drawerTextSizeSp;
    /**
     * Shown icon sizes on the desktop, in the dock, in the drawer and in folders (the icon size
     * settings), and the icons' opacity, 0..255 (the icon background setting).
     */
    public int desktopIconSizePx;
    public int dockIconSizePx;
    public int drawerIconSizePx;
    public int folderIconSizePx;
    public int iconAlpha;
    /**
     * Space on each side of the dock's icons.
     */
    public int dockMarginPx;
    public Typeface typeface;
    public int typefaceStyle = Typeface.NORMAL;
    public boolean isLandscape;
    private final boolean isLargeScreen;
    private final float density;

    public DeviceProfile(Context context) {
        Resources res = context.getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();
        Configuration config = res.getConfiguration();
        density = metrics.density;
        isLandscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Smallest width 600dp or more counts as a large screen. It picks the 64dp icon over 56dp
        // and decides isPhone.
        isLargeScreen = config.smallestScreenWidthDp >= 600;
        availableWidthPx = metrics.widthPixels;
        availableHeightPx = metrics.heightPixels;
        iconSizePx = dp(isLargeScreen ? 64 : 56);
        // sp to px includes the font scale: 12sp at scaledDensity 3 is 36px.
        iconTextSizePx = Math.round(LABEL_SIZE_SP * metrics.scaledDensity);
        readSettings(context);
    }

    /**
     * Takes the grid, dock, label and icon settings.
     */
    void readSettings(Context context) {
        numRows = LauncherPreferences.getDesktopGridRowSize(context);
        numColumns = LauncherPreferences.getDesktopGridColumnSize(context);
        numHotseatIcons = LauncherPreferences.getDockColumns(context);
        // A side dock has one cell per dock icon.
        flippedRowCount = numHotseatIcons;
        // The margin preference is a string of dp. Non-numeric text throws NumberFormatException.
        dockMarginPx = dp(Integer.parseInt(LauncherPreferences.getDockWidthMargin(context)));
        // Label sizes stack as base, then theme scale, then the place's own scale: 12 x 1.0 x 0.85
        // = 10.2sp.
        float labelSize = LABEL_SIZE_SP * LauncherPreferences.getThemeAllTextSize(context);
        desktopTextSizeSp = labelSize * LauncherPreferences.getDesktopTextSize(context);
        drawerTextSizeSp = labelSize * LauncherPreferences.getDrawerTextSize(context);
        customTextSizeSp = labelSize * LauncherPreferences.getFolderTextSize(context);
        // Icon sizes stack the same way: the global scale, then the per-place scale, rounded to
        // px.
        float iconSize = iconSizePx * LauncherPreferences.getIconScale(context);
        desktopIconSizePx = Math.round(iconSize * LauncherPreferences.getDesktopIconScale(context));
        dockIconSizePx = Math.round(iconSize * LauncherPreferences.getDockIconSize(context));
        drawerIconSizePx = Math.round(iconSize * LauncherPreferences.getDrawerIconScale(context));
        folderIconSizePx = Math.round(iconSize * LauncherPreferences.getFolderIconScale(context));
        // Transparency 0 gives 255, fully opaque icons.
        iconAlpha = 255 - LauncherPreferences.getIconBackgroundTransparency(context);
        folderRows = LauncherPreferences.getMaxFolderGridRowSize(context);
        folderColumns = LauncherPreferences.getMaxFolderGridColumnSize(context);
        drawerRows = LauncherPreferences.getDrawerGridRowSize(context);
        drawerColumns = LauncherPreferences.getDrawerGridColumnSize(context);
        drawerLandscapeRows = LauncherPreferences.getDrawerLandscapeGridRowSize(context);
        drawerLandscapeColumns = LauncherPreferences.getDrawerLandscapeGridColumnSize(context);
        // Folder cells depend on folderColumns, so the layout runs only after they are read.
        layoutFolder();
    }

    /**
     * Folder cells hold an icon and two label lines, and a full row of them fits the screen.
     */
    void layoutFolder() {
        // At least one column, so the division below never divides by zero.
        folderMaxCountX = Math.max(1, folderColumns);
        // Example at density 3 with a 1080px short side: (1080 - 96) / 4 columns = 246. That is
        // below the 264px cap, so the cell is 246px.
        folderCellWidth = Math.min(dp(88), (Math.min(availableWidthPx, availableHeightPx) - dp(32)) / folderMaxCountX);
        // Cell height is the width plus two label lines of iconTextSizePx.
        folderCellHeight = folderCellWidth + iconTextSizePx * 2;
    }

    public boolean isPhone() {
        return !isLargeScreen;
    }

    /**
     * Space around the desktop pages: the search bar above, the dock below (orientation 1,
     * portrait) or to the right (0, landscape).
     */
    public Rect getWorkspacePadding(int orientation) {
        // The dock band is one icon plus 16dp.
        int dock = iconSizePx + dp(16);
        int searchBar = dp(48);
        int edge = dp(8);
        if (orientation == 0) {
            return new Rect(edge, searchBar, dock, edge);
        }
        return new Rect(edge, searchBar, edge, dock);
    }

    private int dp(int value) {
        return Math.round(value * density);
    }
}
