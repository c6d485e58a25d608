package com.so.launcher.desktop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.so.launcher.Launcher;
import com.so.launcher.R;

/**
 * Shown over the system's uninstall screen when the user uninstalls this launcher itself: it
 * tells what goes with it (the desktop layout, folders and settings). A tap closes it.
 */
public class UninstallKKActivity extends Activity implements View.OnClickListener {

    /**
     * NEW_TASK puts this screen in a task of its own rather than in the launcher's task.
     */
    public static void launch(Launcher launcher) {
        Intent intent = new Intent(launcher, UninstallKKActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launcher.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The whole screen is this one text view, so a tap anywhere on it closes the screen.
        TextView message = new TextView(this);
        message.setText(R.string.uninstall_launcher_message);
        // The popup menu padding keeps the message off the screen edges on every side.
        int padding = getResources().getDimensionPixelSize(R.dimen.popup_menu_padding);
        message.setPadding(padding, padding, padding, padding);
        message.setOnClickListener(this);
        setContentView(message);
    }

    @Override
    public void onClick(View v) {
        // Nothing is kept or returned; finishing only uncovers what lay underneath.
        finish();
    }
}
