package com.so.launcher;

import android.graphics.Bitmap;
import android.view.View;

import com.so.launcher.util.FlipAnimation;

/**
 * Halfway through an offer cell's flip: the cell shows its new offer (icon and title); the
 * recommend tile becomes clickable again.
 */
final class AdItemFlipListener implements FlipAnimation.OnFlipEndListener {

    final Folder folder;
    final View view;

    AdItemFlipListener(Folder folder, View view) {
        this.folder = folder;
        this.view = view;
    }

    @Override
    public void onFlipEnd() {
        if (view instanceof BubbleTextView) {
            BubbleTextView iconView = (BubbleTextView) view;
            AppShortcutInfo item = (AppShortcutInfo) iconView.getTag();
            Bitmap icon = item.getIcon(null);
            iconView.setCompoundDrawables(null,
                    IconBitmapUtils.createIconDrawable(folder.getContext(), icon, 4), null, null);
            iconView.setText(item.title);
            iconView.setTextVisible(true);
        } else {
            view.setClickable(true);
        }
    }
}
