/*
 * Spinner adapter that shows each BYContainerObject entry by its name, both in the closed spinner
 * and in its drop-down. The base ArrayAdapter inflates or reuses the row from the given layout and
 * fills it from the item's toString(). showName then writes getName() over that text.
 */
package com.meltavex.meltavex2.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meltavex.meltavex2.model.BYContainerObject;

import java.util.List;

/**
 * The learn selection's spinner of categories or lessons: each row shows the entry's name.
 */
public class LearnMethodSpinAdapter extends ArrayAdapter<BYContainerObject> {

    public LearnMethodSpinAdapter(@NonNull Context context, int resource, @NonNull List<BYContainerObject> objects) {
        // Passing android.R.id.text1 as the field id means the layout must contain a TextView with
        // that id, and showName looks it up by the same id.
        super(context, resource, android.R.id.text1, objects);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return showName(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return showName(super.getDropDownView(position, convertView, parent), position);
    }

    private View showName(View view, int position) {
        // A null entry in the list shows as empty text instead of failing on getName().
        BYContainerObject item = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(item == null ? "" : item.getName());
        return view;
    }
}
