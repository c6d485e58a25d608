package com.so.launcher;

import android.graphics.Bitmap;
import android.view.View;

import com.so.ad.AdPickItem;
import com.so.launcher.util.FlipAnimation;

/**
 * Halfway through an ad or offer cell's flip: the cell shows its new item (icon and title), an ad
 * also takes the icon the image loader delivers later; the recommend tile becomes clickable again.
 */
final class AdPickFlipListener implements FlipAnimation.OnFlipEndListener {

    final Folder folder;
    final View view;

    AdPickFlipListener(Folder folder, View view) {
        this.folder = folder;
        this.view = view;
    }

    @Override
    public void onFlipEnd() {
        if (view instanceof BubbleTextView) {
            BubbleTextView iconView = (BubbleTextView) view;
            AppShortcutInfo item = (AppShortcutInfo) iconView.getTag();
            Bitmap icon = item.getIcon(null);
            iconView.setCompoundDrawables(null, icon == null ? null
                    : IconBitmapUtils.createIconDrawable(folder.getContext(), icon, 4), null, null);
            if (item instanceof AdPickItem) {
                ((AdPickItem) item).bindView(iconView);
            }
            iconView.setText(item.title);
            iconView.setTextVisible(true);
        } else {
            view.setClickable(true);
        }
    }
}
