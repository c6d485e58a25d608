package com.so.launcher;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * The popup menu's icon editor (action 105): a dialog showing the item's icon with its label to
 * edit; OK stores the new label and shows it on the item's view.
 */
final class IconEditor {

    private final Launcher launcher;
    private final View itemView;

    IconEditor(Launcher launcher, View itemView) {
        this.launcher = launcher;
        this.itemView = itemView;
    }

    void editIcon(ItemInfo item) {
        Bitmap icon = item instanceof AppShortcutInfo
                ? ((AppShortcutInfo) item).getIcon(launcher.iconCache) : null;
        show(item, icon);
    }

    /** A folder: background is its icon as drawn on the desktop. */
    void editFolderIcon(ItemInfo item, Bitmap background) {
        show(item, background);
    }

    private void show(final ItemInfo item, Bitmap icon) {
        LinearLayout content = new LinearLayout(launcher);
        content.setOrientation(LinearLayout.VERTICAL);
        if (icon != null) {
            ImageView image = new ImageView(launcher);
            image.setImageBitmap(icon);
            content.addView(image);
        }
        final EditText label = new EditText(launcher);
        label.setSingleLine(true);
        label.setText(item.title);
        content.addView(label);
        new AlertDialog.Builder(launcher)
                .setTitle(R.string.edit_icon_title)
                .setView(content)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rename(item, label.getText().toString());
                    }
                })
                .show();
    }

    void rename(ItemInfo item, String title) {
        item.title = title;
        if (item instanceof FolderInfo) {
            FolderInfo folder = (FolderInfo) item;
            for (int i = 0; i < folder.listeners.size(); i++) {
                ((FolderListener) folder.listeners.get(i)).announce(title);
            }
        } else if (itemView instanceof BubbleTextView) {
            ((BubbleTextView) itemView).setText(title);
        }
        LauncherModel.saveItemInDatabase(launcher, item);
    }
}
