package com.so.launcher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.so.launcher.setting.prefs.LauncherPreferences;
import com.so.launcher.util.IoUtil;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * A folder on the desktop or in the dock (root of R.layout.folder_icon): a preview of the first
 * items over the folder background in @id/folderView, the title below. A tap opens its Folder
 * through Launcher.onClick.
 */
public class FolderIcon extends LinearLayout implements FolderListener {

    /** Items drawn in the preview, two by two. */
    private static final int PREVIEW_ITEMS = 4;

    /**
     * The Folder opened from this icon, bound to the same FolderInfo.
     */
    Folder folder;
    FolderInfo info;
    private ImageView preview;
    private TextView label;

    public FolderIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        preview = (ImageView) findViewById(R.id.folderView);
        label = (TextView) findViewById(R.id.folder_icon_name);
    }

    /**
     * Inflates the icon for the folder and its Folder, bound to the folder's items; taps go to the
     * launcher.
     */
    static FolderIcon fromXml(Launcher launcher, ViewGroup parent, FolderInfo info) {
        // attachToRoot is false: the caller adds the icon to its parent.
        FolderIcon icon = (FolderIcon) LayoutInflater.from(launcher).inflate(R.layout.folder_icon, parent, false);
        icon.info = info;
        // The tag is the FolderInfo, so code holding only the view can reach the folder.
        icon.setTag(info);
        icon.label.setText(info.title);
        icon.setOnClickListener(launcher);
        Folder folder = Folder.inflateFolder(launcher);
        folder.setDragController(launcher.dragController);
        folder.setFolderIcon(icon);
        folder.bind(info);
        icon.folder = folder;
        // As a listener of the info, the icon redraws its preview on every add and remove.
        info.addListener(icon);
        icon.updatePreview();
        return icon;
    }

    /**
     * Draws the preview: the user's custom icon if the folder has one, else the first items
     * scaled into a 2x2 grid over the background the folder-preview setting picks.
     */
    final void updatePreview() {
        Resources res = getResources();
        int size = LauncherApp.getInstance().getDynamicGrid().getDeviceProfile().iconSizePx;
        Bitmap bitmap;
        // A custom icon is shown as it is, without the item preview.
        if (info.hasCustomIcon && info.customIconBitmap != null) {
            bitmap = info.customIconBitmap;
        } else {
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            int style = LauncherPreferences.getFolderPreviewStyle(getContext());
            // Style 99 reads the picked image; if that fails, the built-in background below is
            // used.
            Drawable background = style == 99 ? pickedImage() : null;
            if (background == null) {
                background = res.getDrawable(previewBackground(style));
            }
            background.setBounds(0, 0, size, size);
            background.draw(canvas);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            // Example: a size of 96 gives padding 12 and cell 30, so the cells start at 12 and 54
            // and end 12 pixels from the edge.
            int padding = size / 8;
            int cell = (size - 3 * padding) / 2;
            ArrayList contents = info.contents;
            Rect dst = new Rect();
            IconCache iconCache = LauncherApp.getInstance().getIconCache();
            // At most four items, row by row: indices 0 and 1 on top, 2 and 3 below.
            for (int i = 0; i < Math.min(PREVIEW_ITEMS, contents.size()); i++) {
                // Every previewed item must be an AppShortcutInfo, or the cast throws
                // ClassCastException.
                Bitmap icon = ((AppShortcutInfo) contents.get(i)).getIcon(iconCache);
                // An item without an icon leaves its slot empty; later items keep their own slots.
                if (icon != null) {
                    int left = padding + (i % 2) * (cell + padding);
                    int top = padding + (i / 2) * (cell + padding);
                    dst.set(left, top, left + cell, top + cell);
                    // A null source rect draws the whole icon scaled into dst.
                    canvas.drawBitmap(icon, null, dst, paint);
                }
            }
        }
        preview.setImageDrawable(new BitmapDrawable(res, bitmap));
    }

    /** The image picked for style 99 (its URI stored by LauncherSetting.onActivityResult), or null. */
    private Drawable pickedImage() {
        String uri = LauncherPreferences.getStringPreference(getContext(), LauncherSetting.KEY_FOLDER_BG_IMAGE);
        InputStream in = null;
        try {
            in = getContext().getContentResolver().openInputStream(Uri.parse(uri));
            return Drawable.createFromStream(in, uri);
        } catch (Exception e) {
            return null;
        } finally {
            // The stream is closed on every path, including after a successful decode.
            IoUtil.closeQuietly(in);
        }
    }

    /** Takes the folder settings: the sizes in the folder and the preview's background. */
    final void applySettings() {
        folder.applySettings();
        updatePreview();
    }

    /**
     * Styles 1 to 4 pick a shadow drawable. Any other value, including 99 when its image failed,
     * gets the default.
     */
    private static int previewBackground(int style) {
        switch (style) {
            case 1:
                return R.drawable.folderpreview_shadow_1;
            case 2:
                return R.drawable.folderpreview_shadow_2;
            case 3:
                return R.drawable.folderpreview_shadow_3;
            case 4:
                return R.drawable.folderpreview_shadow_4;
            default:
                return R.drawable.myfolder_bg_holo;
        }
    }

    /**
     * A drop that the open folder did not take: the item goes into the folder (the Folder, as a
     * listener, places it and saves it).
     */
    final void onDrop(DragObject dragObject) {
        // A drawer item becomes a new shortcut. Anything else must already be an AppShortcutInfo,
        // or the cast throws.
        AppShortcutInfo item = dragObject.dragInfo instanceof AppInfo
                ? ((AppInfo) dragObject.dragInfo).makeShortcut() : (AppShortcutInfo) dragObject.dragInfo;
        info.add(item);
    }

    /**
     * The folder is down to its last item: the icon shrinks and fades, then onComplete runs (it
     * puts that item in the folder's place).
     */
    final void performDestroyAnimation(View finalView, Runnable onComplete) {
        // 200 ms; finalView is not used, and onComplete runs as the animation ends.
        animate().scaleX(0.5f).scaleY(0.5f).alpha(0.0f).setDuration(200L).withEndAction(onComplete);
    }

    @Override
    public void addItem(AppShortcutInfo item) {
        // Any change of contents redraws the whole preview.
        updatePreview();
    }

    @Override
    public void removeItem(AppShortcutInfo item) {
        updatePreview();
    }

    /**
     * The folder was renamed.
     */
    @Override
    public void announce(CharSequence text) {
        label.setText(text);
    }

    @Override
    public void refreshFocus() {
    }
}
