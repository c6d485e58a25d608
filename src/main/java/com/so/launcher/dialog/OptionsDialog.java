package com.so.launcher.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * A list of options with one of them checked; picking one tells the listener and closes the
 * dialog.
 */
public class OptionsDialog extends Dialog implements AdapterView.OnItemClickListener {

    /** Told the index of the option picked. */
    public interface OnOptionSelectedListener {
        void onOptionSelected(int index);
    }

    /**
     * May stay null; a pick then only closes the dialog.
     */
    public OnOptionSelectedListener listener;

    private final ListView listView;

    public OptionsDialog(Context context) {
        super(context);
        listView = new ListView(context);
        // Single choice mode is what lets setItemChecked mark one row at a time.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(this);
    }

    /** A plain window without a title bar; called before the items are set. */
    public void initWindow() {
        // requestWindowFeature has to come before setContentView, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setContentView(listView);
    }

    public void setItems(List<String> items, int checkedIndex) {
        listView.setAdapter(new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_list_item_single_choice, items));
        // An index out of range, such as -1 or the list size, leaves no row checked.
        if (checkedIndex >= 0 && checkedIndex < items.size()) {
            listView.setItemChecked(checkedIndex, true);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The listener is told before dismiss, and the row position doubles as the index into the
        // items.
        if (listener != null) {
            listener.onOptionSelected(position);
        }
        dismiss();
    }
}
