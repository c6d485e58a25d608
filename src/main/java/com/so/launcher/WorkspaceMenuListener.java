/*
 * Carries out the action picked from a workspace item's popup menu. The item's package name is
 * read once, for item types that have one. The action id then selects one task: open the system
 * app-details screen, remove the item from its layout and database, start uninstall, add a resize
 * frame, edit the icon, share the app, or create a custom icon when the key app is installed.
 * Activities are started through SafeActivityStarter, with the workspace's launcher as the
 * context.
 */
package com.so.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.so.launcher.setting.prefs.LauncherPreferences;
import com.so.launcher.util.AppInstallUtil;
import com.so.launcher.widget.MenuActionListener;

final class WorkspaceMenuListener implements MenuActionListener {

    final Workspace workspace;

    /**
     * When null, action 102 falls back to the drag object's dragInfo. Action 105 reads its
     * itemType directly.
     */
    final ItemInfo item;

    /**
     * View the menu was opened from. Action 105 passes it to the icon editor and, for folders,
     * reads its folder image.
     */
    final View anchorView;

    WorkspaceMenuListener(Workspace workspace, ItemInfo item, View anchorView) {
        this.workspace = workspace;
        this.item = item;
        this.anchorView = anchorView;
    }

    @Override
    public final void onMenuAction(int actionId, View dragView, Object data) {
        DragObject dragObject;
        Launcher l;
        ItemInfo target;
        String packageName;
        Object sCompo;
        Context context;
        Intent intent;

        // data is cast before any action runs, so a value that is not a DragObject throws
        // ClassCastException even for actions that never use it.
        dragObject = (DragObject) data;
        packageName = null;

        try {
            // The first matching type wins. Any exception thrown while reading, such as from a
            // null component, leaves packageName null, and actions 101 and 106 then do nothing.
            if (item instanceof AppInfo) {
                packageName = ((AppInfo) item).componentName.getPackageName();
            } else if (item instanceof AppShortcutInfo) {
                packageName = ((AppShortcutInfo) item).getPackageName();
            } else if (item instanceof ShortcutItemInfo) {
                packageName = ((ShortcutItemInfo) item).componentName.getPackageName();
            }
        } catch (Exception ex) {
            // The package name stays null for items without one.
        }

        switch (actionId) {

            case 101:

                if (packageName != null) {

                    l = workspace.launcher;
                    intent = new Intent();

                    // From API 9 the public app-details settings action with a package: URI is
                    // used. Older releases target the settings app's details activity by component
                    // and pass the package under both extra keys.
                    int sdkVersion = Build.VERSION.SDK_INT;
                    if (sdkVersion >= Build.VERSION_CODES.GINGERBREAD) {
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", packageName, null);
                        intent.setData(uri);
                    } else {
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setComponent(new ComponentName("com.android.settings",
                                "com.android.settings.InstalledAppDetails"));
                        intent.putExtra("com.android.settings.ApplicationPkgName", packageName);
                        intent.putExtra("pkg", packageName);
                    }
                    // NEW_TASK makes the settings screen start in a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    SafeActivityStarter.start(l, intent);
                }

                break;

            case 102:

                // The view is detached from its cell layout and, if it is a drag listener,
                // unregistered from the drag controller before its data is deleted.
                CellLayout layout = workspace.getParentCellLayout(dragView);
                if (layout != null) {
                    layout.removeView(dragView);
                }

                if (dragView instanceof DragListener) {
                    workspace.dragController.removeDragListener((DragListener) dragView);
                }

                l = workspace.launcher;
                // The menu's item is preferred, and the drag object's info is the fallback.
                target = (item != null ? item : (ItemInfo) dragObject.dragInfo);
                // The kind of drag object chooses the cleanup. A shortcut loses its database row.
                // A folder is removed from the launcher and then from the database. A widget is
                // removed from the launcher and the database, and a DeleteWidgetThread for its
                // widget id is started when a widget host exists. Any other kind only loses its
                // view.
                if (DeleteDropTarget.isShortcut(dragObject)) {
                    LauncherModel.deleteItemFromDatabase(l, target);
                } else if (DeleteDropTarget.isFolder(dragObject)) {
                    Launcher.removeFolder((FolderInfo) target);
                    LauncherModel.deleteFolderFromDatabase(l, (FolderInfo) target);
                } else if (DeleteDropTarget.isWidget(dragObject)) {
                    l.removeAppWidget((LauncherItemInfo) target);
                    LauncherModel.deleteItemFromDatabase(l, target);

                    final LauncherAppWidgetHost appWidgetHost = l.getAppWidgetHost();

                    if (appWidgetHost != null) {
                        new DeleteWidgetThread(l, "deleteAppWidgetId",
                                ((LauncherItemInfo) target).appWidgetId).start();
                    }

                }
                break;

            case 103:

                if (packageName != null) {

                    l = workspace.launcher;
                    // The standard delete intent with a package: URI asks the system to uninstall
                    // the package.
                    Uri uri = Uri.parse("package:" + packageName);
                    intent = new Intent(Intent.ACTION_DELETE, uri);

                    SafeActivityStarter.start(l, intent);
                }

                // Posted 200 ms later even when packageName is null. UninstallRunnable acts only
                // on the launcher's own package names.
                workspace.postDelayed(new UninstallRunnable(this, packageName), 200L);

                break;

            case 104:

                // A widget host view gets a widget resize frame and a draggable frame layout gets
                // a view resize frame, both tied to the current page's layout. Any other view is
                // ignored.
                if (dragView instanceof LauncherAppWidgetHostView) {
                    l = workspace.launcher;
                    DragLayer dragLayer = l.getDragLayer();

                    LauncherAppWidgetHostView animate = (LauncherAppWidgetHostView) dragView;

                    layout = workspace.getCurrentPageLayout();

                    dragLayer.addWidgetResizeFrame(animate, layout);
                } else if (dragView instanceof DraggableFrameLayout) {
                    l = workspace.launcher;
                    DragLayer dragLayer = l.getDragLayer();

                    DraggableFrameLayout animate = (DraggableFrameLayout) dragView;

                    layout = workspace.getCurrentPageLayout();

                    dragLayer.addViewResizeFrame(animate, layout);
                }

                break;

            case 105:

                // Items of type 2 are cast to FolderInfo and edited with a bitmap. All other items
                // go to the generic icon editor.
                if (item.itemType == 2) {
                    Bitmap bitmap;

                    // A custom folder icon is used as is. Otherwise the folder preview style
                    // preference picks the background, and any style outside 1 to 4 falls back to
                    // myfolder_bg_holo.
                    if (((FolderInfo) item).hasCustomIcon) {
                        bitmap = ((FolderInfo) item).customIconBitmap;
                    } else {
                        Drawable drawable;

                        switch (LauncherPreferences.getFolderPreviewStyle(workspace.launcher)) {
                            case 1:
                                drawable = workspace.launcher.getResources().getDrawable(
                                        R.drawable.folderpreview_shadow_1);
                                break;
                            case 2:
                                drawable = workspace.launcher.getResources().getDrawable(
                                        R.drawable.folderpreview_shadow_2);
                                break;
                            case 3:
                                drawable = workspace.launcher.getResources().getDrawable(
                                        R.drawable.folderpreview_shadow_3);
                                break;
                            case 4:
                                drawable = workspace.launcher.getResources().getDrawable(
                                        R.drawable.folderpreview_shadow_4);
                                break;
                            default:
                                drawable = workspace.launcher.getResources().getDrawable(
                                        R.drawable.myfolder_bg_holo);
                        }

                        if (drawable != null) {
                            // The cast throws ClassCastException if the resource is not a
                            // BitmapDrawable.
                            bitmap = ((BitmapDrawable) drawable).getBitmap();
                        } else {
                            bitmap = null;
                        }
                        // anchorView has to contain an ImageView with id folderView. When it shows
                        // an image, that image has to be a BitmapDrawable.
                        ImageView folderImageView = (ImageView) anchorView
                                .findViewById(R.id.folderView);
                        Drawable folderImage = folderImageView.getDrawable();

                        // Draw the preview background over the current folder image.
                        if (folderImage != null) {
                            Bitmap fImage = ((BitmapDrawable) folderImage).getBitmap();
                            // The composite has the folder image's size and config. The background
                            // is drawn unscaled at 0,0, so any part larger than the folder image
                            // is clipped.
                            Bitmap sBitmap = Bitmap.createBitmap(fImage.getWidth(),
                                    fImage.getHeight(), fImage.getConfig());

                            Canvas canvas = new Canvas(sBitmap);
                            Matrix matrix = new Matrix();

                            canvas.drawBitmap(fImage, matrix, null);

                            canvas.drawBitmap(bitmap, 0, 0, null);
                            bitmap = sBitmap;
                        }

                    }

                    // A null or recycled bitmap skips the edit without any notice.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        l = workspace.launcher;
                        IconEditor dragController = l
                                .createIconEditor(anchorView, LauncherState.WORKSPACE);
                        target = item;
                        dragController.editFolderIcon(target, bitmap);
                    }
                } else {
                    l = workspace.launcher;
                    IconEditor dragController = l.createIconEditor(anchorView, LauncherState.WORKSPACE);
                    target = item;
                    dragController.editIcon(target);
                }

                break;

            case 106:

                // Shares a plain-text message with the item's title and package name through the
                // system chooser. A ShortcutItemInfo has a package name but no title here, so null
                // is passed as the title argument.
                if (packageName != null) {
                    sCompo = null;

                    if (item instanceof AppInfo) {
                        sCompo = ((AppInfo) item).title;
                    } else if (item instanceof AppShortcutInfo) {
                        sCompo = ((AppShortcutInfo) item).title;
                    }

                    context = workspace.launcher;
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    String sub = context.getString(R.string.share_subject);
                    String msg = String.format(context.getString(R.string.share_message),
                            sCompo, packageName);

                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, sub);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, msg);

                    String shareTitle = context.getString(R.string.via);
                    Intent chooser = Intent.createChooser(sharingIntent, shareTitle);

                    SafeActivityStarter.start(context, chooser);
                }
                break;

            case 107:

                // Without the key app an upgrade dialog is shown. With it, a new CustomIconCreator
                // for the item replaces the launcher's current creator and is started, and
                // CustomIconApplyRunnable applies whichever creator the launcher holds.
                if (!AppInstallUtil.isKeyAppInstalled((Context) workspace.launcher,
                        "com.so.launcher.prokey", "com.so.launcher.PREMIUN_KEY")) {
                    AppInstallUtil.showUpgradeDialog(workspace.launcher);
                } else {
                    l = workspace.launcher;
                    target = item;
                    l.customIconCreator = new CustomIconCreator(l, target);
                    l.customIconCreator.start();
                }
                break;

            default:
                break;
        }
    }
}
