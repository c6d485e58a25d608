package com.so.launcher;

/**
 * Deferred add of a shortcut or widget at the target cell of the given container and screen. The item's type decides which launcher
 * call runs.
 */
final class WorkspaceItemAddRunnable implements Runnable {

    final Workspace workspace;

    final ShortcutItemInfo item;

    final ItemInfo itemInfo;

    final long container;

    final long screenId;

    WorkspaceItemAddRunnable(Workspace workspace, ShortcutItemInfo item, ItemInfo itemInfo, long container, long screenId) {
        this.workspace = workspace;
        this.item = item;
        this.itemInfo = itemInfo;
        this.container = container;
        this.screenId = screenId;
    }

    @Override
    public final void run() {
        switch (item.itemType) {
            case 1:
                workspace.launcher.addAppShortcut(item.componentName, container, screenId, workspace.targetCell);
                break;
            // Type 4 is cast to WidgetItemInfo. Its span comes from itemInfo, not from item.
            case 4:
                final int[] span = new int[]{
                        itemInfo.spanX, itemInfo.spanY
                };
                workspace.launcher.addAppWidget((WidgetItemInfo) item, container, screenId, workspace.targetCell, span);
                break;
            // Any other item type is rejected with an exception.
            default:
                throw new IllegalStateException("Unknown item type: " + item.itemType);
        }
    }
}
