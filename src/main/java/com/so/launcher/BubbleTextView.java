package com.so.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * An app or shortcut icon (root of R.layout.app_icon): the icon is the top compound drawable, the
 * label the text, the item the tag.
 */
public class BubbleTextView extends TextView {

    private int textColor;
    private boolean textHidden;

    public BubbleTextView(Context context) {
        this(context, null);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keeps the color from XML so setTextVisible can restore it.
        textColor = getCurrentTextColor();
    }

    /**
     * Shows the item: its icon (from the cache when the item has none yet; a null cache uses the
     * item's own icon only), its title, and the item as tag.
     */
    public final void applyShortcut(AppShortcutInfo info, IconCache iconCache) {
        Bitmap icon = info.getIcon(iconCache);
        // A null icon removes the top drawable.
        setCompoundDrawables(null, icon != null ? IconBitmapUtils.createIconDrawable(getContext(), icon, 4) : null,
                null, null);
        setText(info.title);
        setTag(info);
        applySettings();
    }

    /**
     * Takes the label and icon size of a desktop or dock icon and the icons' opacity from the settings.
     */
    public final void applySettings() {
        DeviceProfile profile = LauncherApp.getInstance().getDynamicGrid().getDeviceProfile();
        // Dock icons use the dock size. Every other icon, including an untagged one, uses the
        // desktop size.
        boolean inDock = getTag() instanceof AppShortcutInfo && ((AppShortcutInfo) getTag()).container == Dock.CONTAINER_DOCK;
        applySettings(profile.desktopTextSizeSp, inDock ? profile.dockIconSizePx : profile.desktopIconSizePx);
    }

    /**
     * Takes the label size (in sp) and icon size of the icon's place, and the icons' opacity.
     */
    public final void applySettings(float textSizeSp, int iconSizePx) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        // Index 1 is the top compound drawable.
        Drawable icon = getCompoundDrawables()[1];
        if (icon != null) {
            // mutate keeps the opacity change from reaching other drawables that share this one's
            // state.
            icon.mutate().setAlpha(LauncherApp.getInstance().getDynamicGrid().getDeviceProfile().iconAlpha);
            // setCompoundDrawables uses the bounds as given, so they must be set here.
            icon.setBounds(0, 0, iconSizePx, iconSizePx);
            setCompoundDrawables(null, icon, null, null);
        }
    }

    @Override
    public void setTextColor(int color) {
        // While the label is hidden, the new color is kept and shown once it is visible again.
        textColor = color;
        super.setTextColor(textHidden ? Color.TRANSPARENT : color);
    }

    /**
     * Hides or shows the label; the view keeps its size either way.
     */
    public final void setTextVisible(boolean visible) {
        // Acts only when the state changes, so repeated calls leave the stored color alone.
        if (textHidden == visible) {
            textHidden = !visible;
            super.setTextColor(visible ? textColor : Color.TRANSPARENT);
        }
    }
}
