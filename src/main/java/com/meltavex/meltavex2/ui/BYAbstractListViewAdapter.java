/*
 * Backs a ListView of BYAbstractListItem rows. Each row picks its own layout and fills its own
 * view, and the adapter maps that layout to a view type, so a recycled view only goes to a row of
 * the same layout. A delete flag and a set of selected positions work together: in delete mode
 * every row is enabled, long presses are left to the list, and selected rows get the selection
 * background.
 */
package com.meltavex.meltavex2.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import androidx.core.content.ContextCompat;

import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.ui.list.BYAbstractListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Adapter of the catalog list: holds the rows (BYAbstractListItem), lets each fill its own view,
 * and in delete mode keeps which rows are selected and colours them.
 */
public class BYAbstractListViewAdapter extends BaseAdapter implements AdapterView.OnItemLongClickListener {

    /** The row layouts that may be recycled among rows of the same layout. */
    private static final int[] ROW_LAYOUTS = {
            R.layout.listitem_categories, R.layout.listitem_lessons, R.layout.listitem_filecard,
            R.layout.listitem_new_item, R.layout.listitem_empty, R.layout.listitem_glossary};

    protected final Context context;
    private final List<BYAbstractListItem> items = new ArrayList<>();
    /**
     * Positions, not items, are stored, so a selection refers to places in the current list.
     */
    private final Set<Integer> selected = new HashSet<>();
    private boolean delete = false;

    public BYAbstractListViewAdapter(Context context) {
        this.context = context;
    }

    public void addObject(BYAbstractListItem item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void removeAllObjects() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BYAbstractListItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getId();
    }

    @Override
    public int getViewTypeCount() {
        // One view type per entry of ROW_LAYOUTS, so the types from getItemViewType stay in 0 to
        // 5.
        return ROW_LAYOUTS.length;
    }

    @Override
    public int getItemViewType(int position) {
        // The type is the index of the row's layout in ROW_LAYOUTS, e.g. listitem_lessons gives 1;
        // a layout not in the table gives IGNORE_ITEM_VIEW_TYPE.
        int layout = items.get(position).getLayoutRes();
        for (int i = 0; i < ROW_LAYOUTS.length; i++) {
            if (ROW_LAYOUTS[i] == layout) {
                return i;
            }
        }
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public boolean isEnabled(int position) {
        return delete || items.get(position).isClickable();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BYAbstractListItem item = items.get(position);
        View view = convertView;
        // Rows of an ignored type always get a freshly inflated view, whatever convertView holds.
        if (view == null || getItemViewType(position) == IGNORE_ITEM_VIEW_TYPE) {
            view = LayoutInflater.from(context).inflate(item.getLayoutRes(), parent, false);
        }
        // The item gets the context before it fills the view.
        item.setActivity(context);
        item.fillListItem(view);
        // Set after filling, so a recycled view does not keep the background of the row it showed
        // before.
        setItemColor(view, position);
        return view;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (delete) {
            // Returning false leaves the long press unconsumed, and the row's own onLongClick is
            // not run in delete mode.
            return false;
        }
        items.get(position).onLongClick();
        return true;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
        notifyDataSetChanged();
    }

    /** Toggles whether the row at this position is selected for deletion. */
    public void setSelected(int position) {
        // Set.remove returns false when the position was absent, so one call either removes or
        // adds it. No redraw is requested here; the colour changes once setItemColor or getView
        // runs for that row.
        if (!selected.remove(position)) {
            selected.add(position);
        }
    }

    public boolean isSelected(int position) {
        return selected.contains(position);
    }

    /** Selects the rows whose positions are the keys of the given map, e.g. after a rotation. */
    public void setSelection(HashMap<Integer, Boolean> checkedItems) {
        selected.clear();
        // Only the keys count: a position mapped to false is selected too.
        selected.addAll(checkedItems.keySet());
        notifyDataSetChanged();
    }

    public void unselectAll() {
        selected.clear();
        notifyDataSetChanged();
    }

    public void setItemColor(View view, int position) {
        // Both conditions are needed, so leaving delete mode keeps the selected positions but
        // draws every row transparent.
        if (delete && selected.contains(position)) {
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.learnselectionLessonItemBackgroundSelected));
        } else {
            view.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
