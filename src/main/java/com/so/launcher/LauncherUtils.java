/*
 * Maps the built-in widget type codes 8082, 8090 and 8092 to a view class, a grid span and an icon
 * resource. createView builds the widget view, getSpanForType gives its span, and getIconResource
 * picks a drawable by appWidgetId for items whose itemType is 5.
 */
package com.so.launcher;

import android.content.Context;
import android.graphics.Point;
import android.view.View;

import com.so.widget.ClockPicksWidget;
import com.so.widget.AppPicksWidget;
import com.so.widget.cleaner.CleanerWidget;

import java.util.ArrayList;

public final class LauncherUtils
{

    /**
     * Shared span points whose x is the horizontal span and y the vertical span.
     */
    public static final Point DEFAULT_SPAN = new Point(1, 1);
    public static final Point WIDE_SPAN = new Point(3, 1);

    Launcher launcher;

    public LauncherUtils(Launcher launcher)
    {
        this.launcher = launcher;
    }
    /**
     * Creates the view for a built-in widget type, or null if the type is unknown.
     */
    protected static View createView(Context context, int itemType)
    {
        DraggableFrameLayout view = null;

        switch (itemType)
        {
        case 8090:
            view = new ClockPicksWidget(context);
            break;
        case 8082:
            view = new AppPicksWidget(context);
            break;
        case 8092:
            view = new CleanerWidget(context);
            break;
        }

        return view;
    }

    public static Point getSpanForType(int itemType)
    {

        // Unknown types get a new 1x1 point, but the three known types get these shared static
        // points, so callers must not modify the returned Point.
        Point span = new Point(1, 1);
        switch (itemType)
        {
        case 8082:
            // 8082 spans three cells across and one down; 8090 and 8092 span a single cell.
            span = WIDE_SPAN;
            break;

        case 8090:
            span = DEFAULT_SPAN;
            break;
        case 8092:
            span = DEFAULT_SPAN;
            break;
        }

        return span;
    }
    
    public static ArrayList newItemList()
    {
        return new ArrayList<AppInfo>();
    }
    
    public static int getIconResource(LauncherItemInfo item)
    {
        // The result stays 0 when itemType is not 5 or when the id is not one of the three codes.
        int iconId = 0;
        if (item.itemType == 5)
        {
            switch (item.appWidgetId)
            {
            case 8082:
                iconId = R.drawable.theme_icon_weather_clock;
                break;
            case 8090:
                iconId = R.drawable.plugin_hand_gesture_icon;
                break;
            case 8092:
                iconId = R.drawable.clearing_launcher;
                break;
            }
        }
        return iconId;
    }
}
