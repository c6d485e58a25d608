/*
 * The copy constructor takes the position, span, container, intent, icon and title of an existing
 * AppShortcutInfo. bindView remembers a BubbleTextView, and onBitmapLoaded saves the bitmap as
 * this item's icon and, if that view has no top drawable yet, puts the bitmap there too.
 */
package com.so.ad;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.batmobi.Ad;
import com.so.launcher.AppShortcutInfo;
import com.so.launcher.BubbleTextView;
import com.so.launcher.IconBitmapUtils;
import com.so.launcher.util.BitmapTarget;

import java.lang.ref.WeakReference;

/**
 * Shortcut that can carry a BatMobi ad. onBitmapLoaded supplies its icon after the item is created.
 */
public final class AdPickItem extends AppShortcutInfo implements BitmapTarget.Callback {
   public int campaignId;
   public Ad ad;
   public int adType;
   public String trackLink;
   /**
    * Kept weak so that a pending icon load does not keep a discarded view alive.
    */
   private WeakReference iconViewRef;
   public String source = "";

   public AdPickItem() {}

   public AdPickItem(AppShortcutInfo info) {
      this.id = info.id;
      this.cellX = info.cellX;
      this.cellY = info.cellY;
      this.spanX = info.spanX;
      this.spanY = info.spanY;
      this.screen = info.screen;
      this.itemType = info.itemType;
      this.container = info.container;
      // A new Intent copy, so changes made here do not alter the source shortcut's intent.
      this.intent = new Intent(info.intent);

      try {
         // If reading the source icon fails, this item has no icon until onBitmapLoaded supplies
         // one.
         this.setIcon(info.getIcon(null));
      } catch (Exception e) {
      }

      this.customIcon = info.customIcon;
      this.isDefaultIcon = info.isDefaultIcon;
      this.title = info.title;
   }

   @Override
   public final void onBitmapLoaded(Bitmap bitmap) {
      this.setIcon(bitmap);
      if(this.iconViewRef != null) {
         BubbleTextView view = (BubbleTextView)this.iconViewRef.get();
         // only set the icon when the view has none yet
         if(view != null && view.getCompoundDrawables()[1] == null) {
            // Placed as the top drawable, which is the slot at index 1 checked above, so the icon
            // sits above the label.
            Drawable icon = IconBitmapUtils.createIconDrawable(view.getContext(), bitmap, 4);
            view.setCompoundDrawables(null, icon, null, null);
         }
      }

   }

   public final void bindView(BubbleTextView view) {
      this.iconViewRef = new WeakReference(view);
   }
}
