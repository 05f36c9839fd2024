// Stand-in for the SearchableSpinner library's SearchableSpinner: the library is not served here.
// A Spinner that, when touched, opens a dialog under its title with a search field over its
// adapter's enabled items; picking one selects it, so the item-selected listener hears of it.
package com.toptoche.searchablespinnerlibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchableSpinner extends Spinner implements View.OnTouchListener {
    private String title;

    public SearchableSpinner(Context context) {
        super(context);
        setOnTouchListener(this);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
    }

    public SearchableSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnTouchListener(this);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getAdapter() != null) showSearchDialog();
        return true;
    }

    private void showSearchDialog() {
        Context context = getContext();
        SpinnerAdapter adapter = getAdapter();
        List<Integer> positions = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        ArrayAdapter<String> shown = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, labels);

        EditText search = new EditText(context);
        search.setSingleLine(true);
        ListView list = new ListView(context);
        list.setAdapter(shown);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(search);
        content.addView(list);

        Runnable filter = () -> {
            String query = search.getText().toString().toLowerCase(Locale.ROOT);
            positions.clear();
            labels.clear();
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter instanceof ListAdapter && !((ListAdapter) adapter).isEnabled(i)) continue;
                String label = String.valueOf(adapter.getItem(i));
                if (label.toLowerCase(Locale.ROOT).contains(query)) {
                    positions.add(i);
                    labels.add(label);
                }
            }
            shown.notifyDataSetChanged();
        };
        filter.run();
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter.run();
            }
        });

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(content)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        list.setOnItemClickListener((parent, view, index, id) -> {
            setSelection(positions.get(index));
            dialog.dismiss();
        });
        dialog.show();
    }
}
