/*
 * Hosts the app-drawer search panel: onFinishInflate connects a text input, a result list and a
 * clear button to their listeners and an adapter, then resets the query. The IME search action
 * opens a web search for the typed text. The list of apps to search is static, so setApps sets it
 * for every instance, and searchDisabled makes isAppListEmpty report empty whatever the list
 * holds. Touches on app rows play press and release animations and block a new press until touch
 * is enabled again.
 */
package com.so.launcher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.so.launcher.widget.SearchTask;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class AppsSearchView extends FrameLayout implements View.OnTouchListener, TextView.OnEditorActionListener {
    EditText searchInput;
    private ListView resultList;
    private ImageView clearButton;
    BaseAdapter resultAdapter;

    ArrayList filteredApps = new ArrayList();
    ArrayList recentItems = new ArrayList();

    final Object lock = new Object();

    private SearchTask pendingTask;

    /**
     * Cleared on an app row's ACTION_DOWN, so later presses start no animation until enableTouch
     * sets it back to true.
     */
    boolean touchEnabled = true;

    AppInfo searchTag = new AppInfo();

    private Rect touchRect = new Rect();

    /**
     * setApps stores the caller's list reference directly rather than a copy, so later changes to
     * that list show up here; a list that is not an ArrayList makes the cast in setApps throw.
     */
    static ArrayList appList;
    public static boolean searchDisabled = false;

    /**
     * True when no list has been set, when search is disabled, or when the list has no elements; a
     * list that is set but empty also gives true.
     */
    public static boolean isAppListEmpty() {
        if (appList == null || searchDisabled) {
            return true;
        } else if (appList.size() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Registered in onAttachedToWindow and unregistered in onDetachedFromWindow, so it receives
     * broadcasts only while the view is attached.
     */
    BroadcastReceiver removeAppReceiver = new AppRemovedReceiver(this);

    public static void setApps(List list) {
        appList = (ArrayList) list;
    }

    Context context;
    LayoutInflater inflater;

    private boolean enabled = true;
    private boolean showDividers = false;

    /**
     * Acts only when the context is a Launcher: clears the filtered results, hides the soft
     * keyboard for the search input and asks the launcher to close search. With any other context
     * it does nothing.
     */
    static void closeSearch(AppsSearchView view) {
        if (view.context instanceof Launcher) {
            view.filteredApps.clear();
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
                                                                                             Context.INPUT_METHOD_SERVICE);
            view.searchInput.requestFocus();
            imm.hideSoftInputFromWindow(view.searchInput.getWindowToken(), 0);
            ((Launcher) view.context).closeAppsSearch();
        }
    }

    /**
     * Allows app-row presses again in onTouch, and always returns true.
     */
    static boolean enableTouch(AppsSearchView view) {
        view.touchEnabled = true;
        return true;
    }

    public AppsSearchView(Context context) {
        this(context, null);
    }

    public AppsSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    protected void onFinishInflate() {
        searchInput = (EditText) findViewById(R.id.apps_in_put);
        resultList = (ListView) findViewById(R.id.result_list);
        // showDividers starts false, so by default the list's divider height is set to zero.
        if (!showDividers) {
            resultList.setDividerHeight(0);
        }
        clearButton = (ImageView) findViewById(R.id.search_clear);

        searchInput.addTextChangedListener(new SearchTextWatcher(this));
        resultList.setOnScrollListener(new SearchScrollListener(this));
        clearButton.setOnClickListener(new ClearClickListener(this));

        searchInput.setOnEditorActionListener(this);

        // An adapter assigned before inflation is kept. Otherwise a SearchResultAdapter is
        // created, and clearSearch then filters it with the empty query.
        if (resultList != null) {
            if (resultAdapter == null) {
                resultAdapter = new SearchResultAdapter(this);
            }
            resultList.setAdapter(resultAdapter);

            clearSearch();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only IME_ACTION_SEARCH is handled: it opens a web search with the URL-encoded input, so
        // "a b" is sent as "a%20b". Returning false still lets the editor's default handling run.
        String wd = searchInput.getText().toString();
        switch(actionId) {
        case EditorInfo.IME_ACTION_SEARCH:
            Intent webSearch = new Intent(Intent.ACTION_VIEW, Uri.parse(
                                                                        "http://m.v9.com/web?from=AFastLauncher" +
                                                                        "&q=" + Uri.encode(wd)));
            getContext().startActivity(webSearch);
            break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Empties the input and filters on an empty query. resultAdapter must be set and must
     * implement Filterable, or this call fails.
     */
    public final void clearSearch() {
        searchInput.setText("");
        ((Filterable) resultAdapter).getFilter().filter("");
    }

    public final void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                                                                                    Context.INPUT_METHOD_SERVICE);
        // The input is focused first, because the soft keyboard is shown for the view that has
        // focus.
        searchInput.requestFocus();
        imm.showSoftInput(searchInput, 0);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Rows are recognised by an AppInfo tag. ACTION_DOWN plays the press animation only while
        // touchEnabled is set, then clears it. UP or CANCEL plays the release animation and posts
        // a TouchEnableRunnable to run 100 ms later. Touches on any other view cancel a pending
        // search task.
        if (v.getTag() instanceof AppInfo) {
            if (event.getAction() == MotionEvent.ACTION_DOWN && touchEnabled) {

                Animation presscreen = AnimationUtils.loadAnimation(getContext(),
                                                                    R.anim.anim_login_presscreen);
                presscreen.setFillAfter(true);
                v.startAnimation(presscreen);
                touchEnabled = false;
            } else if (event.getAction() == MotionEvent.ACTION_UP
                       || event.getAction() == MotionEvent.ACTION_CANCEL) {
                final Animation releasescreen = AnimationUtils.loadAnimation(
                                                                             getContext(), R.anim.anim_login_releasescreen);
                releasescreen.setFillAfter(true);

                Runnable enableTouch = new TouchEnableRunnable(this);

                v.startAnimation(releasescreen);
                // This needs the context to be an Activity whose decor view has a handler; any
                // failure is swallowed, and enableTouch is then not posted.
                try {
                    ((Activity) getContext()).getWindow().getDecorView().getHandler().removeCallbacks(
                                                                                                      enableTouch);
                    ((Activity) getContext()).getWindow().getDecorView().getHandler().postDelayed(
                                                                                                  enableTouch, 100);
                } catch (Exception ex) {
                }
            }
        } else {
            if (pendingTask != null) {
                pendingTask.cancel();
                pendingTask = null;
            }
        }

        // Any ACTION_UP closes the popup when its container exists and is visible.
        if (event.getAction() == MotionEvent.ACTION_UP && popupContainer != null
            && popupContainer.getVisibility() == View.VISIBLE) {
            popup.dismiss();
        }
        // Returning false lets the touched view still handle the event itself.
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        IntentFilter filter = new IntentFilter();
        // A broadcast must use this exact action string for removeAppReceiver to run.
        filter.addAction("action_remove_app_icon");
        getContext().registerReceiver(removeAppReceiver, filter);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        getContext().unregisterReceiver(removeAppReceiver);
        super.onDetachedFromWindow();
    }

    private PopupWindow popup;
    private LinearLayout popupContainer;
}
